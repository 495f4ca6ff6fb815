/*
 * Drives the account API the way the game does and checks its replies against the test server's
 * account and log-off state. setUp gives each test a fresh activity, freshly initialised services
 * and a unique Android ID, so server entries keyed by device do not carry over between tests.
 * Replies reach Unity as JSON and are read through answer. A call within one second of the
 * previous one is dropped, so every step that calls the API again first sleeps 1.1 seconds.
 */
package com.games.gp.sdks.forgeshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountAPITest extends SdkTestBase {
    private Activity act;

    /** The game activity with Play Games started (no account is signed in on this machine). */
    @Before
    public void setUp() throws Exception {
        act = Robolectric.setupActivity(Activity.class);
        GlobalHelper.setCurrentActivity(act);
        ServicesHelper.initServics();
        // The nanoTime suffix makes the ID unique per test; the server's log-off map is keyed by
        // this same ID.
        androidId("device-" + System.nanoTime());
        Thread.sleep(1100); // past the repeat guard of an earlier test's call
    }

    private void androidId(String id) {
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Waits up to ten seconds for the Unity message with that object and method prefix. If none
     * came, the test fails naming the prefix; otherwise the message is parsed as JSON.
     */
    private static JSONObject answer(String prefix) throws Exception {
        String ret = awaitUnity(prefix, 10000);
        assertNotNull(prefix, ret);
        return new JSONObject(ret);
    }

    @Test
    public void accountLoginAnswersTheServersUser() throws Exception {
        AccountAPI.accountLogin("", "AccObj", "OnLogin");
        JSONObject r = answer("AccObj OnLogin");
        assertEquals(1, r.getInt("status"));
        // The server keeps accounts by username, so the returned uid must be the one stored for
        // the returned username.
        Map<String, JSONObject> accounts = server.state("game.accounts", HashMap::new);
        assertEquals(accounts.get(r.getString("username")).getString("uid"), r.getString("uid"));
        assertEquals(0, r.getInt("is_play_games_account"));
        assertEquals(r.getString("uid"), AccUserLoginData.Instance().getGuid());

        // Logging out clears both the in-memory guid and the saved account_id preference, which
        // then reads back as empty.
        AccountAPI.quitGameLogin();
        assertNull(AccUserLoginData.Instance().getGuid());
        assertEquals("", GPSharePreSaver.get(act, "account_id", ""));
    }

    @Test
    public void aLoginUnderLogOffReviewShowsTheNotice() throws Exception {
        androidId("device-leaving");
        Map<String, Object> logoff = server.state("game.logoff", HashMap::new);
        // With 2007 listed for this device, the login answers with that status and also shows the
        // notice of an account under review.
        logoff.put("device-leaving", 2007);
        AccountAPI.accountLogin("", "AccObj", "OnLogin");
        assertEquals(2007, answer("AccObj OnLogin").getInt("status"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("being cancelled"));
    }

    @Test
    public void aClearedAccountsLoginShowsTheLoggedOutNoticeWithItsId() throws Exception {
        Map<String, Object> logoff = server.state("game.logoff", HashMap::new);
        // The two devices log in in turn, and each notice must name that login's own uid, so a
        // dialog left over from the first round cannot satisfy the second.
        for (String device : new String[]{"device-cleared-1", "device-cleared-2"}) {
            androidId(device);
            logoff.put(device, 2006);
            AccountAPI.accountLogin("", "AccObj", "OnLogin");
            String uid = answer("AccObj OnLogin").getString("uid");
            assertTrue(uid, waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("game ID: " + uid), 2000));
            Thread.sleep(1100);
        }
    }

    @Test
    public void aSecondCallWithinOneSecondIsDropped() throws Exception {
        AccountAPI.accountLogin("", "AccObj", "OnLogin");
        AccountAPI.bindPlayGames("", "AccObj", "OnBind");
        // Login, bind and login again all fall within the guard window. Only the first login
        // answers, and the 1.5-second wait for any later AccObj reply must come back empty.
        AccountAPI.accountLogin("", "AccObj", "OnLogin");
        answer("AccObj OnLogin");
        assertNull(awaitUnity("AccObj On", 1500));
    }

    @Test
    public void withoutAPlayGamesIdLoginFallsBackToTheAndroidIdButBindFails() throws Exception {
        androidId("device-fallback");
        AccountAPI.accountLogin("", "AccObj", "OnLogin");
        // No Play Games account is signed in, so the username is the Android ID itself. Binding
        // then fails with -40001, and with no Android ID either the login answers status 0.
        assertEquals("device-fallback", answer("AccObj OnLogin").getString("username"));

        Thread.sleep(1100);
        AccountAPI.bindPlayGames("", "AccObj", "OnBind");
        assertEquals(-40001, answer("AccObj OnBind").getInt("status"));

        Thread.sleep(1100);
        androidId(null);
        AccountAPI.accountLogin("", "AccObj", "OnLogin");
        assertEquals(0, answer("AccObj OnLogin").getInt("status"));
    }
}
