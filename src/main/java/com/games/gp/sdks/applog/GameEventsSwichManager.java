package com.games.gp.sdks.applog;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;

import java.util.HashSet;

import org.json.JSONArray;

/**
 * The game events the server lets the game report (the "events" list of the server parameters,
 * kept across launches). Until the server names any, none are sent.
 */
public class GameEventsSwichManager {
    private static final String KEY = "__game_event_switchs__";
    private static HashSet<String> mEvents = null;

    public static synchronized void setEventSwitchs(JSONArray events) {
        mEvents = toSet(events);
        // A null list is kept as "[]", so it reads back as allowing nothing.
        DataCenter.SetStringToSp(KEY, events == null ? "[]" : events.toString());
    }

    public static synchronized boolean checkCanUpload(String event) {
        // The kept list is loaded on the first check after launch.
        if (mEvents == null) {
            try {
                mEvents = toSet(new JSONArray(DataCenter.GetStringFromSp(KEY, "[]")));
            } catch (Exception e) {
                Logger.printStackTrace(e);
                // An unreadable kept list allows nothing.
                mEvents = new HashSet<>();
            }
        }
        return event != null && mEvents.contains(event);
    }

    private static HashSet<String> toSet(JSONArray events) {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; events != null && i < events.length(); i++) {
            // optString gives the text of any entry, e.g. a number 5 becomes "5".
            set.add(events.optString(i));
        }
        return set;
    }
}
