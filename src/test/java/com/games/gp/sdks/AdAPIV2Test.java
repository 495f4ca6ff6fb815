/*
 * Drives the ad calls that the game's scripts make on AdAPIV2 under Robolectric. It checks the
 * callbacks sent to the event object, the requests that reach the test game server, and the banner
 * views. Each test first makes a freshly built activity the current one and names the event object
 * AdEvents. Callbacks are found in unityLines by the object, the method and the slot's revert
 * value. The cases cover where the ad config comes from, load and show on each network, unknown
 * platforms, failing banners, banner layout, logging and the VIP flag.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.newad.BannerManager;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseRemoteConfigManager;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gameserver.GameServer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The ad jobs as the game's scripts call them through AdAPIV2. */
public class AdAPIV2Test extends SdkTestBase {
    /**
     * Every callback awaited here must be addressed to this object, which start sets before each
     * test.
     */
    private static final String OBJ = "AdEvents";

    @Before
    public void start() {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AdAPIV2.setEventObjName(OBJ);
    }

    /** One ad slot as the game passes it; revert tells the callbacks apart. */
    static String item(String plat, int type, String appId, String appKey, String unit, String revert) {
        // The JSON is built by concatenation without escaping, so arguments must hold no quotes or
        // backslashes; type goes out as a number and every other field as a string.
        return "{\"plat\":\"" + plat + "\",\"type\":" + type + ",\"appId\":\"" + appId + "\",\"appKey\":\"" + appKey
                + "\",\"appUnit\":\"" + unit + "\",\"revert\":\"" + revert + "\"}";
    }

    /** Waits for the callback method to the event object for the slot with that revert. */
    static boolean awaitAd(String method, String revert) {
        // A line matches when it starts with "AdEvents <method> " and contains the revert pair,
        // e.g. "revert":"admob_1"; the wait lasts up to 5000 ms.
        return waitFor(() -> unityLines().stream().anyMatch(l -> l.startsWith(OBJ + " " + method + " ")
                && l.contains("\"revert\":\"" + revert + "\"")), 5000);
    }

