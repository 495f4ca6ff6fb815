/*
 * Serves the same BiddingItem contract through AppLovin MAX mediation, using MaxInterstitialAd for
 * AD items and MaxRewardedAd for Video items, via one shared instance. doInitSDK picks the "max"
 * mediation provider before starting the SDK. loadAd caches an ad object under the item's appUnit,
 * attaches a listener that logs every callback and forwards the relevant events to the BaseBid
 * send methods, then starts loading. showAd fetches the cached object and shows it only when
 * isReady is true, otherwise reporting "not ready". A dismissed interstitial counts as a
 * successful play, while a video counts only once the user is rewarded.
 */
package com.games.gp.sdks.newad;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.models.PushType;

public class ApplovinMAXController extends BaseBid {

    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static ApplovinMAXController _instance = new ApplovinMAXController();

    public static ApplovinMAXController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String ext) {
        // The mediation provider is set before initializeSdk so the SDK starts in MAX mode.
        AppLovinSdk.getInstance(getActivity()).setMediationProvider("max");
        AppLovinPrivacySettings.setHasUserConsent(false, getActivity());
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, getActivity());

        AppLovinSdk.initializeSdk(getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Logger.e("onSdkInitialized:" + appLovinSdkConfiguration.getConsentDialogState());

                // Initialization is reported as successful whatever the configuration holds.
                sendInitResult(true);
            }
        });
    }

    /**
     * Writes callback traces to logcat at info level under the "Unity" tag.
     */
    private void i(String msg){
        Log.i("Unity", msg);
    }

    @Override
    public void loadAd(BiddingItem item) {
        // Only AD and Video are handled; other types start no load and produce no load result.
        switch (item.type) {
            case AD:
                loadScreenAd(item);
                break;

            case Video:
                loadVideo(item);
                break;
        }
    }

    private void loadScreenAd(BiddingItem item){
        // Each load builds a new interstitial and replaces the cache entry for the unit, so
        // showScreenAd always uses the most recent one.
        MaxInterstitialAd view = new MaxInterstitialAd(item.appUnit, getActivity());
        setCache(item.appUnit, view);

        view.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                // The null check keeps the trace from dereferencing a missing ad; each callback
                // below uses the same pattern.
                if(ad == null){
                    i("applovin screenAd onAdExpanded: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdExpanded: "+item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if(ad == null){
                    i("applovin screenAd onAdCollapsed: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdCollapsed: "+item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if(ad == null){
                    i("applovin screenAd onAdLoaded: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdLoaded: "+item.appUnit+", "+ad.getAdUnitId());
                }
                // Load success passes 1 as the code, matching the zone-based controller.
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if(ad == null){
                    i("applovin screenAd onAdDisplayed: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdDisplayed: "+item.appUnit+", "+ad.getAdUnitId());
                }
                sendDisplayEvent(item);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if(ad == null){
                    i("applovin screenAd onAdHidden: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdHidden: "+item.appUnit+", "+ad.getAdUnitId());
                }
                // A dismissal counts as a successful play, and the play result is sent before the
                // close event.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if(ad == null){
                    i("applovin screenAd onAdClicked: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdClicked: "+item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                i("applovin screenAd onAdLoadFailed: "+item.appUnit+", "+adUnitId+", "+error.getAdLoadFailureInfo());
                // The MAX error code and message are forwarded to the bidding layer, and the extra
                // failure info is only logged.
                sendLoadResult(false, error.getCode(), error.getMessage(), item);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if(ad == null){
                    i("applovin screenAd onAdDisplayFailed: "+item.appUnit);
                }else{
                    i("applovin screenAd onAdDisplayFailed: "+item.appUnit+", "+ad.getAdUnitId());
                }
                // The code and message are joined with " _", so code 5 with message "m" gives "5
                // _m".
                sendPlayResult(false, error.getCode()+" _"+error.getMessage(), item);
            }
        });

        view.loadAd();
    }

    private void loadVideo(BiddingItem item){
        // The rewarded ad comes from MaxRewardedAd.getInstance rather than a constructor;
        // setListener below binds its callbacks to this item.
        MaxRewardedAd videoView = MaxRewardedAd.getInstance(item.appUnit, getActivity());
        setCache(item.appUnit, videoView);

        videoView.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if(ad == null){
                    i("applovin videoAd onRewardedVideoStarted: "+item.appUnit);
                }else{
                    i("applovin videoAd onRewardedVideoStarted: "+item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if(ad == null){
                    i("applovin videoAd onRewardedVideoCompleted: "+item.appUnit);
                }else{
                    // Completion is only logged; the play result waits for onUserRewarded.
                    i("applovin videoAd onRewardedVideoCompleted: "+item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if(ad == null){
                    i("applovin videoAd onUserRewarded: "+item.appUnit);
                }else{
                    i("applovin videoAd onUserRewarded: "+item.appUnit+", "+ad.getAdUnitId());
                }
                // The reward is the one success signal for video, so a video closed before
                // rewarding sends a close event but no play result.
                sendPlayResult(true, "", item);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if(ad == null){
                    i("applovin videoAd onAdLoaded: "+item.appUnit);
                }else{
                    i("applovin videoAd onAdLoaded: "+item.appUnit+", "+ad.getAdUnitId());
                }
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if(ad == null){
                    i("applovin videoAd onAdDisplayed: "+item.appUnit);
                }else{
                    i("applovin videoAd onAdDisplayed: "+item.appUnit+", "+ad.getAdUnitId());
                }
                sendDisplayEvent(item);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if(ad == null){
                    i("applovin videoAd onAdHidden: "+item.appUnit);
                }else{
                    i("applovin videoAd onAdHidden: "+item.appUnit+", "+ad.getAdUnitId());
                }
                // Hiding sends only the close event, since onUserRewarded sends the play result.
                sendCloseEvent(item);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if(ad == null){
                    i("applovin videoAd onAdClicked: "+item.appUnit);
                }else{
                    i("applovin videoAd onAdClicked: "+item.appUnit+", "+ad.getAdUnitId());
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                i("applovin videoAd onAdLoadFailed: "+item.appUnit+", "+adUnitId+", "+error.getAdLoadFailureInfo());
                sendLoadResult(false, error.getCode(), error.getMessage(), item);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if(ad == null){
                    i("applovin videoAd onAdDisplayFailed: "+item.appUnit);
                }else{
                    Logger.i("applovin videoAd onAdDisplayFailed: "+item.appUnit+", "+ad.getAdUnitId());
                }
                // This join uses "_" with no space, so code 5 with message "m" gives "5_m".
                sendPlayResult(false, error.getCode()+"_"+error.getMessage(), item);
            }
        });

        videoView.loadAd();
    }

    @Override
    public void showAd(BiddingItem item) {
        // A type other than AD or Video shows nothing and reports no play result.
        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;

            case Video:
                showVideo(item);
                break;
        }
    }

    private void showVideo(BiddingItem item){
        MaxRewardedAd videoView = (MaxRewardedAd) getCache(item.appUnit);
        if (videoView == null){
            sendPlayResult(false, "cache error", item);
            return;
        }

        // Showing does not wait for a load; if loading has not finished or has failed, the call
        // reports "not ready" at once.
        if (videoView.isReady()){
            videoView.showAd();
        }
        else {
            sendPlayResult(false, "not ready",item);
        }
    }

    private void showScreenAd(BiddingItem item){
        MaxInterstitialAd adView = (MaxInterstitialAd) getCache(item.appUnit);
        if (adView == null){
            sendPlayResult(false, "cache error", item);
            return;
        }

        // Same readiness gate as video; a successful show reports its result later, through
        // onAdHidden or onAdDisplayFailed.
        if (adView.isReady()){
            adView.showAd();
        }
        else {
            sendPlayResult(false, "not ready", item);
        }
    }

    @Override
    public boolean hasType(PushType type) {
        // Both types are reported as supported only when the meta-data value for
        // "applovin.sdk.key" is non-empty.
        String applovinKey = Utils.getMetaData(getActivity(), "applovin.sdk.key");
        if(TextUtils.isEmpty(applovinKey))
            return false;

        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }
}
