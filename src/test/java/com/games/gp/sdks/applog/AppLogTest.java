/*
 * Tests how AppLog events reach the game_log endpoint and what happens when a send fails. Failed
 * logs go to __applog_cache__.json in the app's files directory, which cached() counts. They are
 * sent later by LogCache.flush or AppLogReport.sendCacheLogs, and ServerLogs reads what the server
 * received. The tests make the endpoint fail by appending _down to LogUrlConfig.URL_GAME_LOG. They
 * restore it in finally, because the field is static and later tests share it.
 */
package com.games.gp.sdks.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;

import gameserver.GameServer;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppLogTest extends SdkTestBase {
    /**
     * The working endpoint, kept so it can be put back after being pointed at the failing one.
     */
    private static final String URL = LogUrlConfig.URL_GAME_LOG;
    private Activity act;

    @Before
    public void activity() {
        act = Robolectric.setupActivity(Activity.class);
        GlobalHelper.setCurrentActivity(act);
        DataCenter.InitSp(act);
        // Empties the server's log list so each test sees only its own events.
        ServerLogs.logs(server, "core.gameLogs").clear();
    }

    /**
     * Returns 0 when readJSONArray gives null, as when nothing has been cached.
     */
    private int cached() {
        JSONArray logs = FileUtil.readJSONArray(new File(act.getFilesDir(), "__applog_cache__.json"));
        return logs == null ? 0 : logs.length();
    }

    /**
     * Counts requests whose path ends in game_log and whose body carries a datas array, that is,
     * batch sends.
     */
    private static int batches() {
        int n = 0;
        for (GameServer.Request r : server.requests()) {
            n += r.path.endsWith("game_log") && r.json.has("datas") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void eventsAreSentAndFailedOnesFlushedLater() throws Exception {
        AppLog.reportSDKEvents("level_start", "7");
        assertTrue(waitFor(() -> ServerLogs.events(server).contains("level_start:7"), 10000));

        LogUrlConfig.URL_GAME_LOG = URL + "_down";
        try {
            // With the endpoint down, this event lands in the cache file instead.
            AppLog.reportSDKEvents("level_end", "8");
            assertTrue(waitFor(() -> cached() == 1, 10000));
        } finally {
            LogUrlConfig.URL_GAME_LOG = URL;
        }
        // flush resends the cache to the restored URL. The sent entry carries an lt above 0, and
        // the cache file is left empty.
        LogCache.flush();
        assertTrue(waitFor(() -> ServerLogs.events(server).contains("level_end:8"), 10000));
        assertTrue(server.lastRequest("game_log").json.getJSONArray("datas").getJSONObject(0).getLong("lt") > 0);
        assertEquals(0, cached());
    }

    @Test
    public void aFailedBatchIsKeptWholeAndABatchInFlightIsNotSentAgain() {
        // While the gate is shut, a batch holding log b stays in flight (it waits before posting).
        CountDownLatch[] gate = {new CountDownLatch(0)};
        // getSendData for b blocks on gate[0]. The first latch has a count of 0, so the first
        // batch passes through at once.
        ILog b = new GameLog("b", "2") {
            @Override
            public JSONObject getSendData() {
                try {
                    gate[0].await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.getSendData();
            }
        };
        List<ILog> logs = Arrays.asList(new GameLog("a", "1"), b);
        HashMap<String, List<ILog>> map = new HashMap<>();
        map.put(URL + "_down", logs);
        AppLogReport.sendCacheLogs(map);
        // The batch to the down URL fails and both logs, a and b, are cached together.
        // isSendingCache turns false once that batch is over.
        assertTrue(waitFor(() -> cached() == 2 && !AppLogReport.isSendingCache(), 10000));

        map.clear();
        map.put(URL, logs);
        // The gate is now shut, so the first send stays in flight while the second call is made,
        // and that second call must not start another batch.
        gate[0] = new CountDownLatch(1);
        AppLogReport.sendCacheLogs(map);
        AppLogReport.sendCacheLogs(map);
        gate[0].countDown();
        // Exactly one batch arrives, carrying a then b in order, and no second one follows within
        // the next 1500.
        assertTrue(waitFor(() -> batches() == 1, 10000));
        assertFalse(waitFor(() -> batches() > 1, 1500));
        assertEquals(Arrays.asList("a:1", "b:2"), ServerLogs.events(server));
    }
}
