/*
 * Static entry points for the game: most methods forward directly to AdHelper, some after logging
 * their arguments under the "LUnitySDK_LOG" tag. The rest send Firebase events, read the VIP flag
 * from preferences, or report ad results through ADNet on the thread pool.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

public class AdAPIV2 {
  public static boolean hasAdType(String adNet, int adType) {
    log("hasAdType>> " + adNet + " ||> " + adType);
    return AdHelper.hasAdType(adNet, adType);
  }

  public static void ShowAd(int type, String adNet) {
    log("ShowAd>> " + type + " ||> " + adNet);
    AdHelper.ShowAd(type, adNet);
  }

  public static void getAdConfig(String gobj, String saveFunc) {
    log("getAdConfig>> " + gobj + " ||> " + saveFunc);
    AdHelper.getAdConfig(gobj, saveFunc);
  }

  public static String getDefaultAdConfig() {
    return AdHelper.getDefaultAdConfig();
  }

  public static void LoadAd(int type, String adNet) {
    log("LoadAd>> " + type + " ||> " + adNet);
    AdHelper.LoadAd(type, adNet);
  }

  public static void setEventObjName(String objName) {
    log("setEventObjName>> " + objName);
    AdHelper.setEventObjName(objName);
  }

  public static void sendFacebookLog(final String eventname, String params) {

  }

  public static void sendFirebaseLog(final String eventname, String params) {
    FirebaseEventsHelper.SendEvent(eventname, params);
  }

  /**
   * creative_type must not be null, since equals is called on it; "no_advance" skips reporting,
   * and anything else sends on the thread pool with credit_type mapped by PushType.Parse and a
   * null msg sent as the string "null".
   */
  public static void sendLTLog(final String unit, final int credit_type, final int credit_amount,
      String msg, final String creative_type) {
    if (creative_type.equals("no_advance")) {
      return;
    }
    ThreadPool.getThreadPool().execute(new Runnable() {
      @Override
      public void run() {
        ADNet.getInstance().SendAdResult(unit, PushType.Parse(credit_type), credit_amount,
            msg == null ? "null" : msg, creative_type);
      }
    });
  }

  /**
   * Only a saved "is_ad_vip" value of exactly 1 counts as VIP; a missing value defaults to 0, so 2
   * or 0 both give false.
   */
  public static boolean checkIsVIP() {
    return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1;
  }

  public static void log(String msg) {
    Logger.i("LUnitySDK_LOG", "||>" + msg);
  }

  public static int getBannerHeight() {
    return AdHelper.getBannerHeight();
  }

  public static boolean isBannerShown() {
    return AdHelper.isBannerShown();
  }

  public static void hideBanner() {
    AdHelper.hideBanner();
  }
}
