package com.games.gp.sdks;

import android.app.Application;

/**
 * A module started from GPSDKApplication.onCreate.
 */
public interface IApplication {
    /**
     * Runs on the main thread inside Application.onCreate, so slow work here delays the app's
     * start.
     */
    void doInitSDK(Application app);
}
