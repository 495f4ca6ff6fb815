package com.games.gp.sdks.account;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

/**
 * Network calls for the account module. Each method posts to a URL from URLConfig through GPHttp
 * and returns the raw response. On error the first four return "", the mail and rank calls return
 * null, and the arena calls return "", so callers must handle both.
 */
public class PlanNet extends BaseNet
{
    /**
     * Get log init info from server.
     * @return data to json String.     数据（json格式的字符串）
     */
    public String getLogInit () {
        try {
            // Sends with the field name "data" and no parameters.
            return GPHttp.postString(URLConfig.getUrlGetLogInit(), "data", null);
        } catch (Exception ge) {
            Logger.printStackTrace(ge);
            return "";
        }
    }

    /**
     * Get packages list from server.  从服务器端获取礼包列表
     * @return data to json String.     数据（json格式的字符串）
     */
    public String getPacksList () {
        try {
            JSONObject json = new JSONObject();

            // Tells the server whether Google services are present, as 1 or 0.
            json.put("google_service", Utils.isHaveGoogleService() ? 1 : 0);
            return GPHttp.postString(URLConfig.getUrlGetPacksList(), "param", json);
        } catch (Exception ge) {
            Logger.printStackTrace(ge);
            return "";
        }
    }


    /**
     * Add a recharge log on the server.
     * @param token : Account login token.
     * @param score : The user's purchase amount.
     * @return the server response, or "" on error.
     */
    public String addRechargeLog (String token, String score) {
        try {
            JSONObject params = new JSONObject();
            params.put("token", token);
            params.put("score", score);

            return GPHttp.postString(URLConfig.getUrlAddRechargeLog(), "", params);
        } catch (Exception ge) {
            Logger.printStackTrace(ge);
            return "";
        }
    }

    /**
     * Get package info by CD key.  通过cd key获取礼包信息
     * @param token : The account login token.
     * @param cdkey : The CD key for package.
     * @return : data to json String. 数据（json格式）
     */
    public String getCDKey (String token, String cdkey) {
        try {
            JSONObject params = new JSONObject();
            params.put("token", token);
            params.put("cdkey", cdkey);

            return GPHttp.postString(URLConfig.getUrlGetCdkeyGoods(), "", params);
        } catch (Exception ge) {
            Logger.printStackTrace(ge);
            return "";
        }
    }

    /**
     * Get Mail list from server.  从服务器端得到邮件列表
     * @param token : The account login token. 账户登陆的token
     * @return : data to json String.  数据（json格式的字符串）
     */
    public String getMailList(String token)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("token", token);
            return GPHttp.postString(URLConfig.getUrlGetMailList(), "", params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns null, not "", when the request fails.
        return null;
    }

    /**
     * Delete mails by id.  通过id删除邮件
     * @param mailIds : mail id list for needing to delete.
     * @return The server response, or null on error.
     */
    public String delMails(String mailIds)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("mailIds", mailIds);
            return GPHttp.postString(URLConfig.getUrlDelMail(), "", params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upload the rank score to server.  上传排行榜分数到服务器上
     */
    public String uploadRankScore(int score)
    {
        try
        {
            JSONObject params = new JSONObject();
            // The score is sent as a string, not a number.
            params.put("score", "" + score);
            return GPHttp.postString(URLConfig.getUrlUploadRankScore(), "", params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get the rank data from server. 从服务器端得到排行榜数据
     */
    public String getRanksData()
    {
        try
        {
            return GPHttp.postString(URLConfig.getUrlGetRankData(), "", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upload user's rank info.
     */
    public String uploadUserRankData()
    {
        try
        {
            return GPHttp.postString(URLConfig.getUrlUploadUserRankInfo(), "", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


    public String getArenaList()
    {
        try
        {
            return GPHttp.postString(URLConfig.getURL_GET_ARENA_List(), "",  null);
        }
        catch(Exception ge)
        {
            ge.printStackTrace();
        }
        return "";
    }

    public String getArenaRival()
    {
        try
        {
            return GPHttp.postString(URLConfig.getURL_GET_ARENA_Rival(), "",  null);
        }
        catch(Exception ge)
        {
            ge.printStackTrace();
        }
        return "";
    }

    public String submitArenaResult(String rival_uid, String is_win, String my_score, String rival_score)
    {
        try
        {
            JSONObject param = new JSONObject();
            param.put("rival_uid", rival_uid);
            param.put("is_win", is_win);
            param.put("my_score", my_score);
            param.put("rival_score", rival_score);

            return GPHttp.postString(URLConfig.getURL_SUB_ARENA_Result(), "",  param);
        }
        catch(Exception ge)
        {
            ge.printStackTrace();
        }
        return "";
    }

}
