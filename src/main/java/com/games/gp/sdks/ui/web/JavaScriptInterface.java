/*
 * Exposes methods that page JavaScript can call on the WebView that LTWebView builds. Most calls
 * log, pack their argument into a Message with a code and post it to a Handler on the main looper.
 * This is needed because bridge calls arrive on a WebView background thread, while the work they
 * trigger touches the UI: closing the page, finishing the Activity, toasts, dialogs, reward
 * callbacks and reloads. isInstall answers synchronously, and selectAvatar starts an activity
 * directly from the calling thread.
 */
package com.games.gp.sdks.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.ui.SDKGameboxToast;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.ui.utils.UrlUtils;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.io.File;

/**
 * 与JS交互接口
 */
public class JavaScriptInterface {

    /**
     * Cast to Activity by selectAvatar and by the BACK_TO_HOME case, so it must be an Activity for
     * those paths.
     */
    private Context mContext;

    private WebView mWebView;

    /**
     * The owning view; it supplies mWebView and receives close and reload requests from the
     * handler.
     */
    private LTWebView ltWebView = null;

    /**
     * Message codes for the handler. Their values must stay distinct because handleMessage
     * switches on them.
     */
    private final static int CLOSE_PAGE = 0x01;

    private final static int MODIFY_PASSWORD = 0x03;

    private final static int MODIFY_USERNAME = 0x04;

    private final static int ONEDIT_USER_INFO_SUCCESS = 0x05;

    private final static int BACK_TO_HOME = 0x06;

    private final static int SHOW_MSG = 0x08;

    private final static int UPDATE_NICKNAME = 0x09;

    private final static int UPDATE_SEX = 0x20;

    private final static int SHOW_DIALOG = 0x0A;

    private final static int SHARE_SUCCESS = 0x0D;

    private final static int SHARE_FAILED = 0x0E;

    private final static int ADD_MONEY = 0x0F;

    private final static int GIVE_USER_REWARD = 0x10;//添加玩家道具

    private final static int REDUCE_USER_ITEMS = 0x11; // 玩家减少道具

    private final static int MY_GOODS = 0x12;//我的道具

    private final static int OPEN_QQT = 0x13; //QQT中心

    private final static int START_CHALLENGE = 0x14; // 开始挑战

    private final static int START_CHARGE = 0x15; // 充值

    private final static int START_NORMAL_LEVEL = 0x16; // 闯关模式

    private final static int ADD_ITEM = 0x18; // 添加道具

    private final static int ADD_DIDMOND = 0x19; // 添加钻石

    private final static int START_PROMOT_ACTIVITY = 0x17; // 开始活动

    private final static int RE_LOAD = 0x1A; // 刷新页面

    private final static int SHOW_LOGOFF_DIALOG = 0x28; // 提交注销信息

    private final static int IS_INSTALL = 0x1e;

    private final static int SHARE_WX = 0x1f;


    /**
     * Takes the WebView from ltwebview at once, so that view must already exist, as it does when
     * LTWebView.init creates this object.
     */
    public JavaScriptInterface(Context context, LTWebView ltwebview) {
        mContext = context;
        ltWebView = ltwebview;
        mWebView = ltWebView.getWebView();
    }

