/*
 * Reads, writes and removes int and string flags in one private preferences file. Every call falls
 * back to the current activity when given a null context. Each call also catches any failure:
 * reads then return the default, and writes and removals are only logged.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small preferences file for per-feature flags (permission marks, order marks, account ids).
 */
public class GPSharePreSaver {
    private static final String NAME = "gp_share_pre";

    private static SharedPreferences getSp(Context context) {
        // If the current activity is null too, the next line throws a NullPointerException. Every
        // caller's catch turns that into the default or a log entry.
        if (context == null) {
            context = GlobalHelper.getmCurrentActivity();
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key, int def) {
        try {
            return getSp(context).getInt(key, def);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static String get(Context context, String key, String def) {
        try {
            return getSp(context).getString(key, def);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return def;
        }
    }

    public static void set(Context context, String key, int value) {
        try {
            // apply saves to disk in the background, but later reads in this process see the new
            // value at once.
            getSp(context).edit().putInt(key, value).apply();
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public static void set(Context context, String key, String value) {
        try {
            getSp(context).edit().putString(key, value).apply();
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public static void del(Context context, String key) {
        try {
            getSp(context).edit().remove(key).apply();
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }
}
