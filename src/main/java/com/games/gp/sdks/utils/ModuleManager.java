package com.games.gp.sdks.utils;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Starts the SDK's modules once, with the first activity: Firebase (analytics, messaging, remote
 * config) and the install referrer. Modules are found by name so that a build without one still
 * starts.
 */
public class ModuleManager {

    public static void InitModules(Activity activity) {
        // Each module has a public static method taking a Context. The application context is
        // passed so no module holds the activity.
        invoke("com.games.gp.sdks.analysis.firebase.FirebaseModule", "InitializeFirebase",
                android.content.Context.class, activity.getApplicationContext());
        invoke("com.games.gp.sdks.google.InstallReferHelper", "doCheck",
                android.content.Context.class, activity.getApplicationContext());
    }

    /**
     * onPause and onResume only log.
     */
    public static void onPause(Activity activity) {
        Logger.i("ModuleManager onPause");
    }

    public static void onResume(Activity activity) {
        Logger.i("ModuleManager onResume");
    }

    private static void invoke(String className, String methodName, Class<?> argType, Object arg) {
        try {
            // getMethod finds public methods only, with exactly this parameter type.
            Method m = Class.forName(className).getMethod(methodName, argType);
            m.setAccessible(true);
            m.invoke(null, arg);
            Logger.i("module started: " + className);
        } catch (ClassNotFoundException e) {
            // A module left out of the build is logged as absent, not as an error.
            Logger.i("module absent: " + className);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }
}
