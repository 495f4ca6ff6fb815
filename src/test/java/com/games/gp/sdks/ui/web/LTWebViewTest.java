/*
 * Tests the LTWebView wrapper through its WebView's client. After a load error and a manually
 * loaded error page, a reload from the caller must load the failed URL again. On a loaded page, a
 * link to the same host loads inside the WebView, while a link to another host starts an activity
 * for that URL.
 */
package com.games.gp.sdks.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.games.gp.sdks.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LTWebViewTest extends SdkTestBase {

    @Test
    public void pageReloadLoadsTheFailedUrlAgain() {
        LTWebView web = new LTWebView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        String failed = "https://h5.example/p?a=1&data=X6cc+ukV9cU=";
        // The client receives error -2, ERROR_HOST_LOOKUP, for the failing URL. The URL contains
        // "+" and "=", and the assert below requires it back exactly as given.
        shadowOf(web.getWebView()).getWebViewClient().onReceivedError(web.getWebView(), -2, "offline", failed);
        // With the error page loaded, the last URL is the error page, so the assert can only pass
        // if reload goes back to the failed URL.
        web.getWebView().loadUrl("file:///android_asset/error.html");

        web.getCaller().reload();
        idle();
        assertEquals(failed, shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserNotInThePage() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        LTWebView web = new LTWebView(act, null);
        WebViewClient client = shadowOf(web.getWebView()).getWebViewClient();
        // The two links that follow differ only in host from this loaded page: the first stays in
        // the WebView, the second goes out as an activity start.
        web.getWebView().loadUrl("https://h5.example/p");
        client.shouldOverrideUrlLoading(web.getWebView(), "https://h5.example/q");
        client.shouldOverrideUrlLoading(web.getWebView(), "https://elsewhere.example/x");
        assertEquals("https://h5.example/q", shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/x", shadowOf(act).getNextStartedActivity().getDataString());
    }
}