    @Test
    public void adConfigComesFromServerElseRemoteConfig() throws Exception {
        // Before any fetch the default ad config is empty.
        assertEquals("", AdAPIV2.getDefaultAdConfig());
        AdAPIV2.getAdConfig("AdCfg", "onConfig");
        JSONObject config = new JSONObject(awaitUnity("AdCfg onConfig", 5000));
        // The callback's data must equal the config array the test server serves for "ads",
        // compared as JSON text.
        JSONArray served = ((JSONObject) server.content("ads")).getJSONArray("config");
        assertEquals(served.toString(), config.getJSONArray("data").toString());
        // The same fetch also posts sdk/pushData carrying adversion "12".
        assertEquals("12", awaitRequest("sdk/pushData", 1000).json.getString("adversion"));

        // With the ad server out of reach, the remote config value answers.
        String saved = System.getProperty("sdk.server");
        // The remote value is set, the module re-initialised, and the test waits until
        // FirebaseHelper reads it back, all before the server is cut off.
        FirebaseRemoteConfig.setRemoteValue("lt_bidding_ads", "[\"remote\"]");
        FirebaseRemoteConfigManager.initModule();
        assertTrue(waitFor(() -> "[\"remote\"]".equals(FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "")), 3000));
        try {
            System.setProperty("sdk.server", "127.0.0.1:1");
            AdAPIV2.getAdConfig("AdCfg", "onConfig");
            assertEquals("[\"remote\"]", awaitUnity("AdCfg onConfig", 5000));
        } finally {
            // Restores the server property and clears the remote value, re-initialising the module
            // so later tests see neither.
            System.setProperty("sdk.server", saved);
            FirebaseRemoteConfig.setRemoteValue("lt_bidding_ads", null);
            FirebaseRemoteConfigManager.initModule();
        }
    }

    @Test
    public void loadAndShowOnEveryNetwork() {
        // plat, type, appId, appKey, callbacks of a show (GMG: until the player closes it)
        Object[][] cases = {
            {"admob", 1, "ca-app", "", "onStartShow onPlaySuccess onClose"},
            {"admob", 2, "ca-app", "", "onStartShow onPlaySuccess onClose"},
            {"admob", 3, "ca-app", "", "onPlaySuccess"},
            {"admobmediation", 1, "ca-app", "", "onStartShow onPlaySuccess onClose"},
            {"admobmediation", 2, "ca-app", "", "onStartShow onPlaySuccess onClose"},
            {"admobmediation", 3, "ca-app", "", "onPlaySuccess"},
            {"mobvista", 1, "100001", "key", "onStartShow onPlaySuccess onClose"},
            {"mobvista", 2, "100001", "key", "onStartShow onPlaySuccess onClose"},
            {"toutiao", 1, "8000001", "", "onStartShow onPlaySuccess"},
            {"tt", 2, "8000001", "", "onStartShow onPlaySuccess"},
            {"tt", 3, "8000001", "", "onStartShow onPlaySuccess"},
            {"unity", 1, "5000001", "", "onStartShow onPlaySuccess onClose"},
            {"unity", 2, "5000001", "", "onStartShow onPlaySuccess onClose"},
            {"facebook", 1, "", "", "onStartShow onPlaySuccess onClose"},
            {"facebook", 2, "", "", "onStartShow onPlaySuccess onClose"},
            {"facebook", 3, "", "", "onPlaySuccess"},
            {"gmg", 1, "", "", "onStartShow"},
        };
        // The revert is plat_type, e.g. "admob_1" with unit "unit_admob_1", so each case's
        // callbacks differ from earlier cases' lines.
        for (Object[] c : cases) {
            String revert = c[0] + "_" + c[1];
            String slot = item((String) c[0], (int) c[1], (String) c[2], (String) c[3], "unit_" + revert, revert);
            // LoadAd takes a JSON array of slots; ShowAd takes a single slot object.
            AdAPIV2.LoadAd((int) c[1], "[" + slot + "]");
            assertTrue(revert + " loads", awaitAd("onLoadSuccess", revert));
            AdAPIV2.ShowAd((int) c[1], slot);
            // Each callback is awaited in the listed order but matched anywhere in the lines, so
            // the order in which they arrived is not checked.
            for (String method : ((String) c[4]).split(" ")) {
                assertTrue(revert + " " + method, awaitAd(method, revert));
            }
        }
        // The house ad ends when the player closes it.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(awaitAd("onPlaySuccess", "gmg_1") && awaitAd("onClose", "gmg_1"));

        // The app-open ad shows as soon as it has loaded.
        AdAPIV2.LoadAd(4, "[" + item("admob", 4, "ca-app", "", "unit_open", "open") + "]");
        // No ShowAd is made for type 4: all three callbacks must come from LoadAd alone.
        assertTrue(awaitAd("onLoadSuccess", "open") && awaitAd("onStartShow", "open") && awaitAd("onPlaySuccess", "open"));
    }

    @Test
    public void aLoadGoesOnPastAnUnknownPlatform() {
        // The vivo slot comes first in the array, and the load must still reach the admob slot
        // after it.
        AdAPIV2.LoadAd(1, "[" + item("vivo", 1, "v", "", "unit_v", "v") + "," + item("admob", 1, "ca-app", "", "unit_next", "next") + "]");
        assertTrue(awaitAd("onLoadSuccess", "next"));
    }

    @Test
    public void aBannerThatCannotLoadSaysSo() {
        for (String plat : new String[] {"admob", "admobmediation"}) {
            // An empty ad unit must make each banner load end in onLoadFail.
            AdAPIV2.LoadAd(3, "[" + item(plat, 3, "ca-app", "", "", plat + "_nb") + "]");
            assertTrue(plat, awaitAd("onLoadFail", plat + "_nb"));
        }
    }

    @Test
    public void hasAdTypeFollowsEachNetwork() {
        // Mixed-case "TouTiao" is accepted, and an unknown type such as 9 is refused even for
        // admob.
        assertTrue(AdAPIV2.hasAdType("admob", 4));
        assertTrue(AdAPIV2.hasAdType("TouTiao", 3));
        assertFalse(AdAPIV2.hasAdType("admobmediation", 4));
        assertFalse(AdAPIV2.hasAdType("mobvista", 3));
        assertTrue(AdAPIV2.hasAdType("gmg", 1));
        assertFalse(AdAPIV2.hasAdType("vivo", 1));
        assertFalse(AdAPIV2.hasAdType("applovin", 1));
        assertFalse(AdAPIV2.hasAdType("admob", 9));
    }

    @Test
    public void bannerShowsHidesAndMoves() {
        // bgColor -16776961 is 0xFF0000FF as a signed int (opaque blue), which is checked on the
        // container below.
        String bottom = "{\"plat\":\"admob\",\"type\":3,\"appId\":\"ca-app\",\"appUnit\":\"unit_b\",\"revert\":\"b\","
                + "\"bottom\":true,\"bgColor\":-16776961}";
        AdAPIV2.LoadAd(3, "[" + bottom + "]");
        assertTrue(awaitAd("onLoadSuccess", "b"));
        AdAPIV2.ShowAd(3, bottom);
        assertTrue(awaitAd("onPlaySuccess", "b"));
        View container = BannerManager.getBannerContainer();
        View banner = BannerManager.getBannerView("unit_b");
        assertTrue(AdAPIV2.isBannerShown());
        // getBannerHeight gives 50 while the banner is shown and 0 after hideBanner.
        assertEquals(50, AdAPIV2.getBannerHeight());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        assertEquals(0xFF0000FF, ((ColorDrawable) container.getBackground()).getColor());

        AdAPIV2.hideBanner();
        idle();
        assertFalse(AdAPIV2.isBannerShown());
        assertEquals(0, AdAPIV2.getBannerHeight());
        assertEquals(View.GONE, container.getVisibility());

        // A mediation banner at the top replaces the admob one.
        String top = item("admobmediation", 3, "ca-app", "", "unit_t", "t").replace("}", ",\"bottom\":false}");
        // The test expects the first ShowAd of a slot that was never loaded to load it, and the
        // second ShowAd to show it.
        AdAPIV2.ShowAd(3, top);
        assertTrue(awaitAd("onLoadSuccess", "t"));
        AdAPIV2.ShowAd(3, top);
        assertTrue(awaitAd("onPlaySuccess", "t"));
        assertTrue(AdAPIV2.isBannerShown());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // The container is reused with top gravity, while the earlier admob banner view is set to
        // GONE.
        assertEquals(View.GONE, banner.getVisibility());
        AdAPIV2.hideBanner();
        idle();
    }

    @Test
    public void adLogFirebaseLogAndVip() throws Exception {
        // The call with unit "no_advance" must send no log: only the unit_x call reaches logger,
        // as the count of 1 checks.
        AdAPIV2.sendLTLog("admob", 2, 3, null, "no_advance");
        AdAPIV2.sendLTLog("admob", 2, 3, null, "unit_x");
        GameServer.Request log = awaitRequest("logger", 5000);
        // The null fourth argument is sent as the text "null", and ad_type and site are sent as
        // strings.
        assertEquals("{\"adversion\":\"12\",\"token\":\"\",\"type\":\"admob\",\"ad_type\":\"2\",\"result\":\"null\","
                + "\"site\":\"3\",\"unit\":\"unit_x\"}", log.json.toString());
        List<GameServer.Request> all = server.requests();
        assertEquals(1, all.stream().filter(r -> r.path.endsWith("logger")).count());

        AdAPIV2.sendFirebaseLog("ad_show", "admob");
        assertNotNull(awaitOut("FirebaseAnalytics logEvent ad_show {param=admob}", 1000));

        assertFalse(AdAPIV2.checkIsVIP());
        // VIP status follows is_ad_vip in shared prefs, where 1 means VIP; it is reset to 0 so
        // later tests start without VIP.
        DataCenter.SetIntToSp("is_ad_vip", 1);
        assertTrue(AdAPIV2.checkIsVIP());
        DataCenter.SetIntToSp("is_ad_vip", 0);
    }
}
