package com.games.gp.sdks.account;

import org.json.JSONObject;

/**
 * The activity data that the H5 activity pages receive (encrypted) as their "data" parameter.
 */
public class ActivityData {
    private JSONObject data = null;

    public ActivityData(JSONObject data) {
        // A null input becomes an empty object, so toJson returns at least "{}".
        this.data = data == null ? new JSONObject() : data;
    }

    public String toJson() {
        return data.toString();
    }
}
