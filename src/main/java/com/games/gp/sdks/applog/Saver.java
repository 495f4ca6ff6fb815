/*
 * Stores long values in a private preferences file named "__id_creator__", opened lazily through
 * the current activity and kept in a static field. Reads return 0 when the key is missing or any
 * error is thrown. Writes swallow errors and use apply on Gingerbread and later, or commit before
 * that.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.games.gp.sdks.utils.GlobalHelper;

class Saver {

    private static SharedPreferences sp;
    private static SharedPreferences getSP() {
        if (sp == null) sp = GlobalHelper.getmCurrentActivity().getSharedPreferences("__id_creator__", Context.MODE_PRIVATE);
        return sp;
    }

    static long getLong(String key) {
        try {
            return getSP().getLong(key, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    static void saveLong(String key, long value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                getSP().edit().putLong(key, value).apply();
            } else {
                getSP().edit().putLong(key, value).commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
