/*
 * Builds a JSON object of device, user, app and channel fields. Each field is put inside its own
 * try block, so a failed lookup only logs and leaves that key out. Fields read from stored
 * preferences, the advertising id and an extra-parameter JSON, come last. GlobalHelper.fillParams
 * then gets the finished object before it is returned.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class BasicParams {
    /**
     * Cached channel id. It is looked up again on every call until Utils.getChannelId returns a
     * non-null, non-empty value, and after that it is kept for the life of the process.
     */
    private static String cid = "";

    public static JSONObject getBasicParams() {
        Context context = GlobalHelper.getmCurrentActivity();
        JSONObject result = new JSONObject();
        if (cid == null || "".equals(cid)) {
            cid = Utils.getChannelId(context);
        }


        try {
            result.put("country", Locale.getDefault().getCountry());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            // The "" concatenation turns the registration time into a string. If getGameUser()
            // returns null, the exception is caught and regTime is simply absent.
            result.put("regTime", GlobalHelper.getGameUser().getRegTime() + "");
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            result.put("guid", GlobalHelper.getGameUser().getUserId());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            result.put("net_type", Sysgetter.getNetType());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            result.put("app_id", Utils.getAppId(context));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            result.put("mobile", android.os.Build.MODEL);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            result.put("versionCode", String.valueOf(Utils.getVersionCode(context)));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            result.put("androidid", Sysgetter.getAndroidId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result.put("AndroidSystem", android.os.Build.VERSION.RELEASE+"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            result.put("channel_id", cid);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            // "ifa" is added only when a non-empty advertising id has already been stored;
            // otherwise the key is left out.
            String id = DataCenter.GetStringFromSp("__AdvertisingId__", "");
            if (!TextUtils.isEmpty(id)) {
                result.put("ifa", id);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            // Every key in the stored extraParam JSON is copied into the result, so a key such as
            // "country" replaces the built-in value. If the JSON is malformed, the exception is
            // swallowed, and any keys copied before the failure stay in place.
            String extraParam = DataCenter.GetStringFromSp("extraParam", "");
            if (!TextUtils.isEmpty(extraParam)) {
                JSONObject extraParamJson = new JSONObject(extraParam);
                Iterator<String> keys = extraParamJson.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    Object value =  extraParamJson.get(key);
                    result.put(key,value);
                }
            }
        } catch (Exception e) {
        }
        // Called after every field, extra parameters included, has been added, so it receives the
        // complete object.
        GlobalHelper.fillParams(result);
        return result;
    }

}
