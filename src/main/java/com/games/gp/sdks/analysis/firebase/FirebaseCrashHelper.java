package com.games.gp.sdks.analysis.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Turns on Crashlytics crash collection once Firebase is started.
 */
class FirebaseCrashHelper {
    public static void Init() {
        // Needs a started Firebase. Crashlytics keeps this setting for later launches.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
