/*
 * Runs AppLovin zone-based interstitial and incentivized video ads behind the BaseBid bidding
 * contract, through one shared instance. doInitSDK sets the privacy flags, starts the SDK and
 * reports the outcome through sendInitResult. loadAd creates a view object and caches it under the
 * item's appUnit; when the ad arrives, it also caches the loaded AppLovinAd under "ad_" plus
 * appUnit. showAd reads both entries, shows the specific ad if one is cached, and then clears the
 * "ad_" entry. The SDK callbacks feed sendLoadResult, sendDisplayEvent, sendPlayResult and
 * sendCloseEvent, and loadAd must run for a unit before showAd or showing reports "cache error".
 */
package com.games.gp.sdks.newad;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.models.PushType;

import java.util.Map;

public class ApplovinController extends BaseBid {

    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static ApplovinController _instance = new ApplovinController();

    public static ApplovinController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String ext) {
        // The consent and age-restriction flags are set before initializeSdk so the SDK has them
        // from start-up.
        AppLovinPrivacySettings.setHasUserConsent(false, getActivity());
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, getActivity());

        AppLovinSdk.initializeSdk(getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Logger.e("onSdkInitialized:" + appLovinSdkConfiguration.getConsentDialogState());

                // Initialization is reported as successful whatever the configuration holds; the
                // consent state is only logged.
                sendInitResult(true);
            }
        });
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
        // The dialog is cached before the load starts, so showScreenAd finds it even if no ad has
        // arrived and falls back to show().
        AppLovinInterstitialAdDialog view = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
        setCache(item.appUnit, view);

        view.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                sendDisplayEvent(item);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // A dismissed interstitial counts as a successful play, and the play result is
                // sent before the close event.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }
        });

        AppLovinAdLoadListener mAdLoadListener = new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
                sendLoadResult(false, errorCode, "", item);
            }

            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Each unit keeps two entries: the view under appUnit and the loaded ad under
                // "ad_" plus appUnit, so zone "z1" uses keys "z1" and "ad_z1".
                setCache("ad_"+ item.appUnit, appLovinAd);
                // The value 1 serves as the success code, while failures pass the SDK's error
                // code.
                sendLoadResult(true, 1, "", item);
            }
        };
        // The load goes through the ad service, not the dialog, so the loaded ad reaches the
        // dialog only through the "ad_" cache entry.
        AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(item.appUnit, mAdLoadListener);
    }

    private void loadVideo(BiddingItem item){
        // The incentivized interstitial is bound to the zone when created, and preload's callback
        // stores the received ad in the same two-key layout as screen ads.
        AppLovinIncentivizedInterstitial videoView = AppLovinIncentivizedInterstitial.create(item.appUnit, AppLovinSdk.getInstance(getActivity()));
        setCache(item.appUnit, videoView);

        videoView.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                setCache("ad_"+ item.appUnit, appLovinAd);
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                sendLoadResult(false, errorCode, "", item);
            }
        });
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;

            case Video:
                showVideo(item);
                break;
        }

        // This runs after either branch, even after a cache error, so a second show without a
        // reload uses the view's own show() with no specific ad.
        setCache("ad_"+ item.appUnit, null);
    }

    private void showVideo(BiddingItem item){
        // Assumes the entry under appUnit was stored by loadVideo; an interstitial dialog cached
        // under the same unit would fail this cast.
        AppLovinIncentivizedInterstitial videoView = (AppLovinIncentivizedInterstitial) getCache(item.appUnit);
        if (videoView == null){
            sendPlayResult(false, "cache error", item);
            return;
        }

        // reward listener
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            }
        };

        AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                Logger.i("Applovin videoPlaybackBegan " + appLovinAd.getZoneId());
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // Success depends only on fullyWatched, so any partial view is reported as a
                // "skip" failure whatever percentViewed is.
                if(fullyWatched) {
                    sendPlayResult(true,"",item);
                }
                else {
                    sendPlayResult(false, "skip",item);
                }

            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Logger.i("Applovin adDisplayed " + appLovinAd.getZoneId());
                sendDisplayEvent(item);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Logger.i("Applovin adHidden " + appLovinAd.getZoneId());
                // Hiding sends only the close event, because videoPlaybackEnded already sent the
                // play result.
                sendCloseEvent(item);
            }
        };

        AppLovinAd info = (AppLovinAd) getCache("ad_"+ item.appUnit);
        // With no cached ad, because the load failed or a show cleared it, the SDK shows whatever
        // it has preloaded; otherwise it shows that specific ad with a click listener that does
        // nothing.
        if (info == null){
            videoView.show(getActivity(), rewardListener, playbackListener, displayListener);
        }
        else {
            videoView.show(info, getActivity(), rewardListener, playbackListener, displayListener, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {

                }
            });
        }
    }

    private void showScreenAd(BiddingItem item) {
        AppLovinInterstitialAdDialog adView = (AppLovinInterstitialAdDialog) getCache(item.appUnit);
        if (adView == null){
            sendPlayResult(false, "cache error", item);
            return;
        }

        AppLovinAd info = (AppLovinAd) getCache("ad_"+item.appUnit);
        // Same fallback as video: show() plays the next available ad, and showAndRender plays the
        // one received by loadScreenAd.
        if (info == null){
            adView.show();
        }
        else {
            adView.showAndRender(info);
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
