/*
 * Reads device facts from Android system services: whether a network is connected and of what
 * generation, the Android id, and the screen orientation. The methods without a context argument
 * use the current activity from GlobalHelper and give a negative answer (false or "none") when
 * there is none. getActiveNetwork is the only place that reaches ConnectivityManager and turns any
 * failure into null, which its callers read as no network.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts the SDK sends or decides on: network state and kind, Android id, orientation.
 */
public class Sysgetter {

    /**
     * A missing service, or an error such as a SecurityException without network-state permission,
     * gives null instead of throwing.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static boolean isNetWorking() {
        Activity act = GlobalHelper.getmCurrentActivity();
        if (act == null) {
            return false;
        }
        NetworkInfo info = getActiveNetwork(act);
        return info != null && info.isConnected();
    }

    /**
     * "none", "wifi", "2g", "3g", "4g", "5g" or "mobile" when the generation is not known.
     */
    public static String getNetType() {
        return getNetType(GlobalHelper.getmCurrentActivity());
    }

    private static String getNetType(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetwork(context);
        // A network that exists but is not connected counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi is named by type; every other type, Ethernet included, goes through the
        // mobile subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            // IWLAN (carrier data over Wi-Fi) is counted as "4g".
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // NETWORK_TYPE_UNKNOWN (0) and any subtype not listed here answer "mobile".
            default:
                return "mobile";
        }
    }

    /**
     * Uses the given context, so it works without a current activity.
     */
    public static boolean is2GNet(Context context) {
        return "2g".equals(getNetType(context));
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id becomes empty, so callers can use the result without a null check.
            return id == null ? "" : id;
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    public static boolean isLandScape() {
        Activity act = GlobalHelper.getmCurrentActivity();
        return act != null && act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
