package com.games.gp.sdks;

/**
 * URLs of the SDK's own host (ad config, pay check, order, month-subscription state).
 */
public class URLConfig {

    /**
     * The getters read this field on every call, so changing it moves all later requests. The root
     * must end with a slash because paths are appended directly.
     */
    public static String SDK_SERVER_ROOT = "https://us.sdkhost.example/";

    public static String getUrlPushData() {
        return SDK_SERVER_ROOT + "sdk/pushData";
    }

    public static String getUrlPaycheck() {
        return SDK_SERVER_ROOT + "sdk/paycheck";
    }

    public static String getUrlOrder() {
        return SDK_SERVER_ROOT + "sdk/order";
    }

    public static String getUrlCheckMonthStats() {
        return SDK_SERVER_ROOT + "sdk/checkMonthStats";
    }
}
