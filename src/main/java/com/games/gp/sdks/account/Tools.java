package com.games.gp.sdks.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.UUID;

public class Tools {
    /**
     * The id is stored under this key; changing the key gives every device a new id.
     */
    private static final String UUID_KEY = "__uuid__";

    /**
     * The device's id for the account pages: made once and kept.
     */
    public static synchronized String getUuid() {
        // The method is synchronized so that two first calls in one process cannot each make and
        // store a different id.
        String uuid = DataCenter.GetStringFromSp(UUID_KEY, "");
        // An empty stored value counts as missing and is replaced.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            DataCenter.SetStringToSp(UUID_KEY, uuid);
        }
        return uuid;
    }

    public static boolean isInstall(Context context, String pkg) {
        return Utils.isInstall(context, pkg);
    }

    /**
     * Starts the launcher activity of an installed app.
     */
    public static void openApp(String pkg, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            // Null when the package is not installed or has no launcher activity.
            if (intent == null) {
                Logger.e("openApp: no launcher activity in " + pkg);
                return;
            }
            // NEW_TASK lets a context that is not an activity start the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Opens the page in the SDK's browser dialog, with the parameters added to its URL.
     */
    public static void showWebViewByDialog(String url, java.util.HashMap<String, String> params) {
        com.games.gp.sdks.ui.UIHelper.showWebViewByDialog(url, params);
    }
}
