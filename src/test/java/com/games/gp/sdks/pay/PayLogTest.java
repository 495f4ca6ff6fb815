/*
 * Checks the pay log and the queue of pay checks that got no answer, both kept as JSON arrays in
 * the app's files directory. A started session flushed at start reaches the server as an
 * sdk_pay_log record and leaves pay.log empty. A check against an unreachable server is queued in
 * checker.log, and its try count rises with each flush until it is dropped after the fifth. A
 * queued check is resent and removed once the server answers.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;

import gameserver.GameServer;

import java.io.File;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The pay log and the retry queue of unanswered pay checks, flushed as the game starts. */
public class PayLogTest extends SdkTestBase {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
    }

    /** Waits for a pay-log record of that product to reach the server, and returns it. */
    static JSONObject awaitPayLog(String product) {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (GameServer.Request r : server.requests()) {
                try {
                    JSONObject rec = new JSONObject(r.param("pay_data"));
                    if (r.path.endsWith("sdk_pay_log") && product.equals(rec.optString("product"))) {
                        found[0] = rec;
                        return true;
                    }
                } catch (Exception notARecord) {
                    // another request
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    /** The queued check of that product in checker.log, or null. */
    private JSONObject queued(String product) {
        // The loop allows readJSONArray to return null and treats that as an empty queue.
        JSONArray arr = FileUtil.readJSONArray(new File(activity.getFilesDir(), "checker.log"));
        for (int i = 0; arr != null && i < arr.length(); i++) {
            if (product.equals(arr.optJSONObject(i).optString("product_id"))) {
                return arr.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void unfinishedSessionIsSentAtStart() throws Exception {
        PayLogManager.startSession(activity, 5, "coins_5", "1.99", "gp");
        PayLogManager.flush(true);
        JSONObject rec = awaitPayLog("coins_5");
        assertEquals(1, rec.getInt("flag"));
        assertEquals(1, rec.getInt("flush"));
        assertTrue(rec.has("send_time"));
        assertTrue("seconds since the game started", rec.getLong("st") < 24 * 3600);
        File log = new File(activity.getFilesDir(), "pay.log");
        assertTrue(waitFor(() -> FileUtil.readJSONArray(log).length() == 0, 5000));
    }

    @Test
    public void unansweredCheckIsQueuedRetriedAndResent() throws Exception {
        String live = System.getProperty("sdk.server");
        boolean[] ok = {true};
        // A server socket on port 0 gets a free port and is closed at once, so sdk.server points
        // at a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("sdk.server", "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // no answer: queued, each later try counted, dropped after the fifth
            PayChecker.doCheck(new JSONObject().put("product_id", "coins_d"), "gp", (r, msg) -> ok[0] = r);
            assertFalse(ok[0]);
            assertEquals(1, queued("coins_d").getInt("times"));
            // Each flush retries once more and raises times to 2, 3, 4 and 5 in turn.
            for (int t = 2; t <= 5; t++) {
                final int times = t;
                PayChecker.flushLogs(true);
                assertTrue(waitFor(() -> {
                    JSONObject q = queued("coins_d"); // one read: a failed retry is removed, then written back
                    return q != null && q.optInt("times") == times;
                }, 5000));
            }
            // A sixth flush fails again, and the entry is dropped rather than written back.
            PayChecker.flushLogs(true);
            assertTrue(waitFor(() -> queued("coins_d") == null, 5000));
            PayChecker.doCheck(new JSONObject().put("product_id", "coins_r"), "gp", null);
        } finally {
            System.setProperty("sdk.server", live);
        }
        // answered at the next start: sent again as it was, then removed from the queue
        PayChecker.flushLogs(true);
        assertTrue(waitFor(() -> queued("coins_r") == null, 5000));
        GameServer.Request r = null;
        // The last request carrying coins_r is the one sent by this flush.
        for (GameServer.Request q : server.requests()) {
            r = "coins_r".equals(q.param("product_id")) ? q : r;
        }
        assertEquals("gp", r.param("platform"));
        assertEquals("1", r.param("flush"));
        assertFalse(r.json.has("id"));
    }
}
