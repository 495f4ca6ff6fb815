// Stand-in for the Pangle SDK (PAG API; only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty app id or ad unit id fails); showing an ad runs its
// show, reward and dismiss callbacks.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);
    final int width;
    final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