    /**
     * Posts the password as obj under MODIFY_PASSWORD; nothing else is done with it on the bridge
     * thread.
     */
    @JavascriptInterface
    public void modifyPassword(String password) {
        Logger.i("modifyPassword");
        Message msg = new Message();
        msg.what = MODIFY_PASSWORD;
        msg.obj = password;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void modifyUsername(String username) {
        Logger.i("modifyUsername " + username);
        Message msg = new Message();
        msg.what = MODIFY_USERNAME;
        msg.obj = username;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void onEditUserInfoSuccess(String username) {
        Logger.i("onEditUserInfoSuccess " + username);
        Message msg = new Message();
        msg.what = ONEDIT_USER_INFO_SUCCESS;
        msg.obj = username;
        getHandler().sendMessage(msg);
    }

    @JavascriptInterface
    public void backToHome() {
        Logger.i("backToHome");
        // Handled by finishing the host Activity on the main thread.
        getHandler().sendEmptyMessage(BACK_TO_HOME);
    }

    @JavascriptInterface
    public void helloWorld() {
        Logger.i("helloWorld");
    }

    @JavascriptInterface
    public void submitInfoSuc() {
        Logger.i("submitInfoSuc");
        // The handler answers this code by calling LogOffAPI.submitInfo on the main thread.
        getHandler().sendEmptyMessage(SHOW_LOGOFF_DIALOG);
    }

    @JavascriptInterface
    public void showMsg(String msg) {
        // The text reaches SDKGameboxToast on the main thread through the SHOW_MSG case.
        Logger.i("showMsg " + msg);
        Message message = new Message();
        message.what = SHOW_MSG;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void updateNickname(String nickname) {
        Logger.i("updateNickname " + nickname);
        Message message = new Message();
        message.what = UPDATE_NICKNAME;
        message.obj = nickname;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void updateSex(int sex) {
        Logger.i("updateSex " + sex);
        Message message = new Message();
        message.what = UPDATE_SEX;
        // The int is boxed to an Integer to fit in obj.
        message.obj = sex;
        getHandler().sendMessage(message);
    }

    /**
     * The handler passes the string unchanged to Utils.showTipsDialog.
     */
    @JavascriptInterface
    public void showDialog(String dialog) {
        Logger.i("showDialog " + dialog);
        Message message = new Message();
        message.what = SHOW_DIALOG;
        message.obj = dialog;
        getHandler().sendMessage(message);
    }

    /**
     * Only logs; the File argument is not read.
     */
    @JavascriptInterface
    public void updateAvatar(File avatar) {
        Logger.i("updateAvatar");
    }

    /**
     * Opens the system content picker for any image type directly from the calling thread. The
     * chosen image comes back to the host Activity's onActivityResult under requestCode.
     */
    @JavascriptInterface
    public void selectAvatar(int requestCode) {
        Logger.i("selectAvatar");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity) mContext).startActivityForResult(intent,
                requestCode);
    }

    @JavascriptInterface
    public void shareSuccess() {
        Logger.i("shareSuccess");
        getHandler().sendEmptyMessage(SHARE_SUCCESS);
    }

    @JavascriptInterface
    public void shareFailed() {
        Logger.i("shareSuccess");
        getHandler().sendEmptyMessage(SHARE_FAILED);
    }

    @JavascriptInterface
    public void closePage() {
        Logger.i("close web page");
        // closePage and close are the same entry under two names. The handler forwards the request
        // to LTWebView.onPageClose, which passes it on to its listener.
        getHandler().sendEmptyMessage(CLOSE_PAGE);
    }

    @JavascriptInterface
    public void close() {
        Logger.i("close web page");
        getHandler().sendEmptyMessage(CLOSE_PAGE);
    }

    @JavascriptInterface
    public void addMoney(String str) {
        Logger.i("addMoney " + str);
        Message message = new Message();
        message.what = ADD_MONEY;
        message.obj = str;
        getHandler().sendMessage(message);
    }

    /**
     * The raw string is handed to the add-reward callback from UIHelper, if one is set.
     */
    @JavascriptInterface
    public void giveUserReward(String str) {
        Logger.i("giveUserReward " + str);
        Message message = new Message();
        message.what = GIVE_USER_REWARD;
        message.obj = str;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void reduceUserItems(String str) {
        Logger.i("reduceUserItems " + str);
        Message message = new Message();
        message.what = REDUCE_USER_ITEMS;
        message.obj = str;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void myGoods() {
        Logger.i("myGoods");
        getHandler().sendEmptyMessage(MY_GOODS);
    }

    @JavascriptInterface
    public void openQQT() {
        // The handler replies with a fixed notice instead of opening anything.
        Logger.i("openQQT");
        getHandler().sendEmptyMessage(OPEN_QQT);
    }

    @JavascriptInterface
    public void startChallenge(String levelInfo) {
        Logger.i("startChallenge " + levelInfo);
        // Null from JavaScript becomes an empty string, so the handler always receives a String in
        // obj. The methods below that take a level string follow the same rule.
        if (levelInfo == null) {
            levelInfo = "";
        }
        Message message = new Message();
        message.what = START_CHALLENGE;
        message.obj = levelInfo;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void startCharge(String amount) {
        Logger.i("startCharge " + amount);
        if (amount == null) {
            amount = "";
        }
        Message message = new Message();
        message.obj = amount;
        message.what = START_CHARGE;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void startNormalLevel(String levelInfo) {
        Logger.i("startNormalLevel " + levelInfo);
        if (levelInfo == null) {
            levelInfo = "";
        }
        Message message = new Message();
        message.obj = levelInfo;
        message.what = START_NORMAL_LEVEL;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void startPromotActivity(String levelInfo) {
        Logger.i("startPromotActivity " + levelInfo);
        if (levelInfo == null) {
            levelInfo = "";
        }
        Message message = new Message();
        message.obj = levelInfo;
        message.what = START_PROMOT_ACTIVITY;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void addItem(String levelInfo) {
        Logger.i("addItem " + levelInfo);
        if (levelInfo == null) {
            levelInfo = "";
        }
        Message message = new Message();
        message.obj = levelInfo;
        message.what = ADD_ITEM;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void AddDidmond(String levelInfo) {
        Logger.i("AddDidmond " + levelInfo);
        if (levelInfo == null) {
            levelInfo = "";
        }
        Message message = new Message();
        message.obj = levelInfo;
        message.what = ADD_DIDMOND;
        getHandler().sendMessage(message);
    }

    @JavascriptInterface
    public void reload() {
        Logger.i("reload");
        // Asks the handler to load the last failed URL again through LTWebView.reloadFailedUrl.
        getHandler().sendEmptyMessage(RE_LOAD);
    }

    @JavascriptInterface
    public void showErrorPage() {
        Logger.i("showErrorPage");

    }

    @JavascriptInterface
    public void callback(String name, String data) {
        Logger.i("callback");
    }

    @JavascriptInterface
    public String isInstall(String packageName) {
        Logger.i("isInstall");
        try {
            boolean install = Utils.isInstall(mContext, packageName);
            return install ? "1" : "0";
        } catch (Exception e) {

        }
        return "0";
    }

    /**
     * Share parameters from the latest shareWx call. Each call overwrites them, and the SHARE_WX
     * message itself carries no data.
     */
    private boolean isShareFriend;//是否分享朋友圈
    private int shareType;//分享类型
    private String shareContent;//分享内容
    private String shareReward;//分享奖励
    private String shareUrl;//分享链接
    private String type;
    private String methodName = "";
    private String methodValue = "";
    private String url;
    private String pkgname;

    @JavascriptInterface
    public void shareWx(boolean isShareFriend, int shareType, String shareContent, String url, String shareReward) {
        Logger.i("shareWx");
        this.isShareFriend = isShareFriend;
        this.shareType = shareType;
        this.shareContent = shareContent;
        this.shareReward = shareReward;
        // The link gets the full parameter set from UrlUtils.formatUrl before it is stored.
        this.shareUrl = UrlUtils.getInstance(mContext).formatUrl(url);
        Message msg = new Message();
        msg.what = SHARE_WX;
        getHandler().sendMessage(msg);
    }

    private Handler mHandler = null;

    /**
     * Lazily builds one Handler bound to the main looper and reuses it on later calls.
     * handleMessage therefore runs on the UI thread, whichever thread posted the message.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Dispatches by code; a code with no case here ends in default and does
                    // nothing.
                    switch (msg.what) {
                        case CLOSE_PAGE:
                            if (ltWebView != null) {
                                ltWebView.onPageClose();
                            }

                            break;
                        case BACK_TO_HOME:
                            ((Activity) mContext).finish();
                            break;
                        case SHOW_MSG:
                            // The cast relies on showMsg always putting a String in obj.
                            String m = (String) msg.obj;
                            SDKGameboxToast.getInstance(mContext).show(m);
                            break;
                        case SHOW_DIALOG:
                            String dialog = (String) msg.obj;
                            Utils.showTipsDialog(dialog);
                            break;
                        case GIVE_USER_REWARD:
                            String list = (String) msg.obj;
                            // When no callback is registered, the item string is dropped.
                            if (UIHelper.getAddRewardCallback() != null) {
                                UIHelper.getAddRewardCallback().onResult(list);
                            }
                            break;
                        case REDUCE_USER_ITEMS:
                            String items = (String) msg.obj;
                            if (UIHelper.getReduceCallback() != null) {
                                UIHelper.getReduceCallback().onResult(items);
                            }
                            break;

                        case OPEN_QQT:
                            // Goes back through showMsg, which posts SHOW_MSG, so the fixed notice
                            // appears as a toast on a later pass of this handler.
                            showMsg("该功能已关闭");
                            break;
                        case RE_LOAD:
                            // Loads the URL recorded by the WebViewClient's last error, with its
                            // query rebuilt first.
                            ltWebView.reloadFailedUrl();
                            break;
                        case SHOW_LOGOFF_DIALOG:
                            LogOffAPI.submitInfo();
                            break;

                        default:
                            break;
                    }
                }
            };
        }
        return mHandler;
    }

}
