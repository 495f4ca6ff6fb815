// Stand-in for the Pangle SDK (PAG API; only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty app id or ad unit id fails); showing an ad runs its
// show, reward and dismiss callbacks.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
