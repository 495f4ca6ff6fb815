package com.games.gp.sdks.logs;

import com.games.gp.sdks.applog.AppLogCache;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * Sends the logs kept on the device while the game goes to the background (Home key, pause).
 */
public class LogCache {
    public static void flush() {
        // The current activity is used as the context, so call this while one is set.
        AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
    }
}
