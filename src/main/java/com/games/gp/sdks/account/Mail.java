/*
 * Holds one mail read from JSON and writes it back with the same seven keys, so a saved mail
 * parses again unchanged.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

/**
 * One mail of the server's mail list, with its local read and reward state.
 */
public class Mail {
    public String id = "";
    public int type = 0;
    public String title = "";
    public String content = "";
    public String value = "";
    public int isRead = 0;
    public int isReward = 0;

    /**
     * Missing keys become an empty string or 0, so an absent isRead or isReward reads as unread or
     * unrewarded.
     */
    public Mail(JSONObject json) {
        id = json.optString("id");
        type = json.optInt("type");
        title = json.optString("title");
        content = json.optString("content");
        value = json.optString("value");
        // 0 means not yet; MailBiz keeps the larger of the server and saved values.
        isRead = json.optInt("isRead");
        isReward = json.optInt("isReward");
    }

    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("type", type);
        json.put("title", title);
        json.put("content", content);
        json.put("value", value);
        json.put("isRead", isRead);
        json.put("isReward", isReward);
        return json;
    }
}
