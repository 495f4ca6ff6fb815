/*
 * Exercises the account flow against the game server from SdkTestBase: guest registration and
 * login, the saved login record, renaming, CD keys, rank scores and host switching. Before each
 * test, setUp binds a fresh activity, points URLConfig.SERVER_ROOT at ROOT and calls newStart, so
 * that a later userLogin acts like a cold start that can only use what was saved on the device.
 * Assertions read the server's recorded requests by path, and the server's state maps. The tests
 * edit those maps to make an account vanish or a host stop answering.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.GlobalHelper;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserImplTest extends SdkTestBase {
    /**
     * Default server root. The setHost tests move away from it and come back, and the checkHost
     * test puts it back in a finally block so the next test starts here.
     */
    private static final String ROOT = "https://api.gamesvc.example/";
    private Activity act;
    private IUser user;

    /** A fresh game activity; the session's account is forgotten, as after a new start. */
    @Before
    public void setUp() throws Exception {
        act = Robolectric.setupActivity(Activity.class);
        GlobalHelper.setCurrentActivity(act);
        URLConfig.SERVER_ROOT = ROOT;
        newStart();
        user = GlobalHelper.getUserImpl();
    }

    /**
     * Clears the static session fields kept between logins: the current account, the registration
     * time and the private static tryLoginTimes counter. The counter is reached by reflection
     * because it is private, and setInt(null, 0) works because the field is static. After this, a
     * second userLogin in the same test has to start from the saved record, as after a relaunch.
     */
    private static void newStart() throws Exception {
        Global.curAccount = null;
        Global.regTime = 0;
        Field f = UserImpl.class.getDeclaredField("tryLoginTimes");
        f.setAccessible(true);
        f.setInt(null, 0);
    }

    /**
     * A null result from an SDK call fails here as an assertion, not later as a JSONException.
     */
    private static JSONObject json(String s) throws Exception {
        assertNotNull(s);
        return new JSONObject(s);
    }

    @Test
    public void firstStartRegistersThenALaterStartLogsInFromTheSavedRecord() throws Exception {
        // With no saved record, userLogin first registers a guest through user/quickReg, then logs
        // in as "guest" plus the new uid.
        assertTrue(user.userLogin());
        assertNotNull(server.lastRequest("user/quickReg"));
        GameServer.Request login = server.lastRequest("user/login");
        String uid = user.getUserId();
        assertEquals("guest" + uid, login.json.getString("username"));
        // On this first login times is 0 and loginDays is 1.
        assertEquals("0", login.json.getString("times"));
        assertEquals("1", login.json.getString("loginDays"));
        assertEquals("Guest" + uid, user.getNickName());
        long regTime = user.getRegTime();
        assertTrue(regTime > 0);
        assertNotNull(server.lastRequest("game/getAllParam"));

        // Second start: the record saved by the first login is used, so no quickReg is sent. times
        // goes from 0 to 1 while loginDays stays 1.
        newStart();
        server.clearRequests();
        assertTrue(user.userLogin());
        assertNull(server.lastRequest("user/quickReg"));
        login = server.lastRequest("user/login");
        assertEquals("guest" + uid, login.json.getString("username"));
        assertEquals("1", login.json.getString("times"));
        assertEquals("1", login.json.getString("loginDays"));
        assertEquals(uid, user.getUserId());
        // regTime matches even though newStart zeroed Global.regTime, so it is read back from
        // saved data rather than kept in memory.
        assertEquals(regTime, user.getRegTime());
    }

    @Test
    public void anAccountTheServerNoLongerKnowsIsForgottenAndTheFailedLoginIsRetried() throws Exception {
        assertTrue(user.userLogin());
        String old = user.getUserId();
        // Removing the guest from the server's account map leaves the saved record pointing at an
        // account the server no longer has.
        Map<String, JSONObject> users = server.state("account.users", ConcurrentHashMap::new);
        users.remove("guest" + old);

        newStart();
        // The first login after that fails and drops the saved record. The next userLogin has no
        // record, so it registers a fresh guest with a different uid.
        assertFalse(user.userLogin());
        assertNull(UserAPI.getLastLoginRecord(act));
        assertTrue(user.userLogin());
        User again = UserAPI.getLastLoginRecord(act);
        assertFalse(old.equals(String.valueOf(again.uid)));
    }

    @Test
    public void aLoginBeforeAnyActivityFailsAndALaterOneLogsIn() throws Exception {
        // With no current activity userLogin returns false. Setting the activity again is enough
        // for the next call to succeed and reach user/login.
        GlobalHelper.setCurrentActivity(null);
        assertFalse(user.userLogin());
        GlobalHelper.setCurrentActivity(act);
        assertTrue(user.userLogin());
        assertNotNull(server.lastRequest("user/login"));
    }

    @Test
    public void passportKeyOutputReadsBackWithTheSameKey() {
        // Applying passport_key twice with the same key returns the input, so one call both
        // encodes and decodes.
        assertEquals("level 12", EncryptUtil.passport_key(EncryptUtil.passport_key("level 12", "k"), "k"));
    }

    @Test
    public void savedRecordsBelongToTheServerTheyWereMadeOn() throws Exception {
        // The saved login record is looked up per server root. After setHost to another host none
        // is found, and switching back to ROOT finds the same uid again.
        assertTrue(user.userLogin());
        String uid = user.getUserId();
        user.setHost("https://sg.gamesvc.example/");
        assertNull(UserAPI.getLastLoginRecord(act));
        user.setHost(ROOT);
        assertEquals(uid, String.valueOf(UserAPI.getLastLoginRecord(act).uid));
    }

    @Test
    public void updateUserInfoRenamesThePlayerAndACDKeyGivesItsGiftOnce() throws Exception {
        assertTrue(user.userLogin());
        // updateUserInfo returns a JSON string in which status 1 means success. The new nickname
        // survives newStart, so it is saved, not only held in memory.
        assertEquals(1, json(user.updateUserInfo("5550100", "Hero")).getInt("status"));
        assertEquals("Hero", user.getNickName());
        newStart();
        assertEquals("Hero", user.getNickName());

        List<String> cdkeys = new ArrayList<>();
        // doInit registers the callback. Only onGotCDKey records anything; the other methods are
        // required by SDKCallbackInf and left empty.
        user.doInit(new SDKCallbackInf() {
            public void onGotCDKey(String data) {
                cdkeys.add(data);
            }

            public void OnMailCountChanged() {
            }

            public void giveUserReward(String value) {
            }

            public void jumpPage(String page) {
            }

            public String GetActivityNeedDataJson() {
                return null;
            }

            public ActivityData GetActivityNeedData() {
                return null;
            }
        });
        // Redeeming WELCOME100 gives status 1 and data "gold*100", and the same JSON is handed to
        // onGotCDKey.
        JSONObject gift = json(user.getCDKey("WELCOME100", true));
        assertEquals(1, gift.getInt("status"));
        assertEquals("gold*100", gift.getString("data"));
        assertEquals(gift.toString(), new JSONObject(cdkeys.get(0)).toString());
        // A second redemption of the same key gets a status other than 1, and no second callback
        // arrives, so cdkeys keeps a single entry.
        assertTrue(json(user.getCDKey("WELCOME100", false)).getInt("status") != 1);
        assertEquals(1, cdkeys.size());
    }

    @Test
    public void uploadedScoresComeBackRankedHighestFirst() throws Exception {
        assertTrue(user.userLogin());
        String first = user.getUserId();
        // The first guest uploads 300. quickReg then registers a second account, and the ranking
        // shows that the 500 upload is made as that new account.
        user.uploadRankScore(300);
        Protocol<User> other = UserAPI.quickReg(act);
        assertEquals(1, other.head.status);
        user.uploadRankScore(500);

        JSONObject ranks = json(user.getRanksData());
        JSONArray data = ranks.getJSONArray("data");
        assertEquals(String.valueOf(other.body.uid), data.getJSONObject(0).getString("uid"));
        assertEquals(500, data.getJSONObject(0).getInt("score"));
        assertEquals(first, data.getJSONObject(1).getString("uid"));
        // The current account, the one with 500, has rank 1 in "my", so ranks count from 1.
        assertEquals(1, ranks.getJSONObject("my").getInt("rank"));
        assertEquals(1, json(user.uploadUserRankData()).getInt("status"));
    }

    @Test
    public void setHostMovesTheRequestsAndCheckHostKeepsTheFirstHostThatAnswers() throws Exception {
        // setHost changes where later requests go. Request.host holds only the host name, without
        // scheme or path.
        user.setHost("https://sg.gamesvc.example/");
        user.getRanksData();
        assertEquals("sg.gamesvc.example", server.lastRequest("ranks/getRanks").host);

        // Hosts added to downHosts do not answer. checkHost runs asynchronously and reports
        // through its callback whether some host answered. With the us host down it settles on the
        // sg host and stores it in URLConfig.SERVER_ROOT.
        Set<String> down = server.state("account.downHosts", ConcurrentHashMap::newKeySet);
        down.add("us.sdkhost.example");
        try {
            Boolean[] got = {null};
            user.checkHost(v -> got[0] = v);
            assertTrue(waitFor(() -> got[0] != null, 10000));
            assertTrue(got[0]);
            assertEquals("https://sg.sdkhost.example/", URLConfig.SERVER_ROOT);

            // With both hosts down, the callback gets false and SERVER_ROOT keeps the value it had
            // before the call.
            down.add("sg.sdkhost.example");
            URLConfig.SERVER_ROOT = ROOT;
            got[0] = null;
            user.checkHost(v -> got[0] = v);
            assertTrue(waitFor(() -> got[0] != null, 10000));
            assertFalse(got[0]);
            assertEquals(ROOT, URLConfig.SERVER_ROOT);
        } finally {
            // The down set is server state shared with later tests, so it is emptied even when an
            // assertion above fails.
            down.clear();
            URLConfig.SERVER_ROOT = ROOT;
        }
    }
}
