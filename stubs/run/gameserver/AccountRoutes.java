// Game-server stand-in: the paths of the account area (login/registration, user info, CD keys, ranks, mails, activities).
package gameserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users are kept by username; the requests after a login carry no user id, so they act for the
 * user who logged in last (the one client of this stand-in). Rank lists are the stored scores in
 * descending order. Hosts named in the state set "account.downHosts" do not answer the host probe.
 */
class AccountRoutes {

    static void register(GameServer s) {
        Map<String, JSONObject> users = s.state("account.users", ConcurrentHashMap::new);
        AtomicInteger nextId = s.state("account.nextId", () -> new AtomicInteger(10001));
        AtomicReference<JSONObject> current = s.state("account.current", AtomicReference::new);
        // rank type -> uid -> entry {uid, nickname, score, score_ext, info}
        Map<String, Map<Integer, JSONObject>> ranks = s.state("account.ranks", ConcurrentHashMap::new);
        // pvp type -> uid -> entry {uid, nickname, value, data}
        Map<String, Map<Integer, JSONObject>> pvp = s.state("account.pvp", ConcurrentHashMap::new);
        Map<Integer, Set<String>> usedKeys = s.state("account.usedCDKeys", ConcurrentHashMap::new);
        Set<String> downHosts = s.state("account.downHosts", ConcurrentHashMap::newKeySet);
        // uid -> total paid; the pay routes may add to it
        Map<Integer, Double> paid = s.state("paidTotal", ConcurrentHashMap::new);

        s.route("user/quickReg", r -> {
            int id = nextId.getAndIncrement();
            long now = System.currentTimeMillis() / 1000;
            JSONObject u = new JSONObject().put("id", id).put("username", "guest" + id)
                    .put("nickname", "Guest" + id).put("regTime", now).put("logins", 0);
            users.put(u.getString("username"), u);
            return userReply(u, now);
        });
        s.route("user/login", r -> {
            JSONObject u = users.get(r.param("username"));
            if (u == null) {
                return new JSONObject().put("status", -1).put("msg", "user not found");
            }
            u.put("logins", u.getInt("logins") + 1).put("times", r.param("times")).put("loginDays", r.param("loginDays"));
            current.set(u);
            return userReply(u, System.currentTimeMillis() / 1000);
        });
        s.route("user/updateUser", loggedIn(current, (r, u) -> {
            u.put("nickname", r.param("nickname")).put("phone", r.param("phone"));
            return new JSONObject().put("status", 1).put("msg", "ok").put("nickname", u.getString("nickname"));
        }));
        s.route("bigbear/getCDKey", loggedIn(current, (r, u) -> {
            JSONObject keys = s.content.optJSONObject("cdkeys");
            String key = r.param("cdkey");
            if (keys == null || !keys.has(key)) {
                return new JSONObject().put("status", 0).put("msg", "invalid code");
            }
            if (!usedKeys.computeIfAbsent(u.getInt("id"), k -> ConcurrentHashMap.newKeySet()).add(key)) {
                return new JSONObject().put("status", -2).put("msg", "code already used");
            }
            return new JSONObject().put("status", 1).put("msg", "ok").put("cdkey", key).put("data", keys.get(key));
        }));
        // Mails: the content section "mails" less those the user removed.
        Map<Integer, Set<String>> removedMails = s.state("account.removedMails", ConcurrentHashMap::new);
        java.util.function.Function<JSONObject, JSONArray> userMails = u -> {
            JSONArray all = s.content.optJSONArray("mails"), out = new JSONArray();
            Set<String> gone = removedMails.getOrDefault(u.optInt("id"), Set.of());
            for (int i = 0; all != null && i < all.length(); i++) {
                if (!gone.contains(all.optJSONObject(i).optString("id"))) {
                    out.put(all.opt(i));
                }
            }
            return out;
        };
        s.route("game/getMailList", loggedIn(current, (r, u) ->
                new JSONObject().put("status", 1).put("msg", "ok").put("data", userMails.apply(u))));
        s.route("game/rmMail", loggedIn(current, (r, u) -> {
            Set<String> gone = removedMails.computeIfAbsent(u.getInt("id"), k -> ConcurrentHashMap.newKeySet());
            for (String id : r.param("mailIds").split(",")) {
                gone.add(id.trim());
            }
            return new JSONObject().put("status", 1).put("msg", "ok").put("data", userMails.apply(u));
        }));
        // The pictures of house ads and activities: the files of stubs/server/images.
        File[] images = new File("stubs/server/images").listFiles();
        for (int i = 0; images != null && i < images.length; i++) {
            File image = images[i];
            s.route("images/" + image.getName(), r -> Files.readAllBytes(image.toPath()));
        }

        s.route("game/getAllParam", loggedIn(current, (r, u) -> {
            return new JSONObject().put("status", 1)
                    .put("totalPrice", paid.getOrDefault(u.getInt("id"), 0.0))
                    .put("mails", userMails.apply(u))
                    .put("activities", section(s, "activities"))
                    .put("houseAds", section(s, "houseAds"));
        }));

        // Ranks: the legacy calls send only {score} (rank type ""), the common ones add rank_type.
        s.route("ranks/setRanks", loggedIn(current, (r, u) -> {
            double score = Double.parseDouble(r.param("score"));
            Map<Integer, JSONObject> list = ranks.computeIfAbsent(r.param("rank_type"), k -> new ConcurrentHashMap<>());
            JSONObject old = list.get(u.getInt("id"));
            if (old == null || old.getDouble("score") < score) {
                list.put(u.getInt("id"), entry(u).put("score", score)
                        .put("score_ext", r.json.has("score_ext") ? Double.parseDouble(r.param("score_ext")) : 0)
                        .put("info", r.param("info")));
            }
            return rankReply(list, u, "score", 100);
        }));
        s.route("ranks/getRanks", loggedIn(current, (r, u) -> {
            String limit = r.param("limit");
            return rankReply(ranks.computeIfAbsent(r.param("rank_type"), k -> new ConcurrentHashMap<>()), u, "score",
                    limit.isEmpty() ? 100 : Integer.parseInt(limit));
        }));
        s.route("ranks/getR", loggedIn(current, (r, u) -> {
            return rankReply(ranks.computeIfAbsent(r.param("rank_type"), k -> new ConcurrentHashMap<>()), u, "score", 100);
        }));
        s.route("ranks/uploadUserInfo", loggedIn(current, (r, u) -> {
            for (Map<Integer, JSONObject> list : ranks.values()) {
                JSONObject e = list.get(u.getInt("id"));
                if (e != null) {
                    e.put("nickname", u.optString("nickname"));
                }
            }
            return new JSONObject().put("status", 1).put("msg", "ok");
        }));

        // Common PvP: a score ("value") and an archive per user and type.
        s.route("commonpvp/setArchive", loggedIn(current, (r, u) -> {
            pvpEntry(pvp, "", u).put("data", r.param("data"));
            return new JSONObject().put("status", 1).put("msg", "ok");
        }));
        s.route("commonpvp/getArchive", loggedIn(current, (r, u) -> {
            return new JSONObject().put("status", 1).put("data", pvpEntry(pvp, "", u).optString("data"));
        }));
        s.route("commonpvp/setRank", loggedIn(current, (r, u) -> {
            JSONObject e = pvpEntry(pvp, r.param("type"), u);
            e.put("value", e.getDouble("value") + Double.parseDouble(r.param("value")));
            return rankReply(pvp.get(r.param("type")), u, "value", 100);
        }));
        s.route("commonpvp/getRank", loggedIn(current, (r, u) -> {
            pvpEntry(pvp, r.param("type"), u);
            JSONObject all = rankReply(pvp.get(r.param("type")), u, "value", Integer.MAX_VALUE);
            JSONArray list = all.getJSONArray("data");
            JSONArray part = new JSONArray();
            int start = Math.max(1, Integer.parseInt(r.param("startR")));
            for (int i = start; i <= Integer.parseInt(r.param("endR")) && i <= list.length(); i++) {
                part.put(list.get(i - 1));
            }
            return all.put("data", part);
        }));
        s.route("commonpvp/getRival", r -> {
            Map<Integer, JSONObject> list = pvp.get(r.param("type"));
            JSONObject e = list == null || !r.param("fuid").matches("\\d+") ? null : list.get(Integer.parseInt(r.param("fuid")));
            if (e == null) {
                return new JSONObject().put("status", 0).put("msg", "rival not found");
            }
            JSONObject archive = pvp.getOrDefault("", Map.of()).get(e.getInt("uid"));
            return new JSONObject().put("status", 1).put("data", new JSONObject(e.toString())
                    .put("archive", archive == null ? "" : archive.optString("data")));
        });
        s.route("commonpvp/getNearUsers", loggedIn(current, (r, u) -> {
            double value = Double.parseDouble(r.param("value"));
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject e : pvp.getOrDefault(r.param("type"), Map.of()).values()) {
                if (e.getInt("uid") != u.getInt("id")) {
                    others.add(e);
                }
            }
            others.sort((a, b) -> Double.compare(Math.abs(a.optDouble("value") - value), Math.abs(b.optDouble("value") - value)));
            return new JSONObject().put("status", 1).put("data", new JSONArray(others.subList(0, Math.min(10, others.size()))));
        }));
        s.route("commonpvp/commonInterface", r -> new JSONObject().put("status", 1)
                .put("action", r.param("action")).put("param", r.param("param")));
        s.route("commonpvp/filter", r -> {
            // Passes unless the text holds a word of the content section "filterWords".
            JSONArray words = s.content.optJSONArray("filterWords");
            for (int i = 0; words != null && i < words.length(); i++) {
                if (r.param("param").contains(words.getString(i))) {
                    return new JSONObject().put("status", 1).put("type", r.param("type")).put("pass", 0);
                }
            }
            return new JSONObject().put("status", 1).put("type", r.param("type")).put("pass", 1);
        });

