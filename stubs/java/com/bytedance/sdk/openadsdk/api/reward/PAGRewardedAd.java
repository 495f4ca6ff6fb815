// Stand-in for the Pangle SDK (PAG API; only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty app id or ad unit id fails); showing an ad runs its
// show, reward and dismiss callbacks.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PAGRewardedAd {
    /** Error code of a request without an ad unit id. */
    public static final int ERROR_NO_AD_UNIT = 40006;
    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(final String adUnitId, PAGRewardedRequest request,
            final PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onError(ERROR_NO_AD_UNIT, "ad unit id is empty");
                } else {
                    listener.onAdLoaded(new PAGRewardedAd());
                }
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The video is watched to its end: shown, rewarded, dismissed. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowed();
                    // The amount and name are fixed here, while the real item carries the ad
                    // unit's configured reward.
                    listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
                    listener.onAdDismissed();
                }
            }
        });
    }
}
