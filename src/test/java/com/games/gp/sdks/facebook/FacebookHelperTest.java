/*
 * Checks two FacebookHelper calls made with SDKMainActivity running. jumpToFBPage opens the page
 * URL with ACTION_VIEW, and when the activity resumes it logs JoinFBGrop with param Back to
 * Firebase Analytics. sendGameRequest answers through its callback with a flag and a message.
 */
package com.games.gp.sdks.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Facebook as the game uses it: the page jump and its return, a game request. */
public class FacebookHelperTest extends SdkTestBase {

    @Test
    public void pageJumpIsReportedOnReturnAndRequestAnswers() {
        ActivityController<SDKMainActivity> game = Robolectric.buildActivity(SDKMainActivity.class).setup();
        // Clears the activities started during setup, so getNextStartedActivity returns the one
        // the jump starts.
        shadowOf(game.get()).clearNextStartedActivities();
        FacebookHelper.jumpToFBPage("https://www.facebook.com/groups/tycoon");
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/groups/tycoon", opened.getDataString());
        // Pausing and resuming plays the player leaving for the page and coming back, which
        // triggers the Back event.
        game.pause().resume();
        assertNotNull(awaitOut("FirebaseAnalytics logEvent JoinFBGrop {param=Back}", 1000));

        Object[] answer = new Object[2];
        FacebookHelper.sendGameRequest("Join me", (ok, msg) -> {
            answer[0] = ok;
            answer[1] = msg;
        });
        assertTrue(waitFor(() -> answer[0] != null, 2000));
        // Here the request reports false, so a request that does not go through still answers its
        // callback instead of leaving the caller waiting.
        assertEquals(false, answer[0]);
    }
}
