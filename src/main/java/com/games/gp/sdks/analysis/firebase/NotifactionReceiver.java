package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * Opened by a tap on a push notification (MyFirebaseMessagingService puts the push data in the
 * extras): hands the data to the game as SDKLinkUI.OnNotificationClick (a JSON object), brings the
 * game to the front (or starts it) and closes.
 */
public class NotifactionReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject data = new JSONObject();
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    // Every extra is sent as text: numbers and booleans arrive as strings, and a
                    // null extra as "null".
                    data.put(key, String.valueOf(extras.get(key)));
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }
        Logger.i("notification tapped: " + data);
        // The game gets the data before it is brought to the front.
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnNotificationClick", data.toString());
        try {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                // Needed to start an activity in its own task; an existing game task is brought
                // forward.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
            }
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
        // Always closes, even with no launch intent, so this screen never stays open.
        finish();
    }
}
