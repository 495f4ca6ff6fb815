package com.games.gp.sdks.analysis.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The SDK's and the game's analytics events, logged through Firebase Analytics.
 */
public class FirebaseEventsHelper {

    /**
     * Event category with its action and label as parameters.
     */
    public static void Send(String category, String action, String label) {
        Bundle b = new Bundle();
        b.putString("action", action);
        b.putString("label", label);
        // The category is the event name.
        FirebaseAnalystics.logEvent(category, b);
    }

    /**
     * Event name with one text parameter; an empty param logs the event alone.
     */
    public static void SendEvent(String name, String param) {
        Bundle b = new Bundle();
        // isEmpty also covers null.
        if (!TextUtils.isEmpty(param)) {
            b.putString("param", param);
        }
        FirebaseAnalystics.logEvent(name, b);
    }

    /**
     * Value as text, plus count.
     */
    public static void sendStreamEvent(String name, String value, int count) {
        Bundle b = new Bundle();
        b.putString("value", value);
        b.putInt("count", count);
        FirebaseAnalystics.logEvent(name, b);
    }

    /**
     * Like sendStreamEvent, with value a JSON object whose entries become the parameters; text that
     * is not a JSON object is sent as "value".
     */
    public static void sendStreamEventJson(String name, String value, int count) {
        Bundle b = new Bundle();
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = json.get(key);
                // Integer numbers go as long, other numbers as double, anything else as text. For
                // example {"lv":3,"t":1.5,"ok":true} gives lv=3L, t=1.5, ok="true".
                if (v instanceof Integer || v instanceof Long) {
                    b.putLong(key, ((Number) v).longValue());
                } else if (v instanceof Number) {
                    b.putDouble(key, ((Number) v).doubleValue());
                } else {
                    b.putString(key, String.valueOf(v));
                }
            }
        } catch (Exception e) {
            Logger.e("sendStreamEventJson: not a JSON object: " + value);
            // The constructor is what fails, so no entries were added before this.
            b.putString("value", value);
        }
        // Put last, so a "count" entry in value is replaced by count.
        b.putInt("count", count);
        FirebaseAnalystics.logEvent(name, b);
    }

    /**
     * The three steps of a purchase in the shop: products shown, purchase called, purchase done.
     */
    public static void sendViewCharges(String sid, String proid) {
        sendCharge("view_charges", sid, proid);
    }

    public static void sendCallCharge(String sid, String proid) {
        sendCharge("call_charge", sid, proid);
    }

    public static void sendChargeSuccess(String sid, String proid) {
        sendCharge("charge_success", sid, proid);
    }

    private static void sendCharge(String name, String sid, String proid) {
        Bundle b = new Bundle();
        b.putString("sid", sid);
        b.putString("proid", proid);
        FirebaseAnalystics.logEvent(name, b);
    }
}
