/*
 * A RelativeLayout that holds a JavaScript-enabled WebView and a centered loading spinner, and
 * links page scripts to JavaScriptInterface under the name "jsi". Its WebViewClient shows the
 * spinner while a page loads. Market links and links to another host go to Utils.callWebBrowser,
 * while same-host links stay in the view. It also records the last failing URL so that
 * reloadFailedUrl can load it again with its query rebuilt. Close requests are passed to the
 * onPageClose listener given at construction.
 */
package com.games.gp.sdks.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

public class LTWebView extends RelativeLayout {

    private Context mContext;

    private WebView ltWebView;

    private ProgressBar pbLoading;

    /**
     * Receives onClose when the page asks to close; it may be null, which onPageClose checks.
     */
    private onPageClose listener;

    private static final int MSG_SHOW_LOAD = 1;
    private static final int MSG_HIDE_LOAD = 2;

    private static final String PREFIX_MARKET = "market://";

    /**
     * The last URL reported by onReceivedError; it stays null until an error occurs and is read by
     * reloadFailedUrl.
     */
    private String failedUrl = null;

    public JavaScriptInterface caller = null;

    private CookieManager manager = null;

    public interface onPageClose {
        void onClose();
    }

    public LTWebView(Context context, onPageClose listener) {

        super(context);

        mContext = context;

        this.listener = listener;
        // 初始化cookie manager
        CookieSyncManager.createInstance(mContext);
        // The sync manager is created first, and cookies are accepted before init builds the
        // WebView.
        manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        init();

    }

    private WebChromeClient ltWebChromeClient = new WebChromeClient() {
    };

    private WebViewClient ltWebViewClient = new WebViewClient() {

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Overwrites any earlier failure, so only the most recent failing URL can be reloaded.
            failedUrl = failingUrl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            pbLoading.setVisibility(View.VISIBLE);
            pbLoading.bringToFront();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pbLoading.setVisibility(View.GONE);

        }

        // Returns true on every path, so the WebView never loads a link on its own. Market links
        // and links to another host go to an external handler, tel: links are swallowed, and
        // same-host links are loaded explicitly with the spinner shown.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isMarketUrl(url)) {
                pbLoading.setVisibility(View.VISIBLE);
                pbLoading.bringToFront();
                openWithMarket(url);

                pbLoading.setVisibility(View.GONE);
                return true;
            }
            if (url.indexOf("tel:") >= 0) {
            }
            else if (!isSameHost(view.getUrl(), url)) {
                Utils.callWebBrowser(mContext, url);
            }
            else {
                pbLoading.setVisibility(View.VISIBLE);
                pbLoading.bringToFront();
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    };

    public WebView getWebView() {
        return ltWebView;
    }

    public JavaScriptInterface getCaller() {
        return caller;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
    private void init() {

        // init loading
        pbLoading = new ProgressBar(mContext, null,
                android.R.attr.progressBarStyleLarge);
        // The centering rule is added after setLayoutParams, but to the same object, so the
        // spinner is still centered.
        LayoutParams loadingLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pbLoading.setLayoutParams(loadingLayoutParams);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // init lt webview
        ltWebView = new WebView(mContext);
        // On platforms that lack setLayerType, the NoSuchMethodError is caught and only printed.
        ltWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        try {
            ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }catch (NoSuchMethodError ex){
            ex.printStackTrace();
        }

        WebSettings webSettings = ltWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setLoadWithOverviewMode(true);
        }
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ltWebView.setWebChromeClient(ltWebChromeClient);
        ltWebView.setWebViewClient(ltWebViewClient);

        // Created after ltWebView exists, because the interface reads the WebView in its
        // constructor.
        caller = new JavaScriptInterface(mContext, this);
        ltWebView.addJavascriptInterface(caller, "jsi");

        LayoutParams webviewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ltWebView.setLayoutParams(webviewLayoutParams);
        // 将组件加到view中
        LayoutParams ltWebViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(ltWebViewLayoutParams);

        // The spinner is added last so that it draws above the WebView.
        this.addView(ltWebView);
        this.addView(pbLoading);
        ltWebView.requestFocus();
    }

    private boolean isMarketUrl(String url) {
        return (url.toLowerCase().indexOf(PREFIX_MARKET) != -1);
    }

    /**
     * Returns false when the page URL is null or has no host; the host names are compared ignoring
     * case.
     */
    private boolean isSameHost(String pageUrl, String url) {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void openWithMarket(String url) {
        Utils.callWebBrowser(mContext, url);
    }

    /**
     * 刷新无法浏览的页面
     */
    public void reloadFailedUrl() {
        try {
            String[] data = failedUrl.split("[?]");
            String[] params = null;
            if (data.length > 1) {
                String param = data[1];
                if (param.startsWith("&")) {
                    param = param.substring(1);
                }
                if (param.endsWith("&")) {
                    param = param.substring(0, param.length() - 1);
                }
                params = param.split("[&]");
            }
            // With no query, params is null and this line throws, so the catch logs the exception
            // and the URL is loaded unchanged below.
            String[][] argus = new String[params.length][2];

            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    String[] argu = params[i].split("[=]", 2);

                    String key = argu[0];
                    argus[i][0] = key;

                    String value = "";
                    if (argu.length > 1) {
                        value = argu[1];
                    }
                    argus[i][1] = value;
                }

                String newUrl = formatUrl(data[0], argus);
                if (newUrl != null) {
                    ltWebView.loadUrl(newUrl);
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        ltWebView.loadUrl(failedUrl);
    }

    /**
     * 添加参数到地址
     *
     */
    public String formatUrl(String url, String[][] params) {
        // Appends each pair as key=value, adding "?" if missing and "&" between pairs; a row with
        // only a key gets an empty value. Null or empty params return url untouched.
        if (params != null && params.length > 0) {

            if (!url.contains("?")) {
                url += "?";
            }

            for (int i = 0; i < params.length; i++) {
                String[] param = params[i];
                String key = param[0];

                String value = "";
                if (param.length > 1) {
                    value = param[1];
                }

                if (!(url.endsWith("?") || url.endsWith("&"))) {
                    url += "&";
                }


                String result = key + "=" + value;
                url += result;
            }
        }
        return url;
    }

    /**
     * Returns the last whole query segment whose text contains name anywhere, so "id" also matches
     * "uid=5"; it returns null when no segment does.
     */
    private String getUrlParam(String url, String name) {
        String result = null;
        String[] argus = url.split("[?]")[1].split("[&]");
        for (int i = 0; i < argus.length; i++) {
            String argu = argus[i];
            if (argu.contains(name)) {
                result = argu;
            }
        }
        return result;
    }

    /**
     * Matches segments the same way as getUrlParam, then returns the text between the first and
     * second "=" of that segment, or null when it has no "=".
     */
    private String getUrlParamValue(String url, String name) {
        String result = null;
        String[] argus = url.split("[?]")[1].split("[&]");
        for (int i = 0; i < argus.length; i++) {
            String argu = argus[i];
            if (argu.contains(name)) {
                result = argu;
            }
        }
        String[] p = result.split("[=]");
        if (p.length > 1) {
            result = p[1];
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Called by the JavaScriptInterface handler on the main thread for close requests.
     */
    public void onPageClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Bound to the looper of the thread that builds this view; it shows the spinner for
     * MSG_SHOW_LOAD and hides it for MSG_HIDE_LOAD.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOAD:
                    pbLoading.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_LOAD:
                    pbLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
