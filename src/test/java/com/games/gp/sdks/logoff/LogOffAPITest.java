/*
 * Feeds login replies to the log-off handler and reads back the alert each one shows. A cleared
 * account, an account under review and a failed log-off each get their own notice and button. A
 * failure without a reason, or a reply that is not JSON, shows nothing. submitInfo shows its own
 * completion dialog.
 */
package com.games.gp.sdks.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogOffAPITest extends SdkTestBase {

    @Before
    public void activity() {
        GlobalHelper.setCurrentActivity(Robolectric.setupActivity(Activity.class));
    }

    /** Shows the notice of one login reply; returns the notice's title, message and button, or null. */
    private static String notice(String reply) {
        // Comparing with the dialog that was latest before the call tells a new notice from an old
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // 1234 is the game ID that the cleared-account notice quotes.
        LogOffAPI.handleLogoffInfo(reply, "1234");
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || d == before) {
            return null;
        }
        return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|" + d.getButton(DialogInterface.BUTTON_POSITIVE).getText();
    }

    @Test
    public void eachLogOffStatusShowsItsNotice() {
        String cleared = notice("{\"status\":2006}");
        assertTrue(cleared, cleared.startsWith("cancellation|Your account (game ID: 1234) has been logged out") && cleared.endsWith("|Quit"));
        String review = notice("{\"status\":2007,\"acc_clear_fail\":\"ignored\"}");
        assertTrue(review, review.contains("being cancelled for review") && review.endsWith("|Quit"));
        String failed = notice("{\"status\":1,\"acc_clear_fail\":\"unpaid order\"}");
        assertTrue(failed, failed.contains("Failure reason: unpaid order,") && failed.endsWith("|I know"));
        // An empty failure reason means no notice, as does a reply that is not JSON.
        assertNull(notice("{\"status\":1,\"acc_clear_fail\":\"\"}"));
        assertNull(notice("not json"));

        LogOffAPI.submitInfo();
        idle();
        assertEquals("Submit completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
