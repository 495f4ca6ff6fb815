/*
 * Routes analytics events to the log sender and handles install attribution and deep-link
 * reporting. initLog seeds the ID creator and flushes cached logs once. It then starts a timer
 * that flushes them again every five minutes against the current activity. SDK events go out only
 * when the stored "sys_events_send" flag is nonzero (default 1), and game events only when
 * GameEventsSwichManager accepts the event name. Both kinds become a GameLog passed to
 * AppLogReport.sendLog, while installTracking posts install data on a pool thread and retries on
 * failure.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AppLog {

    private static final AtomicInteger retryTime = new AtomicInteger(0);
    private static final AtomicBoolean isSending = new AtomicBoolean(false);

    /**
     * Must run before reporting so IDCreator is initialised; the repeating timer is never
     * cancelled, so each call starts another one.
     */
    public static void initLog(Context context) {
        IDCreator.initCreator();
        AppLogCache.flushLog(context);
        //每5分钟刷新一下缓存日志
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
            }
        }, 5 * 60 * 1000L, 5 * 60 * 1000L);
    }

    //SDK埋点记录
    public static void reportSDKEvents(String event, String param) {
        int flag = DataCenter.GetIntFromSp("sys_events_send", 1);
        if (flag != 0) {
            GameLog log = new GameLog(event, param);
            AppLogReport.sendLog(log);
        } else {
            Logger.i("SDK事件(" + event + "-" + param + ")不需要发送， 服务器未开启");
        }
    }

    //游戏事件上报
    public static void reportGameLog(String event, String param) {
        if (GameEventsSwichManager.checkCanUpload(event)) {
            GameLog log = new GameLog(event, param);
            AppLogReport.sendLog(log);
        } else {
            Logger.i("事件(" + event + ")不需要发送， 服务器未开启");
        }
    }

    public static void installTracking() {
        if (isSending.get()) {
            return;
        }

        isSending.set(true);

        // Two retry caps apply: retryTime allows 3 attempts per process, and the stored retryTimes
        // allows 6 across launches. For example, three failures in one run store 3, and three more
        // in the next run reach 6, after which calls stop here.
        if (retryTime.get() >= 3) return;
        final int retryTimes = DataCenter.GetIntFromSp("retryTimes", 0);
        if (retryTimes >= 6) return;
        // Shows a diagnostic toast only when the named package is installed on the device.
        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test")) {
            GlobalHelper.showToast("归因请求: " + GlobalHelper.getGameUser().isUseAccount());
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("install_ts", Utils.getFirstInstallTime());
                    jsonObject.put("os", "android");
                    jsonObject.put("os_version", "" + Build.VERSION.RELEASE);
                    jsonObject.put("brand", Build.BRAND);
                    jsonObject.put("online", GlobalHelper.getGameUser().isUseAccount() ? 1 : 0);
                } catch (Exception e) {
                }

                // An empty response counts as failure; any non-empty body counts as success
                // without further checks.
                String result = GPHttp.postLog(LogUrlConfig.URL_TRACKING, AloneParams.getBasicParams(jsonObject));
                if (TextUtils.isEmpty(result)) {
                    DataCenter.SetIntToSp("retryTimes", retryTimes + 1);
                    retryTime.getAndIncrement();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // release the flag so the retry is not rejected as already sending
                    isSending.set(false);
                    // The retry runs on the same pool thread after the 3-second pause, and the
                    // counters bound how deep it goes.
                    installTracking();
                } else {
                    // Storing 6 marks attribution as done, so the stored cap blocks every later
                    // call.
                    DataCenter.SetIntToSp("retryTimes", 6);
                    isSending.set(false);
                }
            }
        });
    }

    /**
     * Reports the first deep link once per stored flag. The flag is set only after the user ID
     * check passes, so calls made before a user ID exists return without consuming it.
     */
    public static void onGotDeepLinkUri(Uri callbackUri) {
        if (callbackUri == null) return;
        if (DataCenter.isAlreadySendDeepLink()) return;
        if (GlobalHelper.getGameUser() == null) {
            return;
        }

        if (TextUtils.isEmpty(GlobalHelper.getGameUser().getUserId())) return;

        List<String> pathSegments = callbackUri.getPathSegments();
        if (pathSegments == null) return;

        JSONObject data = new JSONObject();

        // With more than two path segments, the last two become gid and pid; for example, /x/g1/p9
        // gives gid "g1" and pid "p9". Exactly two segments add only the uri.
        if (pathSegments.size() > 2) {
            String gid = pathSegments.get(pathSegments.size() - 2);
            String pid = pathSegments.get(pathSegments.size() - 1);
            try {
                data.put("gid", gid);
                data.put("pid", pid);
            } catch (Exception e) {
            }
        }

        try {
            data.put("uri", callbackUri.toString());
        } catch (Exception e) {
        }


        if (data.length() > 0) {
            AppLog.reportSDKEvents("deeplink", data.toString());
        }

        DataCenter.setAlreadySendDeepLink();
    }
}
