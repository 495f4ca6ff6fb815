package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GameUser;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Public face of the Firebase module for the rest of the SDK: remote config (waiting, values,
 * update check) and the player's id on analytics and crash reports. Firebase itself is started by
 * ModuleManager through FirebaseModule.InitializeFirebase.
 */
public class FirebaseHelper {

    /**
     * Calls back on a pool thread once the first remote config fetch has completed.
     */
    public static void waitRemoteConfig(Action<Boolean> callback) {
        FirebaseRemoteConfigManager.waitRemoteConfig(callback);
    }

    public static void checkUpdate() {
        FirebaseRemoteConfigManager.checkUpdate();
    }

    /**
     * The remote config value of key, or def when it is absent or empty.
     */
    public static String getRemoteStringParam(String key, String def) {
        return FirebaseRemoteConfigManager.getString(key, def);
    }

    /**
     * Tags analytics events and crash reports with the game user's id (after login/registration).
     */
    public static void appendUID() {
        try {
            GameUser user = GlobalHelper.getGameUser();
            // With no user or an empty id nothing is set, and ids set earlier stay.
            String uid = user == null ? "" : user.getUserId();
            if (uid.isEmpty()) {
                return;
            }
            // Uses the current activity as the context.
            FirebaseAnalytics.getInstance(GlobalHelper.getmCurrentActivity()).setUserId(uid);
            FirebaseCrashlytics.getInstance().setUserId(uid);
        } catch (Throwable e) {
            // Failures are only logged.
            Logger.printStackTrace(e);
        }
    }
}
