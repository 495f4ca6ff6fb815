/*
 * Keeps the activity-centre tiles from the server as a list that each load replaces whole.
 */
package com.games.gp.sdks.account.biz;

import com.games.gp.sdks.account.models.ActivityCenter;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Holds the activity-centre list that the server sends after login.
 */
public class ActivityCenterBiz {
    private static ActivityCenterBiz instance = null;

    public ArrayList<ActivityCenter> activityCenters = new ArrayList<>();

    public static synchronized ActivityCenterBiz getInstance() {
        if (instance == null) {
            instance = new ActivityCenterBiz();
        }
        return instance;
    }

    /**
     * Builds a fresh list and swaps the field, so null data leaves an empty list and a reader
     * holding the old list keeps it unchanged.
     */
    public void loadNetData(JSONArray data) {
        Logger.i("activity centre: " + data);
        ArrayList<ActivityCenter> list = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            list.add(new ActivityCenter(data.optJSONObject(i)));
        }
        activityCenters = list;
    }
}
