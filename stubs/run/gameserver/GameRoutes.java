// Game-server stand-in: the paths of the game area (The Road PvP, archive upload, platform account, log-off).
// Platform accounts are kept by platform id (Play Games player id or Android id), each with a uid,
// and may carry a log-off state (content section "logoff": platform id or uid -> 2006 cleared,
// 2007 under review, or a text = the reason a log-off review failed). The transport sends no player
// id with the PvP and archive requests, so these count for the account of the last platform login
// on this server ("guest" before any).
package gameserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class GameRoutes {

    static void register(GameServer s) {
        s.route("account/doLogin", r -> login(s, r.param("username")));
        s.route("account/bindTransAccount", r -> bind(s, r.param("uid_source"), r.param("uid_target")));
        s.route("theroad/PVPSETRANK", r -> setRank(s, r));
        s.route("theroad/PVPGet", r -> rankList(s, r.param("grade")));
        s.route("theroad/PVPFINDRIVAL", r -> rivals(s));
        s.route("theroad/PVPFIGHTDATAFIND", r -> reply(1, "ok").put("data", reports(s)));
        s.route("theroad/PVPMYRANKINFO", r -> myRankInfo(s));
        s.route("archive/archiveMore", r -> storeArchive(s, r));
    }

    private static JSONObject reply(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /** Platform id -> account {uid, nickname, regTime}; a bound id points at its target's account. */
    private static Map<String, JSONObject> accounts(GameServer s) {
        return s.state("game.accounts", HashMap::new);
    }

    /** The uid of the last platform login. */
    private static AtomicReference<String> session(GameServer s) {
        return s.state("game.session", () -> new AtomicReference<>("guest"));
    }

    /** Platform id or uid -> log-off state, first taken from the content file. */
    private static Map<String, Object> logoff(GameServer s) {
        return s.state("game.logoff", () -> {
            Map<String, Object> m = new HashMap<>();
            Object c = s.content("logoff");
            if (c instanceof JSONObject) {
                for (Iterator<String> it = ((JSONObject) c).keys(); it.hasNext(); ) {
                    String k = it.next();
                    m.put(k, ((JSONObject) c).opt(k));
                }
            }
            return m;
        });
    }

    private static JSONObject login(GameServer s, String name) throws Exception {
        if (name.isEmpty()) {
            return reply(0, "no username");
        }
        Map<String, JSONObject> accounts = accounts(s);
        JSONObject acc;
        boolean isNew;
        synchronized (accounts) {
            acc = accounts.get(name);
            isNew = acc == null;
            if (isNew) {
                long uid = s.state("game.nextUid", () -> new AtomicLong(200000)).incrementAndGet();
                acc = new JSONObject().put("uid", uid).put("nickname", "Player" + uid)
                        .put("regTime", System.currentTimeMillis() / 1000);
                accounts.put(name, acc);
            }
        }
        String uid = acc.getString("uid");
        Object off = logoff(s).get(name);
        if (off == null) {
            off = logoff(s).get(uid);
        }
        if (off instanceof Number) {
            int status = ((Number) off).intValue();
            return reply(status, status == 2006 ? "account cleared" : "account log-off under review").put("uid", uid);
        }
        session(s).set(uid);
        JSONObject out = reply(1, "ok").put("username", name).put("uid", uid)
                .put("nickname", acc.get("nickname")).put("regTime", acc.get("regTime"))
                .put("_real_reg_", isNew ? 1 : 0);
        if (off != null) {
            out.put("acc_clear_fail", String.valueOf(off));
        }
        return out;
    }

    /** Every platform id of the source account now logs in to the target account. */
    private static JSONObject bind(GameServer s, String src, String dst) throws Exception {
        Map<String, JSONObject> accounts = accounts(s);
        synchronized (accounts) {
            JSONObject target = null;
            List<String> sourceIds = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : accounts.entrySet()) {
                String uid = e.getValue().getString("uid");
                if (uid.equals(dst)) {
                    target = e.getValue();
                }
                if (uid.equals(src)) {
                    sourceIds.add(e.getKey());
                }
            }
            if (target == null || sourceIds.isEmpty()) {
                return reply(0, "account not found");
            }
            if (src.equals(dst)) {
                return reply(0, "same account");
            }
            for (String id : sourceIds) {
                accounts.put(id, target);
            }
            return reply(1, "ok").put("uid_source", src).put("uid_target", dst);
        }
    }

    /** uid -> PvP player {uid, nickname, score, lv, win, lose, fight_data, reports}. */
    private static Map<String, JSONObject> players(GameServer s) {
        return s.state("game.pvp", HashMap::new);
    }

    private static JSONObject setRank(GameServer s, GameServer.Request r) throws Exception {
        String me = session(s).get();
        String random = r.param("random");
        Set<String> used = s.state("game.pvp.randoms", HashSet::new);
        Map<String, JSONObject> players = players(s);
        synchronized (players) {
            if (!random.isEmpty() && !used.add(random)) {
                return reply(0, "repeated upload");
            }
            boolean win = "1".equals(r.param("is_win"));
            JSONObject p = player(players, me);
            p.put("score", Double.parseDouble(r.param("score")));
            p.put("lv", Integer.parseInt(r.param("lv")));
            p.put("fight_data", r.param("fight_data"));
            p.put(win ? "win" : "lose", p.getInt(win ? "win" : "lose") + 1);
            long time = System.currentTimeMillis() / 1000;
            String rivalId = r.param("rival_id");
            p.getJSONArray("reports").put(new JSONObject().put("rival_id", rivalId).put("is_win", win ? 1 : 0)
                    .put("attack", 1).put("score", p.get("score")).put("time", time));
            JSONObject rival = players.get(rivalId);
            if (rival != null && !rivalId.equals(me)) {
                rival.getJSONArray("reports").put(new JSONObject().put("rival_id", me).put("is_win", win ? 0 : 1)
                        .put("attack", 0).put("score", rival.get("score")).put("time", time));
            }
            return reply(1, "ok").put("score", p.get("score")).put("rank", rankOf(players, p));
        }
    }

    private static JSONObject player(Map<String, JSONObject> players, String uid) throws Exception {
        JSONObject p = players.get(uid);
        if (p == null) {
            p = new JSONObject().put("uid", uid).put("nickname", "Player" + uid).put("score", 0).put("lv", 0)
                    .put("win", 0).put("lose", 0).put("fight_data", "").put("reports", new JSONArray());
            players.put(uid, p);
        }
        return p;
    }

    /** The players of one grade (lv), best score first. */
    private static List<JSONObject> ranking(Map<String, JSONObject> players, int grade) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : players.values()) {
            if (p.optInt("lv") == grade) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
        return list;
    }

    private static int rankOf(Map<String, JSONObject> players, JSONObject p) {
        return ranking(players, p.optInt("lv")).indexOf(p) + 1;
    }

    private static JSONObject brief(JSONObject p, int rank) throws Exception {
        return new JSONObject().put("rank", rank).put("uid", p.get("uid")).put("nickname", p.get("nickname"))
                .put("score", p.get("score")).put("lv", p.get("lv"));
    }

    private static JSONObject rankList(GameServer s, String grade) throws Exception {
        Map<String, JSONObject> players = players(s);
        synchronized (players) {
            JSONArray data = new JSONArray();
            List<JSONObject> list = ranking(players, grade.isEmpty() ? 0 : Integer.parseInt(grade));
            for (int i = 0; i < list.size(); i++) {
                data.put(brief(list.get(i), i + 1));
            }
            return reply(1, "ok").put("grade", grade).put("data", data);
        }
    }

    /** Up to five other players whose score is nearest to mine, with their fight data. */
    private static JSONObject rivals(GameServer s) throws Exception {
        String me = session(s).get();
        Map<String, JSONObject> players = players(s);
        synchronized (players) {
            double mine = players.containsKey(me) ? players.get(me).optDouble("score") : 0;
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject p : players.values()) {
                if (!p.getString("uid").equals(me)) {
                    others.add(p);
                }
            }
            others.sort((a, b) -> Double.compare(Math.abs(a.optDouble("score") - mine), Math.abs(b.optDouble("score") - mine)));
            JSONArray data = new JSONArray();
            for (JSONObject p : others.subList(0, Math.min(5, others.size()))) {
                data.put(brief(p, rankOf(players, p)).put("fight_data", p.get("fight_data")));
            }
            return reply(1, "ok").put("data", data);
        }
    }

    /** My fight reports, newest first. */
    private static JSONArray reports(GameServer s) {
        Map<String, JSONObject> players = players(s);
        synchronized (players) {
            JSONObject p = players.get(session(s).get());
            JSONArray out = new JSONArray();
            JSONArray all = p == null ? new JSONArray() : p.optJSONArray("reports");
            for (int i = all.length() - 1; i >= 0; i--) {
                out.put(all.opt(i));
            }
            return out;
        }
    }

    private static JSONObject myRankInfo(GameServer s) throws Exception {
        String me = session(s).get();
        Map<String, JSONObject> players = players(s);
        synchronized (players) {
            JSONObject p = players.get(me);
            if (p == null) {
                return reply(1, "ok").put("uid", me).put("score", 0).put("lv", 0).put("rank", 0).put("win", 0).put("lose", 0);
            }
            return brief(p, rankOf(players, p)).put("status", 1).put("msg", "ok").put("win", p.get("win")).put("lose", p.get("lose"));
        }
    }

    /** Keeps the latest uploaded archive of each player: uid -> {uid, file_name, size, entries, time}. */
    private static JSONObject storeArchive(GameServer s, GameServer.Request r) throws Exception {
        if (r.file == null || r.file.length == 0) {
            return reply(0, "no file");
        }
        JSONArray entries = new JSONArray();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.file))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName());
            }
        }
        String me = session(s).get();
        JSONObject archive = new JSONObject().put("uid", me).put("file_name", r.fileName).put("size", r.file.length)
                .put("entries", entries).put("time", System.currentTimeMillis() / 1000);
        Map<String, JSONObject> archives = s.state("game.archives", java.util.concurrent.ConcurrentHashMap::new);
        archives.put(me, archive);
        System.out.println("game server: archive stored " + archive);
        return reply(1, "ok");
    }
}
