/*
 * Provides one shared object that forwards server requests to a single PlanNet, created on first
 * use, and returns each reply string unchanged. It also classifies the current launch by comparing
 * the app id, version code and channel id stored in the login_type_file preferences with the
 * running package's values. The stored values are rewritten whenever they differ or are missing.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class PlaneBiz
{
    /**
     * These are the values returned by getLoginType: 0 when nothing changed, 1 for a new version
     * on the same channel, 2 for a channel change, and 3 for missing stored values or a different
     * app id.
     */
    private static final int NORMAL_LOGIN_TYPE = 0;
    private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
    private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
    private static final int FIRST_LOGIN_TYPE = 3;

    private static PlaneBiz _instance = null;

    public PlanNet mPlaneNet = null;

    private PlaneBiz()
    {

    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static PlaneBiz getInstance()
    {
        if (_instance == null)
        {
            _instance = new PlaneBiz();
        }
        return _instance;
    }
    /**
     * Creates the PlanNet on first use, so each forwarding method below shares one instance.
     */
    private PlanNet getNet()
    {
        if(mPlaneNet == null)
            mPlaneNet = new PlanNet();
        return mPlaneNet;
    }

    public String getLogInit()
    {
        return getNet().getLogInit();
    }

    public String getPacksList()
    {
        return getNet().getPacksList();
    }

    public String getCDKey(String token, String cdkey)
    {
        return getNet().getCDKey(token, cdkey);
    }

    public String addRechargeLog(String token, String score)
    {
        return getNet().addRechargeLog(token, score);
    }

    public String uploadRankScore(int score)
    {
        return getNet().uploadRankScore(score);
    }

    public String getRanksData()
    {
        return getNet().getRanksData();
    }

    public String uploadUserRankData()
    {
        return getNet().uploadUserRankData();
    }

    /**
     * Checks in priority order: any missing stored value or a different app id gives 3, then a
     * different channel id gives 2, then a different version code gives 1, and otherwise 0. For
     * example, with stored app 5, channel a, version 10 and a running version 11 on the same app
     * and channel, the result is 1 and version 11 is stored, so the next call returns 0.
     */
    public int getLoginType()
    {
        int curType = NORMAL_LOGIN_TYPE;
        try
        {
            Context context = GlobalHelper.getmCurrentActivity();
            SharedPreferences sp = context.getSharedPreferences("login_type_file", Context.MODE_PRIVATE);
            int appId = sp.getInt("login_appid_key", 0);
            int versionCode = sp.getInt("login_versioncode_key", 0);
            String channelId = sp.getString("login_channelid_key", "");

            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int curVersionCode = info.versionCode;
            String curChannelId = Utils.getChannelId(context);
            int gameId = Utils.getAppId(context);

            if (appId == 0 || "".equals(channelId) || versionCode == 0)
            {
                curType = FIRST_LOGIN_TYPE;
            }
            else if (appId != gameId)
            {
                curType = FIRST_LOGIN_TYPE;
            }
            else
            {
                if (!curChannelId.equals(channelId))
                {
                    curType = DIFFERENT_CHANNELID_UPDATE_TYPE;
                }
                else
                {
                    if (curVersionCode != versionCode)
                    {
                        curType = SAME_CHANNELID_UPDATE_TYPE;
                    }
                    else
                    {
                        curType = NORMAL_LOGIN_TYPE;
                    }
                }
            }

            // Only a changed or first launch rewrites the preferences, storing the current values
            // for the next comparison.
            if (curType != NORMAL_LOGIN_TYPE)
            {
                writeSharedPreferences(sp, gameId, curVersionCode, curChannelId);
            }
        }
        catch (Exception e)
        {
            // On any exception, such as having no current activity, the method returns whatever
            // type was set before the failure, which is 0 if it failed before the checks.
            e.printStackTrace();
        }
        return curType;
    }

    /**
     * apply saves in the background, while later reads through the same preferences already see
     * the new values.
     */
    private void writeSharedPreferences(SharedPreferences sp, int appId, int versionCode, String channelId)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("login_appid_key", appId);
        editor.putInt("login_versioncode_key", versionCode);
        editor.putString("login_channelid_key", channelId);
        editor.apply();
    }

    public String getMailList(String token)
    {
        return getNet().getMailList(token);
    }

    public String delMails(String mailIds)
    {
        return getNet().delMails(mailIds);
    }

    public String getArenaList()
    {
        return getNet().getArenaList();
    }

    public String getArenaRival()
    {
        return getNet().getArenaRival();
    }

    public String submitArenaResult(String rival_uid, String is_win, String my_score, String rival_score)
    {
        return getNet().submitArenaResult(rival_uid, is_win, my_score, rival_score);
    }
}
