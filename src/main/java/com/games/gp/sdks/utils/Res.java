/*
 * Looks up a string resource by name in the app's own package and returns its text; when the name
 * is unknown or the lookup throws, it logs and returns an empty string.
 */
package com.games.gp.sdks.utils;

import android.content.Context;

/**
 * Strings of the app resources, looked up by name (res/values/strings.xml).
 */
public class Res {
    public static String getString(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
        Logger.e("string resource not found: " + name);
        return "";
    }
}
