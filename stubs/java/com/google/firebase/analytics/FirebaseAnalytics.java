// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): prints each
// event and user id it is given, as the analytics back end would record them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

/**
 * The context is ignored and events are only printed to stdout, unlike Firebase, which queues them
 * for upload.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(params.get(key));
            }
        }
        System.out.println("FirebaseAnalytics logEvent " + name + " " + sb.append('}'));
    }

    public void setUserId(String id) {
        System.out.println("FirebaseAnalytics setUserId " + id);
    }
}
