/*
 * Covers the launcher shell. One test checks that it starts the game activity through its own
 * action and finishes itself, after which the game becomes the current activity and the server
 * receives the startup and guide events. The other checks that a VIEW link given to the shell is
 * stored and then reported once, with the login that follows the first. Both tests read the
 * current activity and the recorded server events, so each test clears them first.
 */
package com.games.gp.sdks.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.applog.ServerLogs;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.Collections;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShellMainActivityTest extends SdkTestBase {

    @Test
    public void launcherStartsTheGameActivityAndReportsTheStart() {
        // Clearing the current activity and the game logs first keeps the previous test's state
        // out of these asserts.
        GlobalHelper.setCurrentActivity(null);
        ServerLogs.logs(server, "core.gameLogs").clear();
        ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The start may come after setup returns, so the next started intent is polled for up to
        // ten seconds. The assignment inside the lambda keeps the intent for the checks below.
        assertTrue(waitFor(() -> (next[0] = shadowOf(shell).getNextStartedActivity()) != null, 10000));
        assertEquals("com.games.gp.gameAct", next[0].getAction());
        // Resolving the intent through the package manager checks that the custom action really
        // leads to SDKMainActivity.
        assertEquals(SDKMainActivity.class.getName(),
                shell.getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
        assertTrue(shell.isFinishing());

        // Building the game from the intent the shell sent gives it the same action and data.
        SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class, next[0]).setup().get();
        assertSame(game, GlobalHelper.getmCurrentActivity());
        // Events are compared as "name:payload" strings. Both the startup event and the guide
        // event with id -40 must arrive.
        assertTrue(waitFor(() -> ServerLogs.events(server).contains("_startup:") && ServerLogs.events(server).contains("guide:{\"id\":-40}"), 10000));
    }

    @Test
    public void theLaunchLinkIsReportedOnceThePlayerIsIn() throws Exception {
        GlobalHelper.setCurrentActivity(null);
        ServerLogs.logs(server, "core.gameLogs").clear();
        Uri link = Uri.parse("https://play.gamesvc.example/invite/g77/p88");
        Robolectric.buildActivity(ShellMainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // The link is stored as soon as the shell is set up, before any login.
        assertEquals(link, DataCenter.getDeepLinkUri());
        // a new player is registered first; the link goes out with the login that follows
        assertTrue(GlobalHelper.getUserImpl().userLogin());
        assertTrue(GlobalHelper.getUserImpl().userLogin());
        // Worked example: the link path /invite/g77/p88 gives gid g77 and pid p88, and the full
        // link goes in as uri.
        String report = "deeplink:" + new JSONObject().put("gid", "g77").put("pid", "p88").put("uri", link.toString());
        assertTrue(waitFor(() -> ServerLogs.events(server).contains(report), 10000));
        // Waiting one more second for a second copy, and finding none, shows the link is reported
        // only once.
        assertFalse(waitFor(() -> Collections.frequency(ServerLogs.events(server), report) > 1, 1000));
    }
}
