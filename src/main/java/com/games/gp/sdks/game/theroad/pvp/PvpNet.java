/*
 * Sends the PvP ranking requests: each method builds a JSON body, posts it with GPHttp to an
 * endpoint taken from TheroadUrlConfig, and returns the response string. Any exception while
 * building or posting is printed and turned into an empty string, so callers cannot tell a failed
 * request from an empty reply.
 */
package com.games.gp.sdks.game.theroad.pvp;

import com.games.gp.sdks.game.theroad.param.TheroadUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

/**
 * 刷榜所有接口
 */

public class PvpNet {
    public static String getRank(final String grade) {
        JSONObject params = new JSONObject();
        try {
            params.put("grade", grade);
            return GPHttp.postString(TheroadUrlConfig.getUrl_PVPGet(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String findRivals() {
        JSONObject params = new JSONObject();
        // Posts an empty JSON object; the endpoint alone selects the action.
        try {
            return GPHttp.postString(TheroadUrlConfig.getUrl_PVPFINDRIVAL(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String uploadRank(final String rand,final String isWin,final float score,final String rivalId,final String data,final String level) {
        JSONObject params = new JSONObject();
        try {
            params.put("random", rand);
            params.put("is_win", isWin);
            // Score is sent as its float text, e.g. 12.5f becomes "12.5" and 3f becomes "3.0".
            params.put("score", ""+score);
            params.put("rival_id", rivalId);
            params.put("fight_data", data);
            params.put("lv", level);
            return GPHttp.postString(TheroadUrlConfig.getUrl_PVPSETRANK(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFightReport() {
        JSONObject params = new JSONObject();
        try {
            return GPHttp.postString(TheroadUrlConfig.getUrl_PVPFIGHTDATAFIND(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMyRankInfo() {
        JSONObject params = new JSONObject();
        try {
            return GPHttp.postString(TheroadUrlConfig.getUrl_PVPMYRANKINFO(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
