/*
 * Connects the Pangle (PAG) SDK to BaseBid for interstitial (AD), banner and rewarded video
 * (Video) units. Loads are callback driven: an interstitial or rewarded ad is cached under appUnit
 * only when its load callback delivers the ad object, while a banner stores its view and loaded
 * flag in BannerManager. showAd looks those objects up by the same appUnit, attaches an
 * interaction listener just before showing, and turns SDK callbacks into display and play results.
 * For interstitial and rewarded ads, showing fails with "cache error" until a load has succeeded.
 */
package com.games.gp.sdks.ads.newad;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

public class TTController extends BaseBid {
    /**
     * Created once when the class loads, so getInstance always returns the same controller.
     */
    private static TTController _instance = new TTController();
    public static TTController getInstance() {
        return _instance;
    }
    @Override
    public void doInitSDK(String appid, String apikey, String custom) {
        // The init result arrives only through the callback below; debug logging and multi-process
        // support are both turned off.
        PAGSdk.init(getActivity(),  new PAGConfig.Builder()
                .appId(appid)
                .debugLog(false)
                .supportMultiProcess(false)
                .build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // 初始化成功
                Logger.i("pangle init success: ");
                sendInitResult(true);
            }
            @Override
            public void fail(int code, String msg) {
                // 初始化失败
                Logger.i("pangle init fail: "+code);
                // The failure code is only logged, and sendInitResult receives just false.
                sendInitResult(false);
            }
        });

    }

    @Override
    public boolean hasType(PushType type) {
        switch(type){
            case AD:
                return true;
            case Banner:
                return true;
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void loadAd(BiddingItem detail) {
        // Other types are ignored, and no load result is sent for them.
        switch (detail.type){
            case AD:
                createScreenAd(detail);
                break;
            case Banner:
                createBanner(detail);
                break;
            case Video:
                createVideoAd(detail);
                break;
        }
    }

    /**
     * 创建 Banner
     */
    private void createBanner(BiddingItem detail) {
        // The banner size is fixed at 320x50 no matter what detail holds.
        final PAGBannerSize bannerSize = PAGBannerSize.BANNER_W_320_H_50;
        PAGBannerRequest request = new PAGBannerRequest(bannerSize);

        PAGBannerAd.loadAd(detail.appUnit, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                sendLoadResult(false,code,message,detail);
                // On failure the unit is marked as not loaded in BannerManager, and no view is
                // stored.
                BannerManager.setBannerStatus(detail.appUnit,false);
            }

            @Override
            public void onAdLoaded(PAGBannerAd bannerAd) {
                // Banner load success sends code 0, while interstitial and rewarded loads send 1.
                sendLoadResult(true,0,"",detail);
                BannerManager.setBannerStatus(detail.appUnit,true);
                // The view is only stored here; showBanner attaches it to the layout later.
                BannerManager.setBannerView(detail.appUnit,bannerAd.getBannerView());
                bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        // A banner being shown counts both as a display and as a successful play.
                        sendDisplayEvent(detail);
                        sendPlayResult(true,"",detail);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
            }
        });

    }

    /**
     * 创建插页广告
     */
    private void createScreenAd(BiddingItem detail) {
        // The ad object exists only inside the success callback, so the cache entry for appUnit is
        // set there, right after the load result is sent.
        PAGInterstitialAd.loadAd(detail.appUnit, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i("Callback --> onError: " + code + ", " + message);
                sendLoadResult(false,code,message,detail);
            }
            @Override
            public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                Logger.i("onAdLoaded suc");
                sendLoadResult(true,1,"",detail);
                BaseBid.setCache(detail.appUnit, pagInterstitialAd);
            }
        });
    }

    /**
     * 创建激励广告
     */
    private void createVideoAd(BiddingItem detail) {
        PAGRewardedAd.loadAd(detail.appUnit, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i("Callback --> onError: " + code + ", " + message+"new");
                sendLoadResult(false,code,message,detail);
            }
            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                sendLoadResult(true,1,"",detail);
                // The rewarded ad is cached in the same way as the interstitial, and only after a
                // successful load.
                BaseBid.setCache(detail.appUnit, ad);
            }
        });
    }

    @Override
    public void showAd(BiddingItem detail) {
        // Uses the same type mapping as loadAd; other types do nothing.
        switch (detail.type){
            case AD:
                showScreenAd(detail);
                break;
            case Banner:
                showBanner(detail);
                break;
            case Video:
                showVideoAd(detail);
                break;
        }
    }

    private void showScreenAd(BiddingItem detail) {
        Logger.i("showScreenAd 111");
        PAGInterstitialAd ad =  (PAGInterstitialAd) getCache(detail.appUnit);
        if(ad==null){
            sendPlayResult(false,"cache error",detail);
            return;
        }

        // The listener is attached at show time, so its callbacks report against the detail passed
        // to this show call.
        ad.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {

            @Override
            public void onAdShowed() {
                Logger.i("onAdShowed");
                sendDisplayEvent(detail);
                // An interstitial counts as a successful play as soon as it is shown; dismissal
                // sends no close event.
                sendPlayResult(true,"",detail);
            }

            @Override
            public void onAdClicked() {
                Logger.i("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Logger.i("onAdDismissed");
            }
        });
        ad.show(getActivity());
    }

    private void showVideoAd(BiddingItem detail) {
        PAGRewardedAd ad =  (PAGRewardedAd) getCache(detail.appUnit);
        if(ad==null){
            sendPlayResult(false,"cache error",detail);
            return;
        }



        // For a rewarded ad, the display event comes from onAdShowed, while the play result
        // depends on the reward callbacks; dismissal sends no close event.
        ad.setAdInteractionListener(new PAGRewardedAdInteractionListener()  {

            @Override
            public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                Logger.i("onUserEarnedReward");
                sendPlayResult(true,"",detail);
            }

            @Override
            public void onUserEarnedRewardFail(int code, String message) {
                Logger.i("onUserEarnedRewardFail");
                // The failure reason joins the SDK code and message with a comma, so code 3 with
                // message "x" gives "3,x".
                sendPlayResult(false,code+","+message,detail);
            }

            @Override
            public void onAdShowed() {
                Logger.i("onAdShowed");
                sendDisplayEvent(detail);
            }

            @Override
            public void onAdClicked() {
                Logger.i("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Logger.i("onAdDismissed");
            }
        });
        ad.show(getActivity());
    }

    private void showBanner(BiddingItem detail) {
        Logger.i(" 广告请求播放Facebook Banner["+detail.appUnit+"] "+detail.bottom);
        // resetBanner is called for the tt channel before the stored view is looked up.
        resetBanner(ChannelType.tt);

        View bannerView = BannerManager.getBannerView(detail.appUnit);
        if (bannerView == null) {
            // The view is stored only from the load callback, so if that callback has not run yet
            // the second lookup is still null, and the method returns without sending a result.
            loadAd(detail);
            bannerView = BannerManager.getBannerView(detail.appUnit);
        }

        if (bannerView == null) {
            return;
        }

        // The view is added only when it has no parent, so repeated shows do not attach it twice.
        if (bannerView.getParent() == null) {
            BannerManager.addBannerView(bannerView,detail);
            bannerView.forceLayout();
        }

        // configBanner runs on every show, including when the view was already attached.
        configBanner(detail);
    }
}
