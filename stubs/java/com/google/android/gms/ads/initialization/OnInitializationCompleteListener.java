// Stand-in for the Google Mobile Ads SDK (only what the SDK calls): loads answer through their
// callback on the main thread (an empty ad unit id fails to load); a shown full-screen ad runs its
// show, impression, reward and dismiss callbacks at once.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
