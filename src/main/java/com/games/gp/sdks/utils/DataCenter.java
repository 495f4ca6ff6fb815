package com.games.gp.sdks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

/**
 * The SDK's settings: the packaged config (assets/cha.chg, "key=value" lines) and the SDK's
 * preferences (game launches, first entry, deep link, server switches).
 */
public class DataCenter {
    private static final String CONFIG_FILE = "cha.chg";
    private static final String KEY_GAME_TIMES = "__game_times__";
    private static final String KEY_FIRST_ENTER = "__first_enter_time__";
    private static final String KEY_DEEP_LINK = "__deep_link__";
    private static final String KEY_DEEP_LINK_SENT = "__deep_link_sent__";

    /**
     * Application context, so no activity is held; refreshed from the current activity on each
     * access.
     */
    private static Context mContext = null;
    private static Properties mConfig = null;
    private static int mGameTimes = 0;
    private static boolean mFirstGame = false;
    private static final HashMap<String, String> mChargeCache = new HashMap<>();

    public static void InitSp(Activity activity) {
        if (activity != null) {
            mContext = activity.getApplicationContext();
        }
    }

    private static Context getContext() {
        // The current activity wins over what InitSp stored. With neither, this returns null,
        // getSp then throws, and the Sp helpers catch that and answer with the default or skip the
        // write.
        if (GlobalHelper.getmCurrentActivity() != null) {
            mContext = GlobalHelper.getmCurrentActivity().getApplicationContext();
        }
        return mContext;
    }

    private static SharedPreferences getSp() {
        Context ctx = getContext();
        // One preferences file named after the package.
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int GetIntFromSp(String key, int def) {
        try {
            return getSp().getInt(key, def);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static void SetIntToSp(String key, int value) {
        try {
            // apply() writes to disk later, but reads see the new value at once.
            getSp().edit().putInt(key, value).apply();
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public static String GetStringFromSp(String key, String def) {
        try {
            return getSp().getString(key, def);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static void SetStringToSp(String key, String value) {
        try {
            getSp().edit().putString(key, value).apply();
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * A value of the packaged config, or def when the key is absent or empty.
     */
    public static synchronized String GetStringFromConfig(String key, String def) {
        // The config is read once and cached; a missing or unreadable file is cached as empty, so
        // every key then gives def.
        if (mConfig == null) {
            // With no context nothing is cached, so a later call tries again.
            if (getContext() == null) {
                return def;
            }
            Properties config = new Properties();
            try (InputStream in = getContext().getAssets().open(CONFIG_FILE)) {
                config.load(in);
            } catch (Throwable e) {
                Logger.e("config " + CONFIG_FILE + " not read: " + e);
            }
            mConfig = config;
        }
        // Values are trimmed, so a blank value also gives def.
        String value = mConfig.getProperty(key, "").trim();
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static boolean forceParamConfig() {
        // Only the exact text "true" turns a switch on; "TRUE" or "1" do not.
        return "true".equals(GetStringFromConfig("forceParamConfig", "false"));
    }

    public static boolean forceOrder() {
        return "true".equals(GetStringFromConfig("forceOrder", "false"));
    }

    public static boolean forcePayCheck() {
        return "true".equals(GetStringFromConfig("forcePayCheck", "false"));
    }

    /**
     * Whether Firebase Cloud Messaging and Remote Config are used.
     */
    public static boolean isFcm(Context context) {
        return "true".equals(GetStringFromConfig("fcm", "false"));
    }

    /**
     * Product id to the price the SDK sends with a pay check; nothing fills it in this version.
     */
    public static HashMap<String, String> getChargeCache(Context context) {
        return mChargeCache;
    }

    /**
     * Counts this launch; runs once per process.
     */
    public static void loadAndAddGameTimes() {
        // Example: a stored 4 becomes 5 and is written back; a second call in the same process
        // would count 6.
        mGameTimes = GetIntFromSp(KEY_GAME_TIMES, 0) + 1;
        SetIntToSp(KEY_GAME_TIMES, mGameTimes);
    }

    /**
     * Marks that the game has been entered; the first such mark makes isFirstGame true.
     */
    public static void setFirstEnter() {
        // mFirstGame stays false until this is called; it turns true only while no entry time is
        // stored.
        mFirstGame = GetStringFromSp(KEY_FIRST_ENTER, "").isEmpty();
        if (mFirstGame) {
            // The time stored is in milliseconds; only whether it is present is ever read.
            SetStringToSp(KEY_FIRST_ENTER, String.valueOf(System.currentTimeMillis()));
        }
    }

    public static boolean isFirstGame() {
        return mFirstGame;
    }

    /**
     * Calendar days since install: 0 on the install day, 1 the next day (D2), 6 for D7.
     */
    public static int getInstallDays() {
        long install = Utils.getFirstInstallTime();
        // An unknown install time gives 0, the same as the install day.
        if (install <= 0) {
            return 0;
        }
        // Midnight to midnight in local time: installed at 23:59, checked at 00:01 the next day,
        // gives 1.
        return (int) ((startOfDay(System.currentTimeMillis()) - startOfDay(install)) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Start of the day in the device's default time zone.
     */
    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Keeps the deep link the game was opened with; a new link is reported again.
     */
    public static void setDeepLinkGameId(Uri uri) {
        // A null uri leaves the stored link unchanged.
        if (uri != null) {
            SetStringToSp(KEY_DEEP_LINK, uri.toString());
        }
    }

    public static Uri getDeepLinkUri() {
        String uri = GetStringFromSp(KEY_DEEP_LINK, "");
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public static boolean isAlreadySendDeepLink() {
        String uri = GetStringFromSp(KEY_DEEP_LINK, "");
        // True only when a link is stored and equals the one last marked as sent; storing a
        // different link makes it false again.
        return !TextUtils.isEmpty(uri) && uri.equals(GetStringFromSp(KEY_DEEP_LINK_SENT, ""));
    }

    public static void setAlreadySendDeepLink() {
        // Marks whatever link is stored now; with no link stored, isAlreadySendDeepLink still
        // gives false.
        SetStringToSp(KEY_DEEP_LINK_SENT, GetStringFromSp(KEY_DEEP_LINK, ""));
    }
}
