// Stand-in for the Mintegral (MBridge) SDK, MBridgeIds generation (only what the SDK calls): init
// and loads answer through their listeners on the main thread (empty ids fail); showing a loaded ad
// runs its show, complete and close callbacks; showing one not loaded fails.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                    listener.onVideoLoadFail(ids, "unitId is empty");
                    return;
                }
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The video is watched to its end, then closed. */
    public void show(String rewardId, String userId) {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    listener.onShowFail(ids, "ad not ready");
                    return;
                }
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                // Always a complete view, given at once; the real SDK gives false when the player
                // closes the video early.
                listener.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
