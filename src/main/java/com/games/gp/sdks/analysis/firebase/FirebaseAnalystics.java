package com.games.gp.sdks.analysis.firebase;

import android.content.Context;
import android.os.Bundle;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the Firebase Analytics instance that FirebaseEventsHelper logs through.
 */
class FirebaseAnalystics {
    private static FirebaseAnalytics mAnalytics;

    public static void Init(Context context) {
        // Replaces any instance set earlier.
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs one event; before Init, the current activity provides the instance.
     */
    static void logEvent(String name, Bundle params) {
        try {
            if (mAnalytics == null) {
                // Lazy start from the current activity. Any failure, in this step too, drops the
                // event with only a logged stack trace.
                Init(GlobalHelper.getmCurrentActivity());
            }
            mAnalytics.logEvent(name, params);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }
}
