/*
 * Connects the Google Mobile Ads SDK, with mediation adapters, to the BaseBid bidding flow, and
 * records Firebase events along the way. doInitSDK starts the SDK and logs each adapter's status.
 * loadAd and showAd dispatch on PushType for interstitial, rewarded and banner ads. Loaded
 * full-screen ads are cached under the ad unit id, and banners are kept in BannerManager.
 * Interstitial show callbacks are attached only when showAd runs. Rewarded ads track whether a
 * reward was earned under a separate "r_" cache key. Request, loaded and play events go to
 * Firebase with "admobmediation" as their value.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

public class AdmobMediationController extends BaseBid {
    /**
     * Eager singleton returned by getInstance.
     */
    private static AdmobMediationController _instance = new AdmobMediationController();

    public static AdmobMediationController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String adAppId, String adAppKey, String eCPMAppKey) {
        // An empty app id reports init failure without starting the SDK.
        if ("".equals(adAppId)) {
            sendInitResult(false);
            return;
        }
        // No consent status is set here before initializing.
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Success is reported before the adapter statuses are logged, so an exception
                // while logging does not change the reported result.
                sendInitResult(true);
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs one line per mediation adapter with its description and latency.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Logger.i(String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }            }
        });
    }

    private AdRequest getRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // OpenAD and any other type are ignored, matching hasType.
        switch (item.type) {
            case AD:
                createAd(item);
                break;
            case Video:
                createVideo(item);
                break;
            case Banner:
                createBanner(item);
                break;
        }
    }

    private void createBanner(final BiddingItem item) {
        // A request event is sent on every banner creation, including the one showBanner starts
        // when no view is stored. Only success sends a Firebase event.
        FirebaseEventsHelper.SendEvent("mediation_banner_request","admobmediation");
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(item.appUnit);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
                FirebaseEventsHelper.SendEvent("mediation_banner_loaded","admobmediation");
            }

            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {

            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                int errorCode = loadAdError.getCode();
                Logger.i("admob banner load failed error code is " + errorCode);
                sendLoadResult(false, errorCode, "", item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
            }
        });
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 50);
        adView.setAdSize(adSize);
        AdRequest adRequest = getRequest();
        adView.loadAd(adRequest);
        // Stored under the ad unit id so showBanner can find this view later.
        BannerManager.setBannerView(item.appUnit, adView);
    }


    private void createVideo(final BiddingItem item) {
        // A request event fires before loading, and a loaded event fires only on success. Failures
        // are reported only through sendLoadResult.
        FirebaseEventsHelper.SendEvent("mediation_video_request","admobmediation");
        RewardedAd.load(getActivity(), item.appUnit, getRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The ad is cached before success is reported, so a show triggered by that report
                // can find it.
                setCache(item.appUnit, rewardedAd);
                sendLoadResult(true, 1, "", item);
                FirebaseEventsHelper.SendEvent("mediation_video_loaded","admobmediation");
                super.onAdLoaded(rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                sendLoadResult(false,loadAdError.getCode(),loadAdError.getMessage(),item);
            }
        });
    }

    /**
     * The interstitial is cached with no full-screen callback at load time. showScreenAd attaches
     * one just before showing.
     */
    private void createAd(final BiddingItem item) {
        FirebaseEventsHelper.SendEvent("mediation_screen_request","admobmediation");
        InterstitialAd.load(getActivity(), item.appUnit, getRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Logger.i("ad onAdLoaded");
                setCache(item.appUnit, interstitialAd);
                sendLoadResult(true, 1, "", item);
                FirebaseEventsHelper.SendEvent("mediation_screen_loaded","admobmediation");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The failure path logs the whole error and passes along its code and message.
                Logger.i(loadAdError.toString());
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
            }
        });

    }


    @Override
    public void showAd(final BiddingItem item) {
        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;
            case Video:
                showVideo(item);
                break;
            case Banner:
                showBanner(item);
                break;
        }
    }

    private void showBanner(final BiddingItem item) {
        Logger.i(" 广告请求播放Admob Banner[" + item.appUnit + "] " + item.bottom);
        FirebaseEventsHelper.SendEvent("mediation_banner_play","admobmediation");
        // Resets banner state for the admobmediation channel before this unit's view is placed.
        resetBanner(ChannelType.admobmediation);
        AdView adView = (AdView) BannerManager.getBannerView(item.appUnit);
        // When no view is stored, a load is started and the new, not yet loaded view is attached
        // right away.
        if (adView == null) {
            createBanner(item);
            adView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        // A view that already has a parent is not added again.
        if (adView.getParent() == null) { //如果没有
            BannerManager.addBannerView(adView, item);
            adView.requestFocus();
        }
        // Banner configuration is applied on every show.
        configBanner(item);
    }

    private void showScreenAd(final BiddingItem item) {
        // A cache miss reports "cache error" and does not start a load.
        InterstitialAd mInterstitialAd = (InterstitialAd)getCache(item.appUnit);
        if(mInterstitialAd == null){
            sendPlayResult(false, "cache error", item);
            return;
        }
        // A new callback is set on each show, so it always refers to the current item.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Logger.i("Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                Logger.i("Ad dismissed fullscreen content.");
                // Play success and the Firebase play event are sent on dismissal, not when the ad
                // appears.
                sendPlayResult(true,"",item);
                FirebaseEventsHelper.SendEvent("mediation_screen_play","admobmediation");
                setCache(item.appUnit,null);
                sendCloseEvent(item);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Logger.i("Ad failed to show fullscreen content.");
                // The reason combines a prefix with the code, for example error code 1 gives
                // "fail_1".
                sendPlayResult(false,"fail_"+adError.getCode(),item);
                setCache(item.appUnit,null);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Logger.i("Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Logger.i("Ad showed fullscreen content.");
                sendDisplayEvent(item);
                // Clearing the cache as soon as the ad appears stops a second showAd from reusing
                // this instance.
                setCache(item.appUnit,null);
            }
        });

        mInterstitialAd.show(getActivity());
    }

    private void showVideo(final BiddingItem item) {
        // Resets the reward flag, kept under "r_" plus the unit id, so a reward from an earlier
        // show doesn't count.
        setCache("r_" + item.appUnit, false);
        RewardedAd mRewardedVideoAd = (RewardedAd) getCache(item.appUnit);
        if (mRewardedVideoAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.i("onRewardedAdFailedToShow:" + adError.getCode());
                sendPlayResult(false, "fail:" + adError.getCode(), item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                sendDisplayEvent(item);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.i("onRewardedAdClosed");
                // Defaults to false if the flag was never written.
                boolean isOk = (boolean) getCache("r_" + item.appUnit, false);
                // Trace: when a reward is earned, dismissal sends only the close event. When the
                // user closes without a reward, a "skip" failure is sent before the close event.
                if(!isOk){
                    //未领取奖励,不算成功，统计跳过
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

        });
        mRewardedVideoAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                // The Firebase play event fires only when a reward is earned, so videos closed
                // early send none.
                setCache("r_" + item.appUnit, true);
                sendPlayResult(true, "", item);
                FirebaseEventsHelper.SendEvent("mediation_video_play","admobmediation");
            }
        });

    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case Video:
            case AD:
            case Banner:
                return true;
            default:
                return false;
        }
    }
}
