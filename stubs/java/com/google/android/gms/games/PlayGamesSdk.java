// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.PlayGamesSdk): records that
// the SDK was started; there is no Play Games app or Google account on this machine.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    private static boolean sInitialized;

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        sInitialized = true;
        System.out.println("PlayGamesSdk initialize " + context.getPackageName());
    }

    static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
