package com.games.gp.sdks.applog;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

import org.json.JSONObject;

/** What the game-server stand-in has kept of the SDK's logs (see gameserver.CoreRoutes). */
public class ServerLogs {

    /** The SDK events received so far, as "event:param" (e.g. "guide:{"id":-40}"). */
    public static List<String> events(GameServer server) {
        List<String> events = new ArrayList<>();
        for (JSONObject log : logs(server, "core.gameLogs")) {
            // optString gives "" for a missing key, so a log with no param reads as "event:".
            events.add(log.optString("event") + ":" + log.optString("param"));
        }
        return events;
    }

    /** The bodies kept under that state key ("core.gameLogs", "core.tracking"). */
    public static List<JSONObject> logs(GameServer server, String key) {
        List<JSONObject> logs = server.state(key, ArrayList::new);
        return logs;
    }
}
