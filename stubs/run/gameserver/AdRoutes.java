// Game-server stand-in: the paths of the ad area (ad config, ad logs, GMG house ads).
package gameserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad config and the GMG house ads come from the content section "ads" ("config", "gmg"); the
 * ad results that the SDK logs are kept in the state "ads.logs".
 */
class AdRoutes {

    static void register(GameServer s) {
        List<JSONObject> logs = s.state("ads.logs", CopyOnWriteArrayList::new);

        // IUser.getAdUrl(): the ad config the game receives as it is.
        s.route("sdk/pushData", r -> {
            if (r.param("adversion").isEmpty()) {
                return new JSONObject().put("status", 0).put("msg", "adversion missing");
            }
            JSONObject ads = s.content.optJSONObject("ads");
            return new JSONObject().put("status", 1).put("adversion", r.param("adversion"))
                    .put("data", ads == null ? new JSONArray() : ads.optJSONArray("config"));
        });
        // LogUrlConfig.URL_LOGGER: one ad result.
        s.route("logger", r -> {
            logs.add(r.json);
            return new JSONObject().put("status", 1).put("msg", "ok").put("count", logs.size());
        });
        // ads.net.URLConfig.getUrlGmaAd(): the house ads for the screen ("1" landscape, "2" portrait).
        s.route("apporder/gmgadissue", r -> {
            JSONObject ads = s.content.optJSONObject("ads");
            JSONArray all = ads == null ? null : ads.optJSONArray("gmg");
            JSONArray out = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject ad = all.getJSONObject(i);
                if (ad.optString("screen", r.param("screen")).equals(r.param("screen"))) {
                    out.put(ad);
                }
            }
            return new JSONObject().put("status", out.length() > 0 ? 1 : 0).put("data", out);
        });
    }
}
