// Stand-in for the Pangle SDK (PAG API; only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty app id or ad unit id fails); showing an ad runs its
// show, reward and dismiss callbacks.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PAGInterstitialAd {
    /** Error code of a request without an ad unit id. */
    public static final int ERROR_NO_AD_UNIT = 40006;
    private PAGInterstitialAdInteractionListener listener;

    public static void loadAd(final String adUnitId, PAGInterstitialRequest request,
            final PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onError(ERROR_NO_AD_UNIT, "ad unit id is empty");
                } else {
                    listener.onAdLoaded(new PAGInterstitialAd());
                }
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowed();
                    // This stub dismisses the ad at once, while the real ad stays until the user
                    // closes it.
                    listener.onAdDismissed();
                }
            }
        });
    }
}
