/*
 * Runs Audience Network ads for the bidding layer: loading and showing interstitials, rewarded
 * videos and banners for a BiddingItem, and reporting each outcome through the inherited send
 * methods with that item. Loaded full-screen ads sit in the BaseBid cache under their placement id
 * until shown; rewarded videos add a flag under "r_" plus the id to tell a finished view from a
 * skipped one. Banner views are registered in BannerManager as soon as they are created and placed
 * in its strip when shown. showAd needs a prior successful loadAd for full-screen ads; banners
 * load on demand.
 */
package com.games.gp.sdks.ads.newad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

/**
 * Facebook Audience Network channel: interstitial (AD), rewarded video (Video) and banner. Loaded
 * full-screen ads are kept in the BaseBid cache keyed by placement id (appUnit).
 */
public class FacebookController extends BaseBid {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static FacebookController _instance = new FacebookController();

    public static FacebookController getInstance() {
        return _instance;
    }

    /**
     * Reports init success or failure once the SDK's init listener fires; the arguments are not
     * used.
     */
    @Override
    public void doInitSDK(String appid, String apikey, String custom) {
        // Audience Network needs no app id here: the placement ids carry it.
        AudienceNetworkAds.buildInitSettings(getActivity()).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                Logger.i("facebook init: " + result.getMessage());
                sendInitResult(result.isSuccess());
            }
        }).initialize();
    }

    /**
     * Only these three types are handled; loadAd and showAd do nothing for others.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void loadAd(final BiddingItem item) {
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

    /**
     * Loads an interstitial for the placement; the ad object reaches showAd only through the cache
     * entry set on load.
     */
    private void createAd(final BiddingItem item) {
        final InterstitialAd interstitialAd = new InterstitialAd(getActivity(), item.appUnit);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                sendDisplayEvent(item);
                // Clearing the entry once displayed means a second showAd for this placement gets
                // "cache error" until a new load.
                setCache(item.appUnit, null);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal counts as a finished play, reported before the close event.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                setCache(item.appUnit, interstitialAd);
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Loads a rewarded video; here the display event comes from the impression callback, not from
     * a displayed callback.
     */
    private void createVideo(final BiddingItem item) {
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(getActivity(), item.appUnit);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // Marks the reward earned so the close callback below does not report a skip.
                setCache("r_" + item.appUnit, true);
                sendPlayResult(true, "", item);
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing without the reward is reported as a failed "skip" play.
                if (!(boolean) getCache("r_" + item.appUnit, false)) {
                    sendPlayResult(false, "skip", item);
                }
                // The close event and clearing the cache happen whether or not the reward was
                // earned.
                sendCloseEvent(item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                setCache(item.appUnit, rewardedVideoAd);
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                sendDisplayEvent(item);
            }
        }).build());
    }

    /**
     * Creates a banner of the 50-high size and starts its load; the view is stored in
     * BannerManager at once, before the load finishes, and its status turns true or false on the
     * result.
     */
    private void createBanner(final BiddingItem item) {
        AdView adView = new AdView(getActivity(), item.appUnit, AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.i("facebook banner load failed error code is " + adError.getErrorCode());
                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        BannerManager.setBannerView(item.appUnit, adView);
    }

    @Override
    public void showAd(final BiddingItem item) {
        switch (item.type) {
            case AD:
                InterstitialAd interstitialAd = (InterstitialAd) getCache(item.appUnit);
                // A cache entry that is missing, already cleared on display, or whose show returns
                // false gives a failed play with "cache error".
                if (interstitialAd == null || !interstitialAd.show()) {
                    sendPlayResult(false, "cache error", item);
                }
                break;
            case Video:
                // Resetting the reward flag before showing makes a close without completion count
                // as a skip even after an earlier rewarded view of the same placement.
                setCache("r_" + item.appUnit, false);
                RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) getCache(item.appUnit);
                if (rewardedVideoAd == null || !rewardedVideoAd.show()) {
                    sendPlayResult(false, "cache error", item);
                }
                break;
            case Banner:
                showBanner(item);
                break;
        }
    }

    private void showBanner(final BiddingItem item) {
        Logger.i(" 广告请求播放Facebook Banner[" + item.appUnit + "] " + item.bottom);
        resetBanner(ChannelType.facebook);
        AdView adView = (AdView) BannerManager.getBannerView(item.appUnit);
        // With no stored view a new banner is created and its load started, so it may be placed
        // before it has loaded.
        if (adView == null) {
            createBanner(item);
            adView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        // A view already in the strip is not added twice.
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
        }
        configBanner(item);
    }
}
