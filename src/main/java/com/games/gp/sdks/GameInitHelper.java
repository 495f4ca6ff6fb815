/*
 * Prepares the SDK for a game activity and records it as the current one. While no IConnect is
 * registered, it counts a game launch, initializes modules and installs an IConnect that turns
 * login, registration and pack-list results into analytics reports and settings. Every call then
 * refreshes the landscape flag from the display size and initializes shared preferences.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.ui.utils.NetChecker;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;
import com.joym.sdk.heart.HeartManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInitHelper {
  public static void doInit(Activity activity) {
    GlobalHelper.setCurrentActivity(activity);
    IConnect connect = GlobalHelper.getConnectImplNoDef();
    // A registered IConnect means setup already ran, so the launch counter and module init are
    // skipped.
    if (connect == null) {
      DataCenter.loadAndAddGameTimes();
      ModuleManager.InitModules(activity);
      GlobalHelper.setConnectImpl(new IConnect() {

        @Override
        public String getRemoteStringParam(String key, String def) {
          return FirebaseHelper.getRemoteStringParam(key, def);
        }

        @Override
        public void onLoginResult(boolean ret) {
          NetChecker.SendLoginResult(ret);
          AppLog.installTracking();
          if (ret) {
            AppLog.reportSDKEvents("_loginEvent", "success");
            FirebaseHelper.appendUID();

            // Only a successful login passes the saved deep link URI on to AppLog.
            AppLog.onGotDeepLinkUri(DataCenter.getDeepLinkUri());
          } else {
            AppLog.reportSDKEvents("_loginEvent", "fail");
          }
        }

        @Override
        public void onRegResult(boolean ret) {
          NetChecker.SendRegResult(ret);
          AppLog.installTracking();
          if (ret) {
            // 注册成功后的操作
            FacebookHelper.sendCompletedRegistrationEvent();

            // A successful registration reports both "reg" and "success" under the same event
            // name, so it is also counted as a login.
            AppLog.reportSDKEvents("_loginEvent", "reg");
            AppLog.reportSDKEvents("_loginEvent", "success");
            FirebaseHelper.appendUID();
          } else {
            AppLog.reportSDKEvents("_loginEvent", "reg_fail");
          }
        }

        @Override
        public void onGotPacksList(String packs) {
          // packs must be a JSON object; a parse error or a value that cannot be read as an int
          // stops processing and is only printed, so later keys are not applied.
          try {
            JSONObject packsJson = new JSONObject(packs);
            JSONObject js = packsJson.optJSONObject("param");
            if (js != null) {
              if (js.has("sys_events")) {
                int events = js.getInt("sys_events");
                DataCenter.SetIntToSp("sys_events_send", events);
              }
              if (js.has("heartRate")) {
                int rate = js.getInt("heartRate");
                HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(),
                    rate);
              }
              if (js.has("disableAdLog")) {
                int disablelog = js.getInt("disableAdLog");
                // Only a value of 1 turns ad logging off: 0 or 2 both set isSendLog to true.
                Constants.isSendLog = disablelog != 1;
              }
            }
            JSONArray ids = packsJson.optJSONArray("events");
            if (ids != null) {
              GameEventsSwichManager.setEventSwitchs(ids);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      });
    }
    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    // A square screen, where width equals height, counts as not horizontal.
    GlobalHelper.ishorizontal = dm.widthPixels > dm.heightPixels;

    Log.i("Unity", "onCreate");
    DataCenter.InitSp(activity);
  }
}
