package com.games.gp.sdks.events;

import org.json.JSONObject;

/**
 * A listener of GEventsDispatcher events.
 */
public interface GEvents {
    /**
     * Called for each dispatched event, with the event's name and its payload as JSON.
     */
    void onEvent(String event, JSONObject data);
}