        // Host probe (account.net.HostUtils): a host in "account.downHosts" does not answer.
        s.route("checkHost", r -> downHosts.contains(r.host)
                ? new JSONObject().put("status", 0).put("msg", "host unreachable")
                : new JSONObject().put("status", 1).put("host", r.host));
    }

    private static JSONObject userReply(JSONObject u, long now) throws Exception {
        return new JSONObject().put("status", 1).put("msg", "ok").put("id", u.getInt("id"))
                .put("username", u.getString("username")).put("nickname", u.optString("nickname"))
                .put("regTime", u.getLong("regTime")).put("time", now).put("ip", "127.0.0.1");
    }

    /** A route that acts for the logged-in user. */
    private interface UserRoute {
        Object handle(GameServer.Request r, JSONObject u) throws Exception;
    }

    /** Answers "not logged in" while no user is; else the route answers for the current user. */
    private static GameServer.Route loggedIn(AtomicReference<JSONObject> current, UserRoute route) {
        return r -> {
            JSONObject u = current.get();
            return u == null ? new JSONObject().put("status", 0).put("msg", "not logged in") : route.handle(r, u);
        };
    }

    private static Object section(GameServer s, String name) {
        Object o = s.content(name);
        return o == null ? new JSONArray() : o;
    }

    private static JSONObject entry(JSONObject u) throws Exception {
        return new JSONObject().put("uid", u.getInt("id")).put("nickname", u.optString("nickname"));
    }

    private static JSONObject pvpEntry(Map<String, Map<Integer, JSONObject>> pvp, String type, JSONObject u) throws Exception {
        Map<Integer, JSONObject> list = pvp.computeIfAbsent(type, k -> new ConcurrentHashMap<>());
        JSONObject e = list.get(u.getInt("id"));
        if (e == null) {
            e = entry(u).put("value", 0.0);
            list.put(u.getInt("id"), e);
        }
        return e;
    }

    /** The entries sorted by key (highest first) with their rank, at most limit, and the user's own. */
    private static JSONObject rankReply(Map<Integer, JSONObject> list, JSONObject u, String key, int limit) throws Exception {
        List<JSONObject> sorted = new ArrayList<>(list == null ? List.of() : list.values());
        sorted.sort((a, b) -> Double.compare(b.optDouble(key), a.optDouble(key)));
        JSONArray data = new JSONArray();
        JSONObject mine = new JSONObject().put("rank", 0).put(key, 0);
        for (int i = 0; i < sorted.size(); i++) {
            JSONObject e = new JSONObject(sorted.get(i).toString()).put("rank", i + 1);
            if (i < limit) {
                data.put(e);
            }
            if (e.getInt("uid") == u.getInt("id")) {
                mine = e;
            }
        }
        return new JSONObject().put("status", 1).put("data", data).put("my", mine);
    }
}
