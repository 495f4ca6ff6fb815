/*
 * Sends ad-related JSON requests to the ad backend and returns the raw response text. A single
 * shared instance posts through GPHttp.postString: one request for the server ad configuration,
 * one for the GMG ad list, and one for ad result log records. Every request body carries the same
 * adversion value. Each method catches any exception, prints it, and returns "" instead.
 * SendAdResult does nothing unless Constants.isSendLog is on.
 */
package com.games.gp.sdks.ads.net;

import android.text.TextUtils;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;

public class ADNet {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object and its
     * null check only matters if the field is cleared.
     */
    private static ADNet _instance = new ADNet();

    /**
     * Sent as "adversion" in the body of every request this class builds.
     */
    private String adVersion = "12";

    private ADNet() {
    }

    public static ADNet getInstance() {
        if (_instance == null) _instance = new ADNet();
        return _instance;
    }

    /**
     * The target URL comes from the current user implementation in GlobalHelper, not from
     * URLConfig.
     */
    public String LoadServerAdConfig() {
        try {
            // post的json数据，并转换json string
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adversion", adVersion);//版本号
            return GPHttp.postString(GlobalHelper.getUserImpl().getAdUrl(), "", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String LoadGMGAd(boolean isLandscape){
        try {
            // post的json数据，并转换json string
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adversion", adVersion);//版本号
            // Screen is sent as a string code: "1" when isLandscape is true, "2" otherwise.
            jsonObject.put("screen", isLandscape ? "1" : "2");
            return GPHttp.postString(URLConfig.getUrlGmaAd(), "data", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Logging is off when isSendLog is false, and then the method returns "" with no network call.
     * Worked example: step 3 with a pushType whose value is 2 gives "site":"3" and "ad_type":"2".
     * The token is always sent empty. The "unit" key is left out when unit is null or empty.
     */
    public String SendAdResult(String channel, PushType pushType, int step,String result,String unit) {
        if (!Constants.isSendLog)
            return "";
        try {
            // post的json数据，并转换json string
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adversion", adVersion);//版本号
            jsonObject.put("token", "");
            jsonObject.put("type", channel);
            jsonObject.put("ad_type", "" + pushType.value );
            jsonObject.put("result", result);
            jsonObject.put("site", "" + step);
            if (!TextUtils.isEmpty(unit)) {
                jsonObject.put("unit",unit);
            }
            return GPHttp.postString(LogUrlConfig.URL_LOGGER, "", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
