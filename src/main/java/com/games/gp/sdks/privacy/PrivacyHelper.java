package com.games.gp.sdks.privacy;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.Logger;

/**
 * The privacy step of the start. This version has no privacy prompt of its own, so the step is
 * done at once.
 */
public class PrivacyHelper {
    public static void loadPrivacy(Action<Boolean> callback) {
        Logger.i("loadPrivacy: no privacy prompt");
        // A null callback is allowed; the step then only logs and returns.
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
