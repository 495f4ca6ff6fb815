/*
 * Checks how each Analystics entry point maps its arguments onto a Firebase Analytics event, by
 * waiting for the line awaitOut sees. SendEvent puts its value under param, and Send uses action
 * and label. sendStreamEventJson spreads the JSON fields and adds count, and sendChargeSuccess
 * uses sid and proid. In the logged lines the keys appear in alphabetical order.
 */
package com.games.gp.sdks.analysis;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The game's analytics calls reach Firebase Analytics. */
public class AnalysticsTest extends SdkTestBase {

    @Test
    public void eventsReachFirebaseAnalytics() {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Analystics.SendEvent("level_up", "3");
        assertNotNull(awaitOut("FirebaseAnalytics logEvent level_up {param=3}", 1000));
        Analystics.Send("shop", "open", "main");
        assertNotNull(awaitOut("FirebaseAnalytics logEvent shop {action=open, label=main}", 1000));
        Analystics.sendStreamEventJson("battle", "{\"stage\":4,\"hero\":\"ann\"}", 2);
        assertNotNull(awaitOut("FirebaseAnalytics logEvent battle {count=2, hero=ann, stage=4}", 1000));
        Analystics.sendChargeSuccess("s1", "gem_100");
        assertNotNull(awaitOut("FirebaseAnalytics logEvent charge_success {proid=gem_100, sid=s1}", 1000));
    }
}
