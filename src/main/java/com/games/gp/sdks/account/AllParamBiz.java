package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.account.biz.ActivityCenterBiz;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * Fetches the player's parameters after login (game/getAllParam) and hands each part to the class
 * that holds it.
 */
public class AllParamBiz {
    private static AllParamBiz instance = null;
    private Context mContext;

    private AllParamBiz(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process; contexts passed later are
     * ignored.
     */
    public static synchronized AllParamBiz getInstance(Context context) {
        if (instance == null) {
            instance = new AllParamBiz(context);
        }
        return instance;
    }

    /**
     * Blocking: posts the request and applies the reply when its status is 1.
     */
    public void getAllParam(String token) {
        try {
            JSONObject params = new JSONObject();
            params.put("token", token);
            String ret = GPHttp.postString(URLConfig.getUrlGetAllParam(), "", params);
            JSONObject json = new JSONObject(ret);
            // A missing status counts as failure. On failure nothing below runs, so the previous
            // mails, activities and ads stay in place.
            if (json.optInt("status", 0) != 1) {
                Logger.e("getAllParam failed: " + ret);
                return;
            }
            // Sections are applied in this order. An exception partway through leaves the later
            // sections at their old values.
            Global.totalPrice = json.optDouble("totalPrice", 0);
            // mails (section "mails")
            MailBiz.getInstance().loadNetData(json.optJSONArray("mails"));

            // activity centre and activity data (section "activities")
            JSONObject activities = json.optJSONObject("activities");
            // A missing "activities" section clears the activity list and resets the activity data
            // to an empty object instead of keeping the old ones.
            ActivityCenterBiz.getInstance().loadNetData(activities == null ? null : activities.optJSONArray("list"));
            Global.activityData = new ActivityData(activities == null ? null : activities.optJSONObject("data"));

            // house ads (section "houseAds")
            GameAdBiz.getInstance(mContext).loadNetData(json.optJSONArray("houseAds"));

        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
