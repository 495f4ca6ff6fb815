/*
 * Tests Firebase start-up, the push token handed to the game, remote config values read through
 * FirebaseHelper, and the update dialog driven by the checkUpdate key. A value set with
 * setRemoteValue reaches FirebaseHelper only after FirebaseRemoteConfigManager.initModule fetches
 * again. So the tests wait for a value to appear rather than reading it at once. clearRemote
 * removes each of the four keys these tests set and fetches again, so no value leaks into the next
 * test.
 */
package com.games.gp.sdks.analysis.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Firebase start, FCM token and remote config with its update dialog. */
public class FirebaseTest extends SdkTestBase {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
    }

    @After
    public void clearRemote() {
        // Setting a key to null clears it. The wait for checkUpdate to read empty shows that the
        // new fetch has landed.
        for (String key : new String[]{"checkUpdate", "updateMsg", "lt_bidding_ads", "heartRate"}) {
            FirebaseRemoteConfig.setRemoteValue(key, null);
        }
        FirebaseRemoteConfigManager.initModule();
        waitFor(() -> FirebaseHelper.getRemoteStringParam("checkUpdate", "").isEmpty(), 3000);
    }

    /** Publishes key=value and fetches again, as the next start would. */
    private void publish(String key, String value) {
        FirebaseRemoteConfig.setRemoteValue(key, value);
        FirebaseRemoteConfigManager.initModule();
        // Fails the test if the value is not visible in time, so checkUpdate never runs on stale
        // config.
        assertTrue(waitFor(() -> value.equals(FirebaseHelper.getRemoteStringParam(key, "")), 3000));
    }

    @Test
    public void startGivesTokenToGameAndRemoteValuesToSdk() {
        FirebaseRemoteConfig.setRemoteValue("lt_bidding_ads", "[\"admob\"]");
        FirebaseRemoteConfig.setRemoteValue("heartRate", "600");
        // InitializeFirebase passes the FCM token to SDKLinkUI's OnGetFireToken and fetches remote
        // config. heartRate 600 then starts the heart manager at that interval.
        FirebaseModule.InitializeFirebase(activity);
        String token = awaitUnity("SDKLinkUI OnGetFireToken", 3000);
        assertNotNull(token);
        assertFalse(token.isEmpty());
        assertTrue(waitFor(() -> "[\"admob\"]".equals(FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "")), 3000));
        assertNotNull(awaitOut("HeartManager startHeart every 600s", 3000));
        boolean[] released = {false};
        // Once the fetch has run, waitRemoteConfig calls back with true.
        FirebaseHelper.waitRemoteConfig(ok -> released[0] = ok);
        assertTrue(waitFor(() -> released[0], 3000));
        // A key that was never set yields the given default.
        assertEquals("x", FirebaseHelper.getRemoteStringParam("absent_key", "x"));
    }

    @Test
    public void fetchEndingAfterTheActivityStoppedIsStillApplied() {
        ActivityController<Activity> stopping = Robolectric.buildActivity(Activity.class).setup();
        GlobalHelper.setCurrentActivity(stopping.get());
        FirebaseRemoteConfig.setRemoteValue("lt_bidding_ads", "[\"unity\"]");
        // The stand-in's fetch waits for this lock, so it ends only after the activity has stopped.
        synchronized (FirebaseRemoteConfig.getInstance()) {
            // initModule starts the fetch while this thread holds the lock, and the activity is
            // paused and stopped before the lock is released. The value still arrives, so applying
            // the result does not depend on the activity staying started.
            FirebaseRemoteConfigManager.initModule();
            stopping.pause().stop();
        }
        assertTrue(waitFor(() -> "[\"unity\"]".equals(FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "")), 3000));
    }

    @Test
    public void updateDialogOnlyForNewerVersionAndForcedOneCannotBeLeft() {
        // With "1_0" checkUpdate shows no dialog, while "1_999999" shows the optional one and
        // "2_999999" the forced one.
        publish("checkUpdate", "1_0");
        FirebaseHelper.checkUpdate();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        publish("checkUpdate", "1_999999");
        FirebaseHelper.checkUpdate();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(optional).getTitle().toString());
        // The negative button closes the optional dialog. idle lets the main looper carry out the
        // dismissal before it is checked.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(optional.isShowing());

        // updateMsg supplies the dialog title. It is set directly because publish only waits for
        // the key it is given.
        FirebaseRemoteConfig.setRemoteValue("updateMsg", "{\"title\":\"Must update\"}");
        publish("checkUpdate", "2_999999");
        FirebaseHelper.checkUpdate();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Must update", shadowOf(forced).getTitle().toString());
        assertTrue(forced.isShowing());
        // The forced dialog stays up and cannot be cancelled, so the back key cannot close it.
        assertFalse(shadowOf(forced).isCancelable());
    }
}
