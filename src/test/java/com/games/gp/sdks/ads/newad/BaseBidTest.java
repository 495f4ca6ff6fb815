/*
 * Drives the ad controllers and AdAPIV2, then checks the messages they send to the game. Each line
 * from unityLines reads as the event object name, the method, then a JSON payload. start binds a
 * fresh activity and sets the object name to OBJ. awaitAd then waits for a line whose method
 * matches and whose payload contains a fragment, usually the revert value from the ad item, so
 * each request can be told apart.
 */
package com.games.gp.sdks.ads.newad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules under the ad jobs: waiting for the network's init, its failure, the ad cache. */
public class BaseBidTest extends SdkTestBase {
    private static final String OBJ = "AdRules";

    @Before
    public void start() {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AdAPIV2.setEventObjName(OBJ);
    }

    /**
     * Builds an ad item from its JSON fields. revert comes back in the ad callbacks, which is how
     * a result is matched to the call that caused it.
     */
    private static BiddingItem item(String plat, int type, String appId, String unit, String revert) {
        return BiddingItem.parse("{\"plat\":\"" + plat + "\",\"type\":" + type + ",\"appId\":\"" + appId
                + "\",\"appUnit\":\"" + unit + "\",\"revert\":\"" + revert + "\"}");
    }

    /**
     * Lines have the form "<obj> <method> <payload>", so the prefix check plus a payload fragment
     * picks out a single callback.
     */
    private static boolean awaitAd(String method, String text) {
        return waitFor(() -> unityLines().stream().anyMatch(l -> l.startsWith(OBJ + " " + method + " ")
                && l.contains(text)), 5000);
    }

    @Test
    public void loadsWaitForInitAndAFailedInitIsTriedAgain() {
        // Both loads are made before the network has finished its init, and both succeed. So loads
        // made during init are kept and run once it completes.
        UnityController waiting = new UnityController();
        waiting.load(item("unity", 1, "5000001", "u_wait", "w1"));
        waiting.load(item("unity", 1, "5000001", "u_wait2", "w2"));
        assertTrue(awaitAd("onLoadSuccess", "\"w1\"") && awaitAd("onLoadSuccess", "\"w2\""));

        UnityController failing = new UnityController();
        // An empty appId makes init fail, and the pending load gets onLoadFail with code -1 and
        // msg "init fail". A later load on the same controller with a valid appId starts init
        // again and succeeds.
        failing.load(item("unity", 1, "", "u_fail", "f1"));
        assertTrue(awaitAd("onLoadFail", "{\"code\":-1,\"msg\":\"init fail\",\"revert\":\"f1\"}"));
        failing.load(item("unity", 1, "5000001", "u_fail", "f2"));
        assertTrue(awaitAd("onLoadSuccess", "\"f2\""));
    }

    @Test
    public void anAdIsShownOnceAndFailuresAreReported() {
        String ad = "{\"plat\":\"admob\",\"type\":1,\"appId\":\"ca-app\",\"appUnit\":\"u_once\",\"revert\":\"o\"}";
        // Showing before any load fails with "cache error". After a load, one show plays through
        // to onClose, and a second show of the same ad fails again. So one show uses up the cached
        // ad, giving two cache errors in all.
        AdAPIV2.ShowAd(1, ad);
        assertTrue(awaitAd("onPlayFail", "\"msg\":\"cache error\",\"revert\":\"o\""));
        AdAPIV2.LoadAd(1, "[" + ad + "]");
        assertTrue(awaitAd("onLoadSuccess", "\"o\""));
        AdAPIV2.ShowAd(1, ad);
        assertTrue(awaitAd("onClose", "\"o\""));
        AdAPIV2.ShowAd(1, ad);
        assertTrue(waitFor(() -> unityLines().stream().filter(l -> l.contains("cache error")).count() == 2, 5000));

        // A banner that cannot load and a Unity ad shown unloaded say so.
        AdAPIV2.LoadAd(3, "[{\"plat\":\"admob\",\"type\":3,\"appId\":\"ca-app\",\"appUnit\":\"\",\"revert\":\"nb\"}]");
        // An empty appUnit makes the banner load fail, reported under revert "nb".
        assertTrue(awaitAd("onLoadFail", "\"nb\""));
        AdAPIV2.ShowAd(1, "{\"plat\":\"unity\",\"type\":1,\"appUnit\":\"u_never\",\"revert\":\"n\"}");
        assertTrue(awaitAd("onPlayFail", "\"n\""));
        // The unloaded Unity ad reports only a play failure; no onLoadFail is sent for its revert.
        assertFalse(unityLines().stream().anyMatch(l -> l.contains("onLoadFail") && l.contains("\"n\"")));
    }
}
