package com.games.gp.sdks.utils;

import android.util.Log;

/**
 * The SDK's log lines, under the tag "Unity" unless a tag is given.
 */
public class Logger {
    private static final String TAG = "Unity";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null"; Log rejects a null message.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        // The message is empty; the stack trace carries the detail.
        Log.e(TAG, "", e);
    }
}
