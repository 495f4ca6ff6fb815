/*
 * Shows short toasts through one shared instance, which is rebuilt whenever getInstance is given a
 * context other than the one it holds.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The short messages that web pages show through the jsi bridge (showMsg).
 */
public class SDKGameboxToast {
    private static SDKGameboxToast instance = null;
    private Context context;

    private SDKGameboxToast(Context context) {
        this.context = context;
    }

    public static synchronized SDKGameboxToast getInstance(Context context) {
        // The contexts are compared by identity, so the held context is always the one passed to
        // the latest call.
        if (instance == null || instance.context != context) {
            instance = new SDKGameboxToast(context);
        }
        return instance;
    }

    public void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
