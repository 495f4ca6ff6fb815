// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): keeps and
// prints the collection switch and the user id that crash reports would carry.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();
    private boolean mEnabled;
    private String mUserId = "";

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
        System.out.println("FirebaseCrashlytics collection " + (mEnabled ? "on" : "off"));
    }

    public void setUserId(String id) {
        mUserId = id == null ? "" : id;
        System.out.println("FirebaseCrashlytics setUserId " + mUserId);
    }
}
