/*
 * Opens the activity centre for a new player and clicks through to the activity page. It then
 * checks the page's URL, and that a close call from the page's script caller dismisses the browser
 * dialog.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.games.gp.sdks.account.ui.ActivityCenterDialog;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.ui.web.LTWebView;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivityPageTest extends AccountUiTestBase {

    @Test
    public void centreOpensThePageWithItsParametersAndJsiClosesIt() throws Exception {
        newPlayer();
        IUser user = GlobalHelper.getUserImpl();
        // getActivityPage reports true, and the centre dialog is showing once the posted work has
        // run.
        assertTrue(user.getActivityPage());
        idle();
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre instanceof ActivityCenterDialog);
        // Clicking the view with id 0 in the centre makes a NewBrowserDialog the latest dialog.
        click(centre.getWindow().getDecorView().findViewById(0));

        NewBrowserDialog page = (NewBrowserDialog) ShadowDialog.getLatestDialog();
        LTWebView web = find(page, LTWebView.class);
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // The URL must start with the page address and uid, carry the encrypted activity data and
        // id 101, and end with an empty token.
        assertTrue(url, url.startsWith("https://gameh5us.gamesvc.example/?&uid=" + user.getUserId() + "&"));
        assertTrue(url, url.contains("&data=" + EncryptUtil.encrypt(Global.activityData.toJson()) + "&")
                && url.contains("&id=101&") && url.endsWith("&token="));
        // Each device and app value must appear as its own query key; only presence is checked,
        // not the values.
        for (String key : new String[] {"uuid", "appid", "app_id", "api", "language", "country", "channel_id",
                "version", "versionCode", "width", "height", "densityDpi", "density", "regTime", "singing"}) {
            assertTrue(key, url.contains("&" + key + "="));
        }

        // closePage from the page's script caller dismisses the dialog and clears the static
        // NewBrowserDialog.instance.
        web.getCaller().closePage();
        idle();
        assertFalse(page.isShowing());
        assertNull(NewBrowserDialog.instance);
    }
}
