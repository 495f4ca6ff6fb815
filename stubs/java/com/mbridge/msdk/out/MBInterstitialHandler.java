// Stand-in for the Mintegral (MBridge) SDK, MBridgeIds generation (only what the SDK calls): init
// and loads answer through their listeners on the main thread (empty ids fail); showing a loaded ad
// runs its show, complete and close callbacks; showing one not loaded fails.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeConstans;

import java.util.HashMap;

public class MBInterstitialHandler {
    private final MBridgeIds ids;
    private InterstitialListener listener;
    private boolean ready;

    public MBInterstitialHandler(Context context, HashMap<String, Object> properties) {
        ids = new MBridgeIds(String.valueOf(properties.get(MBridgeConstans.PLACEMENT_ID)),
                String.valueOf(properties.get(MBridgeConstans.PROPERTIES_UNIT_ID)));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ids.getUnitId().isEmpty() || ids.getUnitId().equals("null")) {
                    listener.onInterstitialLoadFail(ids, "unitId is empty");
                    return;
                }
                ready = true;
                listener.onInterstitialLoadSuccess(ids);
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    listener.onInterstitialShowFail(ids, "ad not ready");
                    return;
                }
                listener.onInterstitialShowSuccess(ids);
                // Closes at once; the real SDK calls onInterstitialClosed only when the player
                // closes the ad.
                listener.onInterstitialClosed(ids);
            }
        });
    }
}
