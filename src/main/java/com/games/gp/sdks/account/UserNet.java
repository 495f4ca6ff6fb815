/*
 * Builds and sends account requests for quick registration, login and profile update, and turns
 * the replies into Protocol<User> results. Registration and login both go through postAccount,
 * which posts the JSON, parses the protocol head through BaseNet and, only for a positive status,
 * the user body. Login also sends per-device counters kept in the app's SharedPreferences, an
 * attribution id read from a content provider, referral fields and an fcm flag. Parsing writes
 * shared state as well: Global.regTime, Global.curTime and a stored ip value.
 */
package com.games.gp.sdks.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UserNet extends BaseNet {
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_NICKNAME = "nickname"; // 游戏昵称
    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_ID = "id";
    private static final String REG_TIME = "regTime";

    private static final String LOGIN_TIME = "time";

    /**
     * 注册时的额外参数
     */
    private JSONObject getRegExtraParams() {
        // Starts empty; quickReg adds the referral parameters to it.
        return new JSONObject();
    }

    /**
     * 游客登录/注册
     */
    public Protocol<User> quickReg() {
        // Stays null when building or sending the request throws, so callers must handle a null
        // protocol.
        Protocol<User> retVal = null;
        try {
            // 填写注册时额外的数据
            JSONObject json = getRegExtraParams();
            // 填写推广信息
            Utils.fillInstallReferParams(json, true);
            // 发送请求
            retVal = postAccount(URLConfig.getUrlQuickReg(), json);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return retVal;
    }

    /**
     * Counts calendar-day boundaries from date1 to date2 using day-of-year, adding 365 or 366 for
     * each whole year between them. Example: 2023-12-31 to 2024-01-02 gives 365 for 2023 plus (2 -
     * 365), which is 2.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2)
        // 不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule, divisible by 4 but not by 100, or divisible by 400; for
                // example, 2000 adds 366 and 1900 adds 365.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)
                // 闰年
                {
                    timeDistance += 366;
                } else
                // 不是闰年
                {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else
        // 同一年
        {
            return day2 - day1;
        }
    }

    /**
     * Returns an empty string when the resolver, the cursor or a first row is missing, and any
     * exception leaves the empty default; the finally block closes the cursor even on the early
     * returns.
     */
    public String getFbId(Context context) {
        String fbId = "";
        Cursor cur = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return "";
            }
            String[] columns = new String[] { "aid" };

            String url = "content://com.facebook.katana.provider.AttributionIdProvider";
            cur = resolver.query(Uri.parse(url), columns, null, null, null);
            if (cur == null) {
                return "";
            }
            if (cur.moveToFirst()) {
                fbId = cur.getString(cur.getColumnIndex("aid"));
                Logger.e("fbId" + "==" + fbId);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return fbId;
    }

    /**
     * Counts the distinct days with a login and the total calls, both kept in preferences named
     * after the package. The day string is built from Date's legacy year, month and day fields,
     * and loginDays grows only when that string differs from the stored one. Example: stored
     * loginDays 3 with an earlier day string stores and returns 4, and a second call on the same
     * day returns 4 again.
     */
    private int getLoginDays(Context context) {
        int loginDays = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String loginDayKey = "loginDays_sdk_";
            String loginTimesKey = "loginTimes_sdk_";
            loginDays = sp.getInt(loginDayKey, 0);
            int times = sp.getInt(loginTimesKey, 0);
            times++;
            Date date = new Date();
            String day = date.getYear() + "_" + date.getMonth() + "_" + date.getDate();
            String key = "last_login_day_";
            String lastDay = sp.getString(key, "");
            SharedPreferences.Editor editor = sp.edit();
            if (!day.equals(lastDay)) {
                loginDays++;
                editor.putString(key, day);
                editor.putInt(loginDayKey, loginDays);
            }
            // The times counter grows on every call whatever the day, and apply writes it
            // asynchronously.
            editor.putInt(loginTimesKey, times);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginDays;

    }

    /**
     * Reads the same counter that getLoginDays increments, without changing it; a missing key
     * yields 0, and only a failed read returns the default 1.
     */
    private int getLoginTimesToday(Context context) {
        int times = 1;
        try {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String loginTimesKey = "loginTimes_sdk_";
            times = sp.getInt(loginTimesKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    public Protocol<User> login(String username) {
        Protocol<User> retVal = null;
        try {
            Context context = GlobalHelper.getmCurrentActivity();
            JSONObject json = new JSONObject();
            json.put(PARAM_USERNAME, username);
            // 登录次数
            json.put("times", "" + getLoginTimesToday(context));
            // Called after times has been read, so the times value sent is the count before this
            // login's increment.
            json.put("loginDays", "" + getLoginDays(context));
            json.put("fbId", getFbId(context));
            Utils.fillInstallReferParams(json, false);
            try {
                // A failure while computing the fcm flag is ignored, so login still proceeds
                // without that field.
                json.put("fcm", DataCenter.isFcm(context) ? "1" : "0");
            } catch (Exception ex) {
            }
            // The channel is always sent as "1".
            json.put(PARAM_CHANNEL, String.valueOf(1));
            // 发送请求
            retVal = postAccount(URLConfig.getUrlUserLogin(), json);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return retVal;
    }

    /**
     * Returns null if posting or JSON parsing throws; otherwise it returns a protocol whose body
     * is set only when the head exists and its status is positive.
     */
    private Protocol<User> postAccount(String url, JSONObject json) {
        Protocol<User> protocol = null;
        try {
            // 发送请求
            String data = GPHttp.postString(url, "", json);
            JSONObject result = new JSONObject(data);
            Logger.d("login - result " + result.toString());
            protocol = new Protocol<>();
            // 解析协议头
            protocol.head = super.parseProtocolHead(result);
            // 协议体
            if (protocol.head != null && protocol.head.status > 0) {
                protocol.body = parseAccountFromJson(result);
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return protocol;
    }

    /**
     * Reads uid from id first and falls back to uid; absent fields keep the User defaults. Any
     * JSON type error returns null, which postAccount stores as the body.
     */
    private User parseAccountFromJson(JSONObject result) {
        User retVal = null;
        try {
            retVal = new User();
            if (result.has(PARAM_ID)) {
                retVal.uid = result.getInt(PARAM_ID);
            } else if (result.has(PARAM_UID)) {
                retVal.uid = result.getInt(PARAM_UID);
            }
            // 解析user数据
            if (result.has(PARAM_USERNAME)) {
                retVal.username = result.getString(PARAM_USERNAME);
            }
            if (result.has(PARAM_NICKNAME)) {
                retVal.nickname = result.getString(PARAM_NICKNAME);
            }
            if (result.has(REG_TIME)) {
                retVal.regTime = result.getLong(REG_TIME);
                // Also copied into shared Global state, where UserImpl.getRegTime reads it.
                Global.regTime = result.getLong(REG_TIME);
            }

            if (result.has(LOGIN_TIME)) {
                Global.curTime = result.getLong(LOGIN_TIME);
            }

            // Only a non-empty ip is stored, so a previously saved value survives replies that do
            // not carry one.
            String ip = result.optString("ip", "");
            if (!TextUtils.isEmpty(ip)) {
                DataCenter.SetStringToSp("__ip__", ip);
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return null;
        }
        return retVal;
    }

    /**
     * Returns the raw server reply, or an empty string if building or sending the request throws.
     */
    public String updateUser(String nickName, String phoneNumber, String token) {
        String result = "";
        try {
            JSONObject param = new JSONObject();
            param.put("nickname", nickName);
            param.put("phone", phoneNumber);
            param.put("token", token);
            result = GPHttp.postString(URLConfig.getUrlUpdateUser(), "", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
