// Stand-in for the Google Mobile Ads SDK (only what the SDK calls): loads answer through their
// callback on the main thread (an empty ad unit id fails to load); a shown full-screen ad runs its
// show, impression, reward and dismiss callbacks at once.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    /**
     * (Stand-in only.) Runs one showing of a full-screen ad on the main thread: a second showing
     * of the same ad fails; otherwise shown, impression, then reward (if any) and dismissed.
     */
    public static void show(final FullScreenContentCallback callback, final boolean alreadyShown,
            final Runnable reward) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (alreadyShown) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (reward != null) {
                    reward.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
