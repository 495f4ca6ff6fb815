/*
 * Connects the Google Mobile Ads SDK to the BaseBid bidding flow. doInitSDK starts the SDK and
 * reports the outcome through sendInitResult. loadAd and showAd dispatch on the item's PushType.
 * Interstitial and rewarded ads are stored in BaseBid's cache under the ad unit id once loaded,
 * and the cache entry is cleared after a show, a show failure or a dismissal. Banners are kept as
 * views in BannerManager. showAd must follow a successful load, or it reports "cache error".
 * App-open ads differ: they are shown as soon as they load, and showAd never handles them. Results
 * go back through sendLoadResult, sendPlayResult and the display and close events.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseBid {

    /**
     * Eager singleton returned by getInstance.
     */
    private static AdmobController _instance = new AdmobController();
    public static AdmobController getInstance(){return _instance;}

    @Override
    public void doInitSDK(String adAppId, String adAppKey, String eCPMAppKey) {
        // An empty app id reports init failure without starting the SDK; a null one does not match
        // this check and goes on to initialize.
        if("".equals(adAppId)){
            sendInitResult(false);
            return;
        }
        // The consent status is set to personalized unconditionally, before the SDK is
        // initialized.
        ConsentInformation consentInformation = ConsentInformation.getInstance(GlobalHelper.getmCurrentActivity());
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        // Success is reported only from the completion callback, so init is asynchronous. No path
        // after this call reports false.
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                sendInitResult(true);
            }
        });
    }

    /**
     * Each load gets a fresh request with no extras or targeting.
     */
    private AdRequest getRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // An item type outside these four loads nothing, and no load result is sent for it.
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
            case OpenAD:
                loadOpen(item);
                break;
        }
    }

    /**
     * Loads and then immediately shows an app-open ad. Orientation follows Sysgetter.isLandScape
     * at load time.
     */
    private void loadOpen(final BiddingItem item){
        Logger.i("loadOPen:");
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Logger.i("onAdLoaded:");
                        // Events fire in this order: load success with code 1, the show call, then
                        // the display event and a play success. They do not wait for the user to
                        // dismiss the ad.
                        sendLoadResult(true, 1, "",item);
                        ad.show(getActivity());
                        sendDisplayEvent(item);
                        sendPlayResult(true,"",item);
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        sendLoadResult(false,loadAdError.getCode(),"",item);
                        Logger.i("onAdFailedToLoad:"+loadAdError.getCode()+","+loadAdError.getMessage());

                    }
                };
        AppOpenAd.load(
                getActivity(), item.appUnit, getRequest(),
                Sysgetter.isLandScape() ? AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE : AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /**
     * The view is stored in BannerManager at once, before its load finishes. The listener then
     * records whether that load succeeded.
     */
    private void createBanner(final BiddingItem item) {
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(item.appUnit);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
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
        // Spans the full available width with a fixed height of 50.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 50);
        adView.setAdSize(adSize);
        AdRequest adRequest = getRequest();
        adView.loadAd(adRequest);
        // Stored under the ad unit id so showBanner can find this view later.
        BannerManager.setBannerView(item.appUnit, adView);
    }


    private void createVideo(final BiddingItem item) {
        RewardedAd.load(getActivity(), item.appUnit, getRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The ad is cached before success is reported, so a show triggered by that report
                // can find it.
                setCache(item.appUnit, rewardedAd);
                sendLoadResult(true, 1, "", item);
                super.onAdLoaded(rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Unlike the banner path, a failure here passes along the SDK error message.
                sendLoadResult(false,loadAdError.getCode(),loadAdError.getMessage(),item);
            }
        });
    }

    private void createAd(final BiddingItem item) {
        // The full-screen callback is attached here at load time, so every later show of this ad
        // uses it.
        InterstitialAd.load(getActivity(), item.appUnit, getRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        // Play success is reported on dismissal, not when the ad appears.
                        sendPlayResult(true,"",item);
                        setCache(item.appUnit,null);
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        // The reason combines a prefix with the code, for example error code 3
                        // gives "fail_3".
                        sendPlayResult(false,"fail_"+adError.getCode(),item);
                        setCache(item.appUnit,null);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                        sendDisplayEvent(item);
                        // Clearing the cache as soon as the ad appears stops a second showAd from
                        // reusing the same instance.
                        setCache(item.appUnit,null);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when ad is clicked.
                        super.onAdClicked();
                    }
                });
                // The ad is cached only after its callback is attached, so a show can never run
                // without that callback.
                setCache(item.appUnit, interstitialAd);
                sendLoadResult(true, 1, "", item);
                super.onAdLoaded(interstitialAd);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
            }
        });

    }


    @Override
    public void showAd(final BiddingItem item) {
        // OpenAD items fall through and do nothing, since app-open ads are shown from their load
        // callback.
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
        // The banner state for the admob channel is reset through BaseBid before this unit's view
        // is placed.
        resetBanner(ChannelType.admob);
        AdView adView = (AdView) BannerManager.getBannerView(item.appUnit);
        // When no view is stored, a load is started and the new, not yet loaded view is attached
        // right away.
        if (adView == null) {
            createBanner(item);
            adView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        // A view that already has a parent is not added again, so repeated shows don't stack the
        // same view.
        if (adView.getParent() == null) { //如果没有
            BannerManager.addBannerView(adView, item);
            adView.requestFocus();
        }
        // Banner configuration is applied on every show, even when the view was already attached.
        configBanner(item);
    }

    /**
     * A cache miss reports "cache error" and does not start a load.
     */
    private void showScreenAd(final BiddingItem item) {
        InterstitialAd mInterstitialAd = (InterstitialAd) getCache(item.appUnit);
        if (mInterstitialAd == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        mInterstitialAd.show(getActivity());


    }

    private void showVideo(final BiddingItem item) {
        // The reward flag lives in the cache under "r_" plus the unit id. Resetting it here stops
        // a reward from an earlier show from counting for this one.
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
                // Trace: when a reward is earned, the listener sets the flag and reports success,
                // and dismissal then only sends the close event. When the user closes without a
                // reward, a "skip" failure is sent before the close event.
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
        // The reward listener is passed to show, and it fires separately from the full-screen
        // callbacks.
        mRewardedVideoAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                setCache("r_" + item.appUnit, true);
                sendPlayResult(true, "", item);
            }
        });

    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case Video:
            case AD:
            case Banner:
            case OpenAD:
                return true;
            default:
                return false;
        }
    }


}
