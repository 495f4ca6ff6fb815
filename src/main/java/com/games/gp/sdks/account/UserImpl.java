/*
 * Implements the IUser account interface, mostly by delegating to business helpers (UserBiz,
 * PlaneBiz, MailBiz, GameAdBiz, ActivityCenterBiz) bound to the activity from GlobalHelper, and
 * returning their JSON strings or flags. Several calls share static state: Global.curAccount and
 * Global.regTime for the player, Global.activityData and Global.activityList for activities, and
 * SDKCallbacks.mInf, which doInit sets for the global callbacks. Two static fields guard userLogin
 * so that overlapping or repeated calls return early. The activity flow decides on the calling
 * thread whether anything can be shown, then posts the dialog or web page work to the UI thread.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;
import com.games.gp.sdks.account.biz.ActivityCenterBiz;
import com.games.gp.sdks.account.models.ActivityCenter;
import com.games.gp.sdks.account.net.HostUtils;
import com.games.gp.sdks.account.ui.ActivityCenterDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserImpl implements IUser {

    @Override
    public void doInit(SDKCallbackInf inf) {
        // Kept in a static field of SDKCallbacks, so it is shared by every UserImpl instance and
        // replaced by each later doInit.
        SDKCallbacks.mInf = inf;
    }

    @Override
    public String getUserId() {

        return UserAPI.getUid();
    }

    @Override
    public String getNickName() {
        Logger.i("getNickNameT()");
        // Falls back to the last saved login record when no account is held in memory, and returns
        // an empty string when neither exists; String.valueOf turns a null nickname into the text
        // "null" instead of throwing.
        User account = Global.curAccount;
        if (account == null) {
            account = new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
        }
        if (account != null)
            return String.valueOf(account.nickname);
        return "";
    }

    /**
     * 更新服务器上该玩家的手机号和昵称, 成功后同步本地昵称
     * 
     * @param phone 手机号
     * @param nickname 玩家昵称
     * @return JSON格式的更新结果, status>0表示更新成功
     */
    @Override
    public String updateUserInfo(String phone, String nickname) {
        UserBiz biz = new UserBiz(GlobalHelper.getmCurrentActivity());
        // The token argument is passed empty, and the server reply is returned unchanged after the
        // local nickname has been synced from it.
        String retJson = biz.updateUser(nickname, phone, "");
        syncLocalNickname(retJson, nickname);
        return retJson;
    }

    /**
     * Only a reply with a positive integer status changes local data. For example, {"status":1}
     * writes newNickname to the current or last-saved account, while {"status":0}, a missing
     * status, or unparsable JSON (caught and printed) leaves the account untouched.
     */
    private static void syncLocalNickname(String serverData, String newNickname) {
        try {
            JSONObject json = new JSONObject(serverData);
            if (!json.has("status"))
                return;
            int status = json.getInt("status");
            if (status <= 0)
                return;

            User account = Global.curAccount;
            if (account == null) {
                account = new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
            }
            if (account == null)
                return;
            account.nickname = newNickname;
            // Persisting the change lets a later getNickName that falls back to the stored record
            // see the new nickname.
            new UserBiz(GlobalHelper.getmCurrentActivity()).saveLoginRecord(account);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据cdkey激活码获取礼包
     * 
     * @param cdkey 激活码
     * @param globalcallback 是否使用全局回调返回
     * @return string json数据
     */
    @Override
    public String getCDKey(String cdkey, boolean globalcallback) {
        // The first argument is passed empty; when globalcallback is true, the same result is also
        // pushed through SDKCallbacks before it is returned.
        String ret = PlaneBiz.getInstance().getCDKey("", cdkey);
        if (globalcallback) {
            SDKCallbacks.onGotCDKey(ret);
        }
        return ret;
    }

    /**
     * 显示初始广告
     */
    @Override
    public void getAdPage() {
        GameAdBiz.getInstance(GlobalHelper.getmCurrentActivity()).showInitAd();
    }

    /**
     * 获取服务端控制参数
     */
    @Override
    public String getParamConfig() {
        String ret = PlaneBiz.getInstance().getPacksList();
        // The pack list is always sent to the global callback as well as returned.
        SDKCallbacks.onGotPackListData(ret);
        return ret;
    }

    /**
     * 是否强制后台查询控制参数<br>
     * 默认为false
     */
    @Override
    public boolean forceParamConfig() {
        // The config value is compared exactly with "true", so any other text, including "True",
        // yields false; the toast appears only when a particular test package is installed.
        String forceParamConfig = DataCenter.GetStringFromConfig("forceParamConfig", "false");
        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test")) {
            GlobalHelper.showToast("当前游戏是否强制获取控制参数：" + forceParamConfig);
        }
        return "true".equals(forceParamConfig);
    }

    /**
     * 获取排行榜
     * 
     * @return string json数据
     */
    @Override
    public String getRanksData() {
        return PlaneBiz.getInstance().getRanksData();
    }

    /**
     * 提交排行榜数据
     * 
     * @return string json数据
     */
    @Override
    public String uploadUserRankData() {
        return PlaneBiz.getInstance().uploadUserRankData();
    }

    @Override
    public void showMailDialog(final Action<Boolean> listener) {
        // The listener may be null; when it is set, it receives true once the mail dialog closes.
        MailBiz.showMailDialog(new MailCloseListener() {

            @Override
            public void onClose() {
                if (null != listener) {
                    listener.onResult(true);
                }
            }

        });
    }

    /**
     * 获取未读邮件数
     */
    @Override
    public int getNeverReadMailNum() {
        return MailBiz.getInstance().getNeverReadMailNum();
    }

    /**
     * 获取服务器邮件列表
     * 
     * @return string json数据
     */
    @Override
    public String getMailList() {
        return PlaneBiz.getInstance().getMailList("");
    }

    /**
     * 删除服务器邮件
     * 
     * @param mailIds 邮件id集合
     * @return string json数据
     */
    @Override
    public String delMail(String mailIds) {
        return PlaneBiz.getInstance().delMails(mailIds);
    }

    /**
     * Both fields are shared across instances: isLogging blocks re-entry while a fast login runs,
     * and tryLoginTimes counts attempts made while the network was up.
     */
    private static boolean isLogging = false;
    private static int tryLoginTimes = 0;

    @Override
    public boolean userLogin() {
        // Once three networked attempts have been made, later calls report success without logging
        // in. For example, after attempts 1, 2 and 3, a fourth networked call returns true here.
        if (Sysgetter.isNetWorking() && tryLoginTimes >= 3) {
            return true;
        }
        if (tryLoginTimes > 3) {
            return true;
        }
        if (isLogging)
            return true;
        // Without an activity there is no context for UserBiz, so the call fails before isLogging
        // is set.
        if (GlobalHelper.getmCurrentActivity() == null) {
            return false;
        }
        // Cleared again when the login ends, whether it succeeded or failed.
        isLogging = true;

        // Attempts made while offline are not counted toward the limit of three.
        if (Sysgetter.isNetWorking()) {
            tryLoginTimes++;
        }

        Protocol<User> pl = new UserBiz(GlobalHelper.getmCurrentActivity()).fastLogin();
        // Success needs a non-null protocol whose head status is exactly 1; only then are all
        // server parameters fetched before true is returned.
        if (pl != null && pl.head != null && pl.head.status == 1) {
            AllParamBiz.getInstance(GlobalHelper.getmCurrentActivity()).getAllParam("");
        } else {
            isLogging = false;
            return false;
        }
        isLogging = false;
        return true;
    }

    @Override
    public boolean forceLogin() {
        return false;
    }

    /**
     * 上传排行榜分数
     */
    @Override
    public String uploadRankScore(int score) {
        return PlaneBiz.getInstance().uploadRankScore(score);
    }

    /**
     * 获取注册时间
     */
    @Override
    public long getRegTime() {
        // Filled by UserNet when a login or registration reply carries regTime.
        return Global.regTime;
    }

    /**
     * 获取uuid
     */
    @Override
    public String getUUID() {
        return Tools.getUuid();
    }

    /**
     * 设置服务器主机地址
     * 
     * @param host 服务器地址
     */
    @Override
    public void setHost(String host) {
        // Unqualified, this refers to the account package's URLConfig, which is separate from
        // com.games.gp.sdks.URLConfig used by the URL getters in this class.
        URLConfig.SERVER_ROOT = host;
    }

    @Override
    public String getAdUrl() {
        return com.games.gp.sdks.URLConfig.getUrlPushData();
    }

    @Override
    public void checkHost(Action<Boolean> action) {
        // The two candidate hosts are passed to HostUtils.switchHost together with the caller's
        // action.
        ArrayList<String> hostList = new ArrayList<>();
        hostList.add("https://us.sdkhost.example/");
        hostList.add("https://sg.sdkhost.example/");
        HostUtils.switchHost(action, hostList);
    }

    /**
     * 原生拉单支付前是否要求重新校验.
     */
    @Override
    public boolean forcePayCheck() {
        return false;
    }

    /**
     * 获取校验支付url
     */
    @Override
    public String getPayCheckUrl() {
        return com.games.gp.sdks.URLConfig.getUrlPaycheck();
    }

    @Override
    public String getOrderUrl() {
        return com.games.gp.sdks.URLConfig.getUrlOrder();
    }

    @Override
    public String getCheckMonthStatsUrl() {
        return com.games.gp.sdks.URLConfig.getUrlCheckMonthStats();
    }

    /**
     * 没有活动时返回false.
     */
    @Override
    public boolean getActivityPage() {
        // Checked before anything is posted, so the caller learns synchronously whether any
        // activity exists; the runnable re-reads the list itself instead of capturing this local.
        ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance().activityCenters;
        if (activityCenters == null || activityCenters.size() == 0) {
            return false;
        }
        // Snapshot taken on the calling thread; the runnable passes it to activityPage in the
        // single-activity case.
        Global.activityList = Global.activityData.toJson();
        GlobalHelper.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance().activityCenters;
                    Logger.i("activityCenters is null or empty :" + (activityCenters != null && activityCenters.size() > 0));
                    if (activityCenters != null && activityCenters.size() > 0) {
                        // A single activity of type 0 opens its web page directly, while a single
                        // activity of another type, a null entry, or two or more activities open
                        // the list dialog instead.
                        if (activityCenters.size() == 1) {
                            ActivityCenter activity = activityCenters.get(0);
                            if (activity != null && activity.getType() == 0) {
                                activityPage(Global.activityList, activityCenters.get(0).getId());
                            } else {
                                new ActivityCenterDialog(GlobalHelper.getmCurrentActivity(), activityCenters).show();
                            }
                        } else {
                            new ActivityCenterDialog(GlobalHelper.getmCurrentActivity(), activityCenters).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public void activityPage(String list, String id) {
        // The activity URL is resolved through UrlUtils; list passes through String.valueOf before
        // encryption, so a null list is sent as the encrypted text "null".
        String url = UrlUtils.getInstance(GlobalHelper.getmCurrentActivity()).getUrlConfig(URLConfig.getActivityUrl());

        HashMap<String, String> param = new HashMap<>();
        param.put("data", EncryptUtil.encrypt(String.valueOf(list)));
        param.put("id", id);
        Tools.showWebViewByDialog(url, param);
    }
}
