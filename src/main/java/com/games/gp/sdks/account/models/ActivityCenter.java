package com.games.gp.sdks.account.models;

import org.json.JSONObject;

/**
 * One tile of the activity centre: type 0 opens the activity's H5 page.
 */
public class ActivityCenter {
    private String id = "";
    private int type = 0;
    private String imageUrl = "";

    /**
     * Missing fields become "" or 0, so a tile without "type" counts as type 0.
     */
    public ActivityCenter(JSONObject json) {
        id = json.optString("id");
        type = json.optInt("type");
        // The server's key is "image", not "imageUrl".
        imageUrl = json.optString("image");
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
