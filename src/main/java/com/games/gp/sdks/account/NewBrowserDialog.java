package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.RelativeLayout;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.ui.web.LTWebView;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog
{
    private Context mContext;
    /**
     * Carries the HOME_PAGE_URL, PARAM_KEYS and PARAM_VALUES extras; loadResource reads the URL
     * from it, and init later passes its extras bundle to formatUrl.
     */
    private Intent intent;

    /**
     * Points at the most recently constructed dialog; dismiss sets it back to null, even if
     * another dialog built later is still showing.
     */
    public static Dialog instance = null;

    private LTWebView mWebView = null;

    /**
     * Read from HOME_PAGE_URL in loadResource; formatUrl calls contains on it, so the extra has to
     * be present before init runs.
     */
    private String strPageUrl = null;

    public static final String HOME_PAGE_URL = "home_page_url";
    /**
     * PARAM_KEYS and PARAM_VALUES name two parallel String ArrayList extras; pairs are matched by
     * index, and entries beyond the shorter list are ignored.
     */
    public static final String PARAM_KEYS = "param_key";
    public static final String PARAM_VALUES = "param_values";

    private CookieManager manager = null;
    private boolean isNeedExitButton = false;

    public NewBrowserDialog(Context context, Intent intentParam)
    {
        // Uses a translucent full-screen theme with no title bar; the three-argument constructor
        // uses Theme_Panel instead.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Window features must be requested before setupWidgets calls setContentView, which is why
        // this comes before the layout is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = context;
        this.intent = intentParam;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // loadResource must come before init, which needs strPageUrl, and setupWidgets must come
        // before init, which loads into mWebView.
        loadResource();

        setupWidgets();

        instance = this;

        init();
    }

    public NewBrowserDialog(Context context, Intent intentParam, boolean isNeedExitButton)
    {
        // Uses Theme_Panel instead of the translucent full-screen theme; otherwise this
        // constructor runs the same steps and also stores isNeedExitButton.
        super(context, android.R.style.Theme_Panel);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = context;
        this.intent = intentParam;

        this.isNeedExitButton = isNeedExitButton;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadResource();

        setupWidgets();

        instance = this;

        init();
    }

    @SuppressWarnings("deprecation")
    protected void init()
    {
        util = SDKDrawableUtil.getInstance(mContext);

        // The cookie sync manager is created and cookies are accepted before the first loadUrl, so
        // cookies set by the loaded page are kept.
        CookieSyncManager.createInstance(mContext);
        manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);

        Bundle bundle = intent.getExtras();
        // The bundle may hold the caller's parameter lists; formatUrl adds them and the device
        // fields to strPageUrl.
        mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));

        setFunction();
    }

    @SuppressWarnings("deprecation")
    public void setupWidgets()
    {
        RelativeLayout rlRoot = new RelativeLayout(mContext);
        rlRoot.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlRoot.setLayoutParams(rlRootParams);

        /**
         * The content layout.  前台布局
         */
        RelativeLayout rlCenter = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With the frame, the content sits getWidth(40) in from each edge; without it,
        // getWidth(60). formatUrl reports the page size with the matching getWidth(80) or
        // getWidth(120) reduction.
        if(Constants.isNeedFrame)
            rlContentParams.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
        else
            rlContentParams.setMargins(getWidth(60), getWidth(60), getWidth(60), getWidth(60));
        rlCenter.setLayoutParams(rlContentParams);

        RelativeLayout rlBg = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlBgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlBg.setLayoutParams(rlBgParams);

        // The frame image is drawn only when Constants.isNeedFrame is true; without it, rlBg stays
        // a transparent full-size layer.
        if(Constants.isNeedFrame)
            rlBg.setBackgroundDrawable(util.getDrawable("assets/adImg/draw_browser_bg.png", scale));

        // Stops a web view left from an earlier call before a new one replaces it.
        if (null != mWebView)
        {
            mWebView.getWebView().stopLoading();
            mWebView = null;
        }

        // The page-close callback calls this dialog's dismiss, so closing from the page also stops
        // loading and clears instance.
        mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(mWebViewParams);

        rlCenter.addView(mWebView);

        rlRoot.addView(rlCenter);
        // rlBg is added after rlCenter, so the frame layer is drawn above the web view.
        rlRoot.addView(rlBg);

        setContentView(rlRoot);

        //fill screen
        Window window = this.getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Copies the display's pixel width and height into the window's attribute object.
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = dm.widthPixels;
        param.height = dm.heightPixels;
    }

    public void loadResource()
    {
        // util is set here and again in init; this earlier call is needed because setupWidgets
        // draws the frame with it before init runs.
        util = SDKDrawableUtil.getInstance(mContext);

        strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
    }
    @SuppressWarnings("deprecation")
    private void setFunction()
    {

    }

    /**
     * Makes sure the URL has a '?', adds the caller's pairs in list order, then adds the fixed
     * app, locale, display and device fields through addParam.
     */
    private String formatUrl(String url, Bundle bundle)
    {
        if (!url.contains("?"))
        {
            url += "?";
        }

        if (null != bundle)
        {
            if (bundle.containsKey(PARAM_KEYS) && bundle.containsKey(PARAM_VALUES))
            {

                ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
                ArrayList<String> values = bundle.getStringArrayList(PARAM_VALUES);

                // len is the smaller list size: keys [a, b, c] and values [1, 2] give len 2, which
                // adds a=1 and b=2 and drops c.
                int len = 0;
                if (keys.size() > values.size())
                {
                    len = values.size();
                }
                else
                {
                    len = keys.size();
                }
                for (int i = 0; i < len; i++)
                {
                    String key = keys.get(i);
                    String value = values.get(i);
                    url = addParam(url, key, value);
                }

            }
        }
        //Add the parameters
        url = addParam(url, "appid", String.valueOf(Utils.getAppId(GlobalHelper.getmCurrentActivity())));
        // The app id is sent twice, under appid and app_id, and both values come from the current
        // activity.
        url = addParam(url, "app_id", String.valueOf(Utils.getAppId(GlobalHelper.getmCurrentActivity())));
        url = addParam(url, "api", String.valueOf(Constants.api));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(mContext));
        url = addParam(url, "version", Utils.getVersion(mContext));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));
        // Width and height come from the default display minus the frame margins on both sides,
        // matching the margins set in setupWidgets.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if(Constants.isNeedFrame) {
            url = addParam(url, "width", String.valueOf(dm.widthPixels - getWidth(80)));
            url = addParam(url, "height", String.valueOf(dm.heightPixels - getWidth(80)));
        }else{
            url = addParam(url, "width", String.valueOf(dm.widthPixels - getWidth(120)));
            url = addParam(url, "height", String.valueOf(dm.heightPixels - getWidth(120)));
        }
        url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
        url = addParam(url, "density", String.valueOf(dm.density));
        url = addParam(url, "regTime", Global.regTime + "");

        // The singing value is the decimal serial number from getSinging, or an empty string when
        // it cannot be read.
        url = addParam(url, "singing", getSinging());
        //add login token
        url = addParam(url, "token", "");

        Logger.i("url is : " + url);
        return url;
    }
    private String getSinging(){
        String uri= getSingInfo(mContext);
        return uri;
    }
    /**
     * Reads the signatures of this app's own package and parses the first one; any exception, such
     * as an empty signature array, gives an empty string.
     */
    public String getSingInfo(Context act){
        try {
            // 获取包管理器
            PackageManager pm = act.getPackageManager();
            // 获取当前应用的包名
            String packageName = act.getPackageName();
            // 获取packagemanager的时候,传入 一个参数;在参数中 叠加上 GET_SIGNATURES
            int flags = PackageManager.GET_SIGNATURES;
            // 获取包的 packageinfo类
            PackageInfo packageInfo =  pm.getPackageInfo(packageName, flags);
            // 获取应用程序的签名
            Signature[] signatures = packageInfo.signatures;
            Signature sign = signatures[0];

            return parseSignature(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the bytes as an X.509 certificate and returns its serial number in decimal, also
     * printing it to standard output; a parse failure returns an empty string.
     */
    public String parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String signNumber = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + signNumber);
            return signNumber;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Adds an & unless the URL already ends in ? or &. For example, "p?" plus k=v gives "p?k=v",
     * and then adding n=1 gives "p?k=v&n=1". Keys and values are added exactly as given.
     */
    private String addParam(String url, String simpleKey, String value)
    {
        if (!url.endsWith("&") && !url.endsWith("?"))
        {
            url += "&";
        }
        return url + simpleKey + "=" + value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back key-down events are handled here; other keys, and a history that is empty or
        // has no URL, fall through to the dialog's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            final WebBackForwardList list = mWebView.getWebView()
                    .copyBackForwardList();
            final int cur_index = list.getCurrentIndex();
            if (list == null || list.getSize() == 0
                    || list.getCurrentItem() == null || list.getCurrentItem().getUrl() == null) {
                return super.onKeyDown(keyCode, event);
            }
            try {
                int step = -1; // 根据实际返回历史记录步数

                if (list.getCurrentItem().getUrl().contains("file:///")) {
                    if (list.getSize() <= 2) {
                        return super.onKeyDown(keyCode, event);
                    } else {
                        step = findStepShouldBack();
                    }
                } else {

                    if (cur_index >= 1) {
                        if (list.getItemAtIndex(cur_index - 1).getUrl().contains("file:///")) {
                            step = -2;
                        } else {
                            step = -1;
                        }
                    }
                }

                // A negative step is applied only when the web view confirms it can move that far;
                // otherwise the default handling runs.
                if (step < 0) {
                    if (mWebView.getWebView().canGoBack() && mWebView.getWebView().canGoBackOrForward(step)) {
                        mWebView.getWebView().goBackOrForward(step);
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else if (mWebView.getWebView().canGoBack()) {
                    mWebView.getWebView().goBack();
                    return true;
                }
            } catch (Exception ex) {
                Logger.printStackTrace(ex);
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // 查找上一个非file:///路径URL经过的步数，用来返回到上一个页面。
    private int findStepShouldBack() {
        int step = 0;
        WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
        int cur_index = list.getCurrentIndex();
        for (int i = cur_index; i >= 0; i -= 2) {
            if (list.getItemAtIndex(i).getUrl().contains("file:///")) {
                step -= 2;
            } else {
                break;
            }
        }
        return step;
    }

    @Override
    public void dismiss() {
        // Stops any page still loading and clears the static instance before the dialog closes.
        if (null != mWebView.getWebView())
        {
            mWebView.getWebView().stopLoading();
        }
        instance = null;

        // Because of this reset, the next dialog is framed unless a caller clears the flag again
        // before building it.
        Constants.isNeedFrame = true;

        super.dismiss();
    }

}
