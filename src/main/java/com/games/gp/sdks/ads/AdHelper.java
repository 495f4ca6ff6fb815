/*
 * Public static facade that forwards each ad call unchanged to the package-private Ads class. It
 * also holds the Unity object name given by setEventObjName.
 */
package com.games.gp.sdks.ads;

public class AdHelper {

    /**
     * Receiver name for ad events; it stays empty until setEventObjName is called.
     */
    public static String UNITY_OBJECT_NAME = "";

    public static boolean hasAdType(String channelType, int type) {
        return Ads.hasAdType(channelType, type);
    }

    public static void ShowAd(int adType, String adJson) {
        Ads.ShowAd(adType, adJson);
    }

    public static void getAdConfig(String callbackObjName, String callbackObjMethod) {
        Ads.getAdConfig(callbackObjName, callbackObjMethod);
    }

    public static String getDefaultAdConfig() {
        return Ads.getDefaultAdConfig();
    }

    public static void LoadAd(int pid, String adJson) {
        Ads.LoadAd(pid, adJson);
    }

    public static void setEventObjName(String objName) {
        UNITY_OBJECT_NAME = objName;
    }

    public static int getBannerHeight() {
        return Ads.getBannerHeight();
    }

    public static boolean isBannerShown() {
        return Ads.isBannerShown();
    }

    public static void hideBanner() {
        Ads.hideBanner();
    }
}
