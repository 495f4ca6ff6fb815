/*
 * Calls the install-referrer check seven times with no Play Store, and checks that the try counter
 * in shared preferences stops at five while the stored result stays 0.
 */
package com.games.gp.sdks.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The install referrer with no Play Store: the unavailable path, at most five tries. */
public class InstallReferHelperTest extends SdkTestBase {

    @Test
    public void unavailableStoreIsTriedFiveTimesAtMost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        DataCenter.InitSp(activity);
        // The counter starts from 0 so that earlier runs cannot count towards the limit.
        DataCenter.SetIntToSp("__install_referr_times__", 0);
        for (int i = 1; i <= 7; i++) {
            InstallReferHelper.doCheck(activity);
            // idle runs the pending work before the next try.
            idle();
        }
        assertEquals(5, DataCenter.GetIntFromSp("__install_referr_times__", 0));
        assertEquals(0, DataCenter.GetIntFromSp("__install_referr_result__", 0));
    }
}
