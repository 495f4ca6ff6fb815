package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;


import org.json.JSONObject;

/**
 * App identity (from the packaged config and the package), meta-data, installed packages, and
 * the SDK's plain dialogs and browser/market jumps.
 */
public class Utils {
    private static final String KEY_FIRE_TOKEN = "__fire_token__";

    /**
     * The game's id on the SDK server (config "appId").
     */
    public static int getAppId(Context context) {
        try {
            // A missing or non-numeric value gives 0.
            return Integer.parseInt(DataCenter.GetStringFromConfig("appId", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The distribution channel (config "channelId").
     */
    public static String getChannelId(Context context) {
        return DataCenter.GetStringFromConfig("channelId", "");
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the package info cannot be read.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static long getFirstInstallTime() {
        // Uses the current activity; 0 when there is none.
        PackageInfo info = getPackageInfo(GlobalHelper.getmCurrentActivity());
        return info == null ? 0 : info.firstInstallTime;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // A null context throws here and is caught, so callers get null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * A resource id by name and type ("icon", "mipmap"); 0 when absent.
     */
    public static int getId(Context context, String name, String type) {
        // Throws on a null context.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A meta-data value of the activity (when the context is one) or else of the application.
     */
    private static Object getMetaValue(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            // An activity's meta-data wins over the application's for the same key.
            if (context instanceof Activity) {
                ActivityInfo ai = pm.getActivityInfo(((Activity) context).getComponentName(),
                        PackageManager.GET_META_DATA);
                if (ai.metaData != null && ai.metaData.containsKey(key)) {
                    return ai.metaData.get(key);
                }
            }
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = app.metaData;
            return meta == null ? null : meta.get(key);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static String getMetaData(Context context, String key) {
        Object value = getMetaValue(context, key);
        // Numbers and booleans come back as text, e.g. 5 as "5"; a missing key as "".
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getMetaDataBool(Context context, String key, boolean def) {
        Object value = getMetaValue(context, key);
        // A manifest value "true" arrives as a Boolean. Other types are compared as text ignoring
        // case, so an integer 1 reads false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : "true".equalsIgnoreCase(String.valueOf(value));
    }

    public static boolean isInstall(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // From Android 11 the package must be visible to this app, else this reads false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isInstallFB() {
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
    }

    public static boolean isHaveGoogleService() {
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.google.android.gms");
    }

    /**
     * Sandbox mode sends the SDK's requests to the test hosts (config "sandbox").
     */
    public static boolean isSanBox() {
        // Only the exact text "true" turns sandbox on.
        return "true".equals(DataCenter.GetStringFromConfig("sandbox", "false"));
    }

    public static void callWebBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Opens the Play Store page of a package, or its web page when no store app is there.
     */
    public static void goToMarket(String pkg) {
        Activity act = GlobalHelper.getmCurrentActivity();
        try {
            // Aimed at the Play Store app. When it cannot be started, or there is no activity, the
            // call throws and the web page is tried instead.
            startIntent(act, Uri.parse("market://details?id=" + pkg), "com.android.vending");
        } catch (Throwable e) {
            callWebBrowser(act, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    public static void jumpToGPAppDetailPage() {
        Activity act = GlobalHelper.getmCurrentActivity();
        if (act != null) {
            goToMarket(act.getPackageName());
        }
    }

    /**
     * Opens uri in the given app (e.g. a market app); throws when it cannot be started.
     */
    public static void startIntent(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Adds the stored install-referrer values to a registration or login request.
     */
    public static void fillInstallReferParams(JSONObject json, boolean isReg) {
        GlobalHelper.fillParams(json);
    }

    public static void setFireToken(String token) {
        // Kept across launches.
        DataCenter.SetStringToSp(KEY_FIRE_TOKEN, token);
    }

    /**
     * Hands the FCM token to the game (SDKLinkUI.OnGetFireToken).
     */
    public static void sendUnityFireToken(String token) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnGetFireToken", token);
    }

    /**
     * A non-cancelable dialog; the callback gets true for ok, false for cancel (shown only when
     * its text is not empty). Safe to call from any thread.
     */
    public static void showConfirmDialog(final Activity act, final String title, final String msg,
                                         final String ok, final String cancel, final Action<Boolean> callback) {
        if (act == null) {
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, where the dialog must be built and shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle(title);
                builder.setMessage(msg);
                // Back and outside taps do not close it; only a button does.
                builder.setCancelable(false);
                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onResult(true);
                    }
                });
                // With no cancel text only the positive button is shown, so the callback can only
                // get true.
                if (!TextUtils.isEmpty(cancel)) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) callback.onResult(false);
                        }
                    });
                }
                builder.show();
            }
        });
    }

    /**
     * A message with an OK button over the current activity.
     */
    public static void showTipsDialog(String msg) {
        // No title and no callback.
        showConfirmDialog(GlobalHelper.getmCurrentActivity(), "", msg, "OK", "", null);
    }
}
