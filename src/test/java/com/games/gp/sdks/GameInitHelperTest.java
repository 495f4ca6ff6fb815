/*
 * Checks two start-up paths of the SDK against the test game server: server parameters that switch
 * SDK and game event logs on and off, and the reporting of login results with install tracking
 * retried after a failed send. Each test starts from GameInitHelper.doInit on a fresh activity
 * with the server's game-log and tracking records emptied. It then polls ServerLogs.events, where
 * a report such as reportGameLog("boss_win", "3") appears as "boss_win:3".
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.ServerLogs;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameInitHelperTest extends SdkTestBase {

    /**
     * Clearing after doInit keeps logs sent during start-up out of each test's checks.
     */
    @Before
    public void init() {
        GameInitHelper.doInit(Robolectric.setupActivity(Activity.class));
        ServerLogs.logs(server, "core.gameLogs").clear();
        ServerLogs.logs(server, "core.tracking").clear();
    }

    @Test
    public void serverParametersSwitchTheLogs() throws Exception {
        // The server's parameter object is changed in place. The saved text lets the finally block
        // put back the three changed keys even if the fetch throws, so later tests get the usual
        // parameters.
        JSONObject params = (JSONObject) server.content("params");
        String saved = params.toString();
        params.put("sys_events", 0).put("disableAdLog", 1).put("events", new JSONArray().put("boss_win"));
        try {
            GlobalHelper.getUserImpl().getParamConfig();
        } finally {
            JSONObject old = new JSONObject(saved);
            for (String key : new String[]{"sys_events", "disableAdLog", "events"}) {
                params.put(key, old.get(key));
            }
        }
        // After the fetch, isSendLog is false and sys_events_send is stored as 0. isSendLog is
        // then forced true so that the global switch is not what filters the three reports below.
        assertFalse(Constants.isSendLog);
        Constants.isSendLog = true;
        assertEquals(0, DataCenter.GetIntFromSp("sys_events_send", 1));
        // Only boss_win is in the server's events list. shop_open is not listed, and the _startup
        // SDK event is off with sys_events 0, so both are checked absent once boss_win has
        // arrived.
        AppLog.reportSDKEvents("_startup", "");
        AppLog.reportGameLog("shop_open", "1");
        AppLog.reportGameLog("boss_win", "3");
        assertTrue(waitFor(() -> ServerLogs.events(server).contains("boss_win:3"), 10000));
        assertFalse(ServerLogs.events(server).contains("shop_open:1"));
        assertFalse(ServerLogs.events(server).contains("_startup:"));
    }

    @Test
    public void loginResultsAreReportedAndInstallTrackingIsRetried() throws Exception {
        // tracking state left by earlier tests in this process
        ((AtomicBoolean) appLogField("isSending")).set(false);
        ((AtomicInteger) appLogField("retryTime")).set(0);
        // The tracking URL stays altered only until the stored retryTimes reaches 1. The finally
        // block restores it even on timeout, so later retries and other tests post to the real
        // address.
        String url = LogUrlConfig.URL_TRACKING;
        LogUrlConfig.URL_TRACKING = url.replace("https://", "");
        try {
            // the first try gets no answer
            GlobalHelper.getConnectImpl().onRegResult(true);
            assertTrue(waitFor(() -> DataCenter.GetIntFromSp("retryTimes", 0) == 1, 5000));
        } finally {
            LogUrlConfig.URL_TRACKING = url;
        }
        // Retries go on until the stored count reaches 6. onLoginResult(false) then adds the fail
        // event, and all three login events must reach the server.
        assertTrue(waitFor(() -> DataCenter.GetIntFromSp("retryTimes", 0) == 6, 10000));
        GlobalHelper.getConnectImpl().onLoginResult(false);
        assertTrue(waitFor(() -> ServerLogs.events(server).containsAll(
                Arrays.asList("_loginEvent:reg", "_loginEvent:success", "_loginEvent:fail")), 10000));
        // Only one tracking record reached the server in spite of the retries, and it reports os
        // android.
        List<JSONObject> tracking = ServerLogs.logs(server, "core.tracking");
        assertEquals(1, tracking.size());
        assertEquals("android", tracking.get(0).getString("os"));
    }

    /**
     * Reads a static field of AppLog by reflection, so get takes null in place of an instance;
     * setAccessible lets the test reach a private field.
     */
    private static Object appLogField(String name) throws Exception {
        Field f = AppLog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
