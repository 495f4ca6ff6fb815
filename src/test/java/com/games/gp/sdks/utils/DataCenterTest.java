/*
 * Checks flags DataCenter keeps across launches. The first-entry mark reads as first after one
 * setFirstEnter call and no longer after the second. A deep link's sent mark survives when the
 * same link is set again, and is cleared when a different link is set, with getDeepLinkUri then
 * returning the newest link.
 */
package com.games.gp.sdks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataCenterTest extends SdkTestBase {

    @Test
    public void firstEntryAndDeepLinksAreKeptAcrossLaunches() {
        Activity act = Robolectric.setupActivity(Activity.class);
        GlobalHelper.setCurrentActivity(act);
        DataCenter.InitSp(act);
        // The first setFirstEnter call still counts as the first game. The second call, like a
        // later launch, does not.
        DataCenter.setFirstEnter();
        assertTrue(DataCenter.isFirstGame());
        DataCenter.setFirstEnter();
        assertFalse(DataCenter.isFirstGame());

        Uri first = Uri.parse("https://play.gamesvc.example/invite/g1/p1");
        DataCenter.setDeepLinkGameId(first);
        assertFalse(DataCenter.isAlreadySendDeepLink());
        DataCenter.setAlreadySendDeepLink();
        // Setting the same link again after it was sent keeps the sent mark, so the link is not
        // reported twice.
        DataCenter.setDeepLinkGameId(first);
        assertTrue(DataCenter.isAlreadySendDeepLink());
        // another link is reported again
        Uri second = Uri.parse("https://play.gamesvc.example/invite/g2/p2");
        // A different link replaces the stored one and clears the sent mark, so it gets reported.
        DataCenter.setDeepLinkGameId(second);
        assertEquals(second, DataCenter.getDeepLinkUri());
        assertFalse(DataCenter.isAlreadySendDeepLink());
    }
}
