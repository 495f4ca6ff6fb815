// Stand-in for the Pangle SDK (PAG API; only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty app id or ad unit id fails); showing an ad runs its
// show, reward and dismiss callbacks.
// The banner's view has the requested size (in dp) and reports onAdShowed when it is attached to a
// window.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd {
    /** Error code of a request without an ad unit id. */
    public static final int ERROR_NO_AD_UNIT = 40006;
    private final View view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(Context context, final PAGBannerSize size) {
        view = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                float density = getResources().getDisplayMetrics().density;
                setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShowed();
                }
            }
        };
    }

    public static void loadAd(final String adUnitId, final PAGBannerRequest request,
            final PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onError(ERROR_NO_AD_UNIT, "ad unit id is empty");
                } else {
                    listener.onAdLoaded(new PAGBannerAd(PAGSdk.getContext(), request.size));
                }
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }
}
