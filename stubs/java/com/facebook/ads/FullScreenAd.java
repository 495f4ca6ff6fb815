// Stand-in for Facebook Audience Network (only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty placement id fails to load); showing a loaded ad
// runs its display, impression, reward and dismiss callbacks.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** (Stand-in only.) The load and the one showing that an interstitial and a rewarded video share. */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    L listener;
    private boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    void load(L adListener) {
        listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.check(placementId);
                if (error != null) {
                    listener.onError(FullScreenAd.this, error);
                } else {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    /** False if no ad is loaded; otherwise the ad is played on the main thread. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
        return true;
    }

    /** The listener's callbacks of one showing. */
    abstract void play();
}
