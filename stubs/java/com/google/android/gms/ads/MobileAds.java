// Stand-in for the Google Mobile Ads SDK (only what the SDK calls): loads answer through their
// callback on the main thread (an empty ad unit id fails to load); a shown full-screen ad runs its
// show, impression, reward and dismiss callbacks at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class MobileAds {
    /** Completes on the main thread; no mediation adapters are present here. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus(new HashMap<String, AdapterStatus>()));
                }
            }
        });
    }
}
