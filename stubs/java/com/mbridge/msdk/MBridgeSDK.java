// Stand-in for the Mintegral (MBridge) SDK, MBridgeIds generation (only what the SDK calls): init
// and loads answer through their listeners on the main thread (empty ids fail); showing a loaded ad
// runs its show, complete and close callbacks; showing one not loaded fails.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private int consentStatus;
    private boolean doNotTrack;
    private final Map<String, Integer> privateInfo = new HashMap<>();

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(config.get("appId")) || isEmpty(config.get("appKey"))) {
                    listener.onInitFail("appId or appKey is empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
    }

    public void setUserPrivateInfoType(Context context, String type, int status) {
        privateInfo.put(type, status);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
