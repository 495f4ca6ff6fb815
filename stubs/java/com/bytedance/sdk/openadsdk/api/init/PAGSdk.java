// Stand-in for the Pangle SDK (PAG API; only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty app id or ad unit id fails); showing an ad runs its
// show, reward and dismiss callbacks.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    /** Error code of an init without an app id. */
    public static final int INIT_ERROR_NO_APP_ID = 4000;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static Context appContext;

    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.appId == null || config.appId.isEmpty()) {
                    callback.fail(INIT_ERROR_NO_APP_ID, "appId is empty");
                } else {
                    callback.success();
                }
            }
        });
    }

    /** The context given to init (stand-in only: the ads' views are made with it). */
    public static Context getContext() {
        return appContext;
    }
}
