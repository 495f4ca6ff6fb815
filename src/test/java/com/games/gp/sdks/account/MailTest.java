/*
 * Logs in a new player and walks the mail dialogs. First it reads and rewards a mail from the
 * server's list, then presses the button of one hand-made mail of each type and sums up the result
 * in a string. The callback given to doInit records rewards and page jumps in calls and answers
 * requests for game data with {"lv":3}. Each check compares calls and the dialogs, toasts and
 * pages left after a press.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MailTest extends AccountUiTestBase {
    private Activity act;
    private IUser user;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void login() {
        act = newPlayer();
        user = GlobalHelper.getUserImpl();
        user.doInit(new SDKCallbackInf() {
            public void onGotCDKey(String data) {
            }

            public void OnMailCountChanged() {
            }

            public void giveUserReward(String value) {
                calls.add("reward " + value);
            }

            public void jumpPage(String page) {
                calls.add("jump " + page);
            }

            // A type 4 mail encrypts this JSON into its page URL.
            public String GetActivityNeedDataJson() {
                return "{\"lv\":3}";
            }

            public ActivityData GetActivityNeedData() {
                return null;
            }
        });
    }

    @Test
    public void mailListRewardsOnceAndDeletes() throws Exception {
        // The server gives the new player 6 unread mails. Opening Daily gift and taking its reward
        // leaves 5 and calls giveUserReward once with gold*100.
        assertEquals(6, user.getNeverReadMailNum());
        boolean[] closed = {false};
        // The list's listener has received true by the time the reward is taken.
        user.showMailDialog(v -> closed[0] = v);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MailListDialog);
        click(find(ShadowDialog.getLatestDialog(), "Daily gift"));
        click(find(ShadowDialog.getLatestDialog(), Button.class));
        assertEquals(List.of("reward gold*100"), calls);
        assertEquals(5, user.getNeverReadMailNum());
        assertTrue(closed[0]);

        // Opening the same mail again shows the already-taken toast and gives no second reward; a
        // null listener is accepted here.
        user.showMailDialog(null);
        idle();
        click(find(ShadowDialog.getLatestDialog(), "Daily gift"));
        click(find(ShadowDialog.getLatestDialog(), Button.class));
        assertEquals(str("lab_has_get_reward"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls.size());

        assertTrue(user.getMailList().contains("Daily gift"));
        // Deleting the mail with id 2 removes the Daily gift title from the list.
        user.delMail("2");
        assertFalse(user.getMailList().contains("Daily gift"));
    }

    @Test
    public void eachMailTypeActsByItsType() throws Exception {
        // Type 1 closes the detail onto the mail list, and type 2 rewards its value. Type 3 toasts
        // when empty and otherwise opens its link with ?&uid= added. Type 4 opens a browser with
        // isScore=2 and the encrypted game data.
        assertEquals("closed MailListDialog []", press(1, ""));
        assertEquals("closed MailDetailDialog [reward gold*1]", press(2, "gold*1"));
        assertEquals("open " + str("lab_page_null"), press(3, ""));
        assertTrue(press(3, "https://n.example/a").startsWith("closed MailDetailDialog [] https://n.example/a?&uid=" + user.getUserId()));
        String page = press(4, "https://h5.example/p");
        assertTrue(page, page.startsWith("closed NewBrowserDialog") && page.contains("isScore=2") && page.contains("Scroe=" + EncryptUtil.encrypt("{\"lv\":3}")));
        // For type 5, com.other.market;com.x, com.x alone, and com.other.market; with no package
        // each close the dialog with a different message.
        assertEquals("closed " + str("exit_game_download_failed"), press(5, "com.other.market;com.x"));
        assertEquals("closed " + str("lab_package_error"), press(5, "com.x"));
        assertEquals("closed " + str("exit_game_market_failed"), press(5, "com.other.market;"));
        // Type 6 leaves the dialog open and type 8 closes it, neither with calls. Type 9 toasts
        // for a package not installed and closes for the app's own package. Type 11 jumps to
        // GoLuckyPanel.
        assertEquals("open MailDetailDialog []", press(6, "x"));
        assertEquals("closed MailDetailDialog []", press(8, "x"));
        assertEquals("open " + str("lab_not_install_app"), press(9, "com.not.there"));
        assertEquals("closed MailDetailDialog []", press(9, act.getPackageName()));
        assertEquals("closed MailDetailDialog [jump GoLuckyPanel]", press(11, ""));
    }

    /** Shows a mail of that type, presses its button: open/closed, then the toast, else the dialog on top, calls, page. */
    private String press(int type, String value) throws Exception {
        // Toasts and calls from the previous press are cleared first, so each result reflects only
        // this mail.
        ShadowToast.reset();
        calls.clear();
        Mail mail = new Mail(new JSONObject().put("id", "t").put("type", type).put("title", "T").put("content", "C").put("value", value));
        MailDetailDialog d = new MailDetailDialog(act, mail);
        d.show();
        click(find(d, Button.class));
        // Worked example: type 2 with gold*1 gives "closed MailDetailDialog [reward gold*1]". A
        // toast, when shown, takes the place of dialog, calls and page.
        String state = d.isShowing() ? "open " : "closed ";
        if (ShadowToast.getTextOfLatestToast() != null) {
            return state + ShadowToast.getTextOfLatestToast();
        }
        // The URL comes from the browser's web view when one is on top, else from the data of the
        // next started activity, which getNextStartedActivity also consumes. trim drops the
        // trailing space when there is no URL.
        Dialog top = ShadowDialog.getLatestDialog();
        Intent started = shadowOf(act).getNextStartedActivity();
        String url = top instanceof NewBrowserDialog ? shadowOf(find(top, android.webkit.WebView.class)).getLastLoadedUrl()
                : started != null && started.getData() != null ? started.getDataString() : "";
        return (state + top.getClass().getSimpleName() + " " + calls + " " + url).trim();
    }

    /**
     * Looks up an app string by resource name, so checks hold whatever the message text is.
     */
    private String str(String name) {
        return com.games.gp.sdks.utils.Res.getString(act, name);
    }
}
