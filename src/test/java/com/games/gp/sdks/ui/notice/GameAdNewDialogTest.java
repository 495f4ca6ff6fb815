/*
 * Shows an ad dialog for each ad type, taps it twice and checks that exactly one thing happens. A
 * URL ad opens the browser with a uid appended. A market ad opens the store page in the Play Store
 * package. A webview ad loads the page in the in-app browser dialog, carrying the dialog's ACT
 * argument and the ad's id. A notice ad does nothing. The tap helper builds each dialog from one
 * ad whose JSON has id 7, and reads the result from either the started intent or the latest
 * dialog.
 */
package com.games.gp.sdks.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.account.AccountUiTestBase;
import com.games.gp.sdks.account.NewBrowserDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameAdNewDialogTest extends AccountUiTestBase {

    @Test
    public void aTapActsOnceByTheAdsType() throws Exception {
        Activity act = newPlayer();
        String browser = tap(act, GameAdNewDialog.URL_TYPE, "https://o.example/offer");
        assertTrue(browser, browser.startsWith("https://o.example/offer?uid="));
        // The market value is a package name. The expected string is the intent's data, a space,
        // then the package it is sent to.
        assertEquals("market://details?id=com.x com.android.vending", tap(act, GameAdNewDialog.MARKET_TYPE, "com.x"));
        String page = tap(act, GameAdNewDialog.WEBVIEW_TYPE, "https://h5.example/ad");
        // The page URL must carry the dialog's third argument as data and the ad's id, 7.
        assertTrue(page, page.startsWith("https://h5.example/ad?uid=") && page.contains("&data=ACT&id=7&"));
        // A notice ad starts no activity and opens no browser dialog, so the helper returns the
        // empty string.
        assertEquals("", tap(act, GameAdNewDialog.NOTICE_TYPE, "x"));
    }

    /** Taps the ad twice: the browser or market intent started, else the URL of a page opened. */
    private String tap(Activity act, int type, String value) throws Exception {
        AdData ad = new AdData(0, new JSONObject().put("id", 7).put("type", type).put("value", value));
        GameAdNewDialog d = new GameAdNewDialog(act, new ArrayList<>(List.of(ad)), "ACT");
        d.show();
        // The content view is taken to be the first RelativeLayout that has a click listener.
        View content = find(d.getWindow().getDecorView(), v -> v instanceof RelativeLayout && v.hasOnClickListeners());
        // Two taps in a row: the checks below require that they lead to a single action.
        click(content);
        click(content);
        Intent started = shadowOf(act).getNextStartedActivity();
        // A second queued start would mean the double tap acted twice.
        assertNull(shadowOf(act).getNextStartedActivity());
        Dialog top = ShadowDialog.getLatestDialog();
        // When the latest dialog is the in-app browser, the result is its WebView's last URL, not
        // an intent.
        if (top instanceof NewBrowserDialog) {
            return shadowOf(find(top, WebView.class)).getLastLoadedUrl();
        }
        // Data and package are joined by a space. A null package leaves only the data, and no
        // intent at all gives the empty string.
        return started == null ? "" : started.getDataString() + (started.getPackage() == null ? "" : " " + started.getPackage());
    }
}
