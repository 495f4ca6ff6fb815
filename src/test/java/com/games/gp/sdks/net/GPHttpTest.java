/*
 * Reaches into GPHttp's private static flags to check two paths. In sandbox mode, log posts go to
 * the test log host, while URLs already on the test host or carrying uidAssignTime are left
 * unchanged. Before remote config has loaded, a call whose reply lacks data falls back to a remote
 * value keyed by the URL's last segment. A refused reply returns an empty string and shows an exit
 * dialog. Every flag touched is static, so each test restores it in finally.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.utils.GlobalHelper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GPHttpTest extends SdkTestBase {

    @Before
    public void activity() {
        GlobalHelper.setCurrentActivity(Robolectric.setupActivity(Activity.class));
    }

    /**
     * Returns an accessible private field of GPHttp; the fields read here are static, so get and
     * set take null.
     */
    private static Field field(String name) throws Exception {
        Field f = GPHttp.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void sandboxSendsToTheTestHost() throws Exception {
        AtomicBoolean sandbox = (AtomicBoolean) field("isSanbox").get(null);
        boolean decided = field("isSandboxDecided").getBoolean(null);
        boolean was = sandbox.get();
        // Marking the sandbox as decided and forcing it on puts posts on the sandbox path for this
        // test only.
        field("isSandboxDecided").setBoolean(null, true);
        sandbox.set(true);
        try {
            GPHttp.postLog("https://log.gamesvc.example/game_log", new JSONObject().put("event", "sandbox"));
            // The log URL's host is swapped for logtest. The two toSandboxUrl cases show URLs that
            // are returned as given.
            assertEquals("logtest.gamesvc.example", server.lastRequest("game_log").host);
            assertEquals("https://apitest.gamesvc.example/a", GPHttp.toSandboxUrl("https://apitest.gamesvc.example/a"));
            assertEquals("https://api.gamesvc.example/a?uidAssignTime=1",
                    GPHttp.toSandboxUrl("https://api.gamesvc.example/a?uidAssignTime=1"));
        } finally {
            sandbox.set(was);
            field("isSandboxDecided").setBoolean(null, decided);
        }
    }

    @Test
    public void keywordCallsFallBackToRemoteConfigAndRefusalsShowTheExitDialog() throws Exception {
        IConnect program = GlobalHelper.getConnectImplNoDef();
        boolean getter = field("isRemoteConfigLoaded").getBoolean(null);
        // Remote config is marked as not loaded, so a reply without data is answered from the stub
        // below.
        GPHttp.setRemoteConfigComplete(false);
        GlobalHelper.setConnectImpl(new IConnect() {
            // Only the key noSuchPath has a remote value; every other key gets its default.
            public String getRemoteStringParam(String key, String def) {
                return "noSuchPath".equals(key) ? "{\"data\":[1,2]}" : def;
            }

            public void onLoginResult(boolean ret) {
            }

            public void onRegResult(boolean ret) {
            }

            public void onGotPacksList(String packs) {
            }
        });
        try {
            // the server answers this path with status 0 and no "data": the remote value is used
            assertEquals("{\"data\":[1,2]}", GPHttp.postString("https://api.gamesvc.example/noSuchPath", "data", null));
            // a usable reply is returned as it is; nothing remote for "get" and a refused reply gives ""
            String reply = GPHttp.postString("https://api.gamesvc.example/paramConfig/get", "param",
                    new JSONObject().put("google_service", 1));
            assertEquals(1, new JSONObject(reply).getInt("status"));
            // An empty param object is refused, so postString returns empty. Once idle runs the
            // posted work, an exit dialog titled Tips shows error 40001.
            assertEquals("", GPHttp.postString("https://api.gamesvc.example/paramConfig/get", "param", new JSONObject()));
            idle();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(exit.isShowing());
            assertEquals("Tips|error: 40001", shadowOf(exit).getTitle() + "|" + shadowOf(exit).getMessage());
        } finally {
            GlobalHelper.setConnectImpl(program);
            field("isRemoteConfigLoaded").setBoolean(null, getter);
        }
    }
}
