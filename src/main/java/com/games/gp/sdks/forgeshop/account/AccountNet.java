package com.games.gp.sdks.forgeshop.account;

import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

/**
 * 平台帐号接口 (game server): login with the platform id, and binding one account to another.
 * Both calls block and return the server's reply, or "" when the request fails.
 */
public class AccountNet {
    private static final String SERVER_ROOT = "https://api.gamesvc.example/";

    /**
     * Blocks on the network, so call it off the UI thread. Any exception, including JSON errors,
     * gives "" instead of being thrown.
     */
    public static String doLogin(String ext, String username) {
        JSONObject params = new JSONObject();
        try {
            params.put("ext", ext);
            params.put("username", username);
            return GPHttp.postString(SERVER_ROOT + "account/doLogin", "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same contract as doLogin: the reply blocks, and "" means the request failed.
     */
    public static String bindTransAccount(String ext, String uidSource, String uidTarget) {
        JSONObject params = new JSONObject();
        try {
            params.put("ext", ext);
            params.put("uid_source", uidSource);
            params.put("uid_target", uidTarget);
            return GPHttp.postString(SERVER_ROOT + "account/bindTransAccount", "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
