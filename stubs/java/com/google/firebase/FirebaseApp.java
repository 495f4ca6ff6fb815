// Stand-in for Firebase core (com.google.firebase.FirebaseApp): remembers the application context
// that the other Firebase stand-ins need; there is no google-services project here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            // Made with no config, where the real call returns null.
            sInstance = new FirebaseApp(context.getApplicationContext());
            System.out.println("FirebaseApp initializeApp " + context.getPackageName());
        }
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized in this process");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
