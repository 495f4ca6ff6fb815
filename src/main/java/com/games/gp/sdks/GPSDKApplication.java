/*
 * Looks up TranssionController by name when the app starts and calls its doInitSDK; a missing
 * class or a failed cast is only printed, so startup continues.
 */
package com.games.gp.sdks;

import androidx.multidex.MultiDexApplication;

public class GPSDKApplication extends MultiDexApplication {
  @Override
  public void onCreate() {
    super.onCreate();
    try {
      Class<?> clazz = Class.forName("com.games.gp.sdks.ads.newad.TranssionController");
      IApplication iApp = (IApplication) clazz.newInstance();
      iApp.doInitSDK(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
