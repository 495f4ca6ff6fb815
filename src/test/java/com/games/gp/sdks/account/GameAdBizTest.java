/*
 * Shows the server's ads for a new player in portrait and landscape. It also feeds
 * GameAdBiz.showInitAd a hand-made ad list to check which ads a player sees, by amount paid and
 * days since registration. The shown ads are read from GameAdNewDialog's private list. The close
 * helper finds the close button, which steps to the next ad until the last one.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ui.notice.AdData;
import com.games.gp.sdks.ui.notice.GameAdDialog;
import com.games.gp.sdks.ui.notice.GameAdNewDialog;
import com.games.gp.sdks.utils.GlobalHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GameAdBizTest extends AccountUiTestBase {

    @Test
    public void adPageShowsTheServersAdsAndCloseStepsThroughThem() throws Exception {
        newPlayer();
        GlobalHelper.getUserImpl().getAdPage();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(List.of(1, 2), ids(d)); // ad 3 is for players who paid 6 or more
        // The clickable RelativeLayout gets a background once the ad picture has loaded, which may
        // take several polls.
        assertTrue(waitFor(() -> find(d.getWindow().getDecorView(),
                v -> v instanceof RelativeLayout && v.hasOnClickListeners()).getBackground() != null, 10000));
        // With ads 1 and 2, the first close moves to the second ad and keeps the dialog; the
        // second close dismisses it.
        click(close(d));
        assertTrue(d.isShowing());
        click(close(d));
        assertFalse(d.isShowing());
    }

    @Test
    public void landscapeShowsTheAdsInGameAdDialog() throws Exception {
        // The +land qualifier switches to landscape, where the ads go into GameAdDialog and the
        // picture into an ImageView.
        RuntimeEnvironment.setQualifiers("+land");
        newPlayer();
        GlobalHelper.getUserImpl().getAdPage();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof GameAdDialog);
        assertTrue(waitFor(() -> find(d, ImageView.class).getDrawable() != null, 10000));
        click(close(d));
        assertTrue(d.isShowing());
        click(close(d));
        assertFalse(d.isShowing());
    }

    @Test
    public void showInitAdFiltersByAmountPaidAndDaysSinceRegistration() throws Exception {
        GameAdBiz biz = GameAdBiz.getInstance(newPlayer());
        // pay acts as a minimum amount paid, with -1 showing only to players who paid nothing.
        // payTime acts as days since registration, so ad 4 waits 2 days, and ads 3 and 5 need 5
        // and 10 paid.
        biz.loadNetData(new JSONArray("[{id:1,pay:-1},{id:2,pay:0},{id:3,pay:5},{id:4,pay:0,payTime:2},{id:5,pay:10}]"));
        long now = System.currentTimeMillis() / 1000;
        // Worked through: registered now and paid 0 gives 1 and 2. Two days later ad 4 joins.
        // Paying 5 drops ad 1 and adds ad 3, and paying 10 adds ad 5.
        assertEquals(List.of(1, 2), shown(biz, now, 0));
        assertEquals(List.of(1, 2, 4), shown(biz, now - 2 * 86400, 0));
        assertEquals(List.of(2, 3, 4), shown(biz, now - 2 * 86400, 5));
        assertEquals(List.of(2, 3, 4, 5), shown(biz, now - 2 * 86400, 10));
    }

    /**
     * regTime is in seconds, like now above. Each dialog is dismissed before its list is read, so
     * the next call's dialog is the latest one.
     */
    private List<Integer> shown(GameAdBiz biz, long regTime, double paid) throws Exception {
        Global.regTime = regTime;
        Global.totalPrice = paid;
        biz.showInitAd();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.dismiss();
        return ids(d);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> ids(Dialog d) throws Exception {
        Field f = GameAdNewDialog.class.getDeclaredField("dataList");
        f.setAccessible(true);
        List<Integer> ids = new ArrayList<>();
        for (AdData a : (List<AdData>) f.get(d)) {
            ids.add(a.getId());
        }
        return ids;
    }

    /** The last clickable picture: the close button. */
    private static View close(Dialog d) {
        View[] last = {null};
        // The predicate always returns false, so the whole tree is walked, keeping the last
        // clickable ImageView in depth-first order.
        find(d.getWindow().getDecorView(), v -> {
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                last[0] = v;
            }
            return false;
        });
        return last[0];
    }
}
