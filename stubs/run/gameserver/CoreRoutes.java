// Game-server stand-in: the paths of the core area (param config, SDK logs, tracking, host list).
package gameserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * paramConfig/get answers the content section "params" (its "events" list at the top level, the
 * rest as "param"); a request without google_service is refused with status -400. The SDK event logs (one event, or a batch {"datas":[...]}) are kept in the
 * state list "core.gameLogs", install tracking requests in "core.tracking".
 */
class CoreRoutes {

    static void register(GameServer s) {
        List<JSONObject> gameLogs = s.state("core.gameLogs", CopyOnWriteArrayList::new);
        List<JSONObject> tracking = s.state("core.tracking", CopyOnWriteArrayList::new);

        s.route("paramConfig/get", r -> {
            if (!r.json.has("google_service")) {
                return new JSONObject().put("status", -400).put("msg", "bad request: no google_service");
            }
            JSONObject params = s.content("params") instanceof JSONObject
                    ? new JSONObject(s.content("params").toString()) : new JSONObject();
            Object events = params.remove("events");
            JSONObject reply = new JSONObject().put("status", 1).put("msg", "ok").put("param", params);
            return reply.put("events", events instanceof JSONArray ? events : new JSONArray());
        });

        s.route("game_log", r -> {
            JSONArray datas = r.json.optJSONArray("datas");
            if (datas == null) {
                datas = new JSONArray().put(r.json);
            }
            for (int i = 0; i < datas.length(); i++) {
                JSONObject log = datas.optJSONObject(i);
                if (log == null || log.optString("event").isEmpty()) {
                    return new JSONObject().put("status", 0).put("msg", "log without event");
                }
            }
            for (int i = 0; i < datas.length(); i++) {
                gameLogs.add(datas.getJSONObject(i));
            }
            return new JSONObject().put("status", 1).put("msg", "ok").put("count", datas.length());
        });

        s.route("tracking", r -> {
            if (!r.json.has("install_ts")) {
                return new JSONObject().put("status", 0).put("msg", "no install_ts");
            }
            tracking.add(r.json);
            return new JSONObject().put("status", 1).put("msg", "ok").put("online", r.json.optInt("online"));
        });
    }
}
