/*
 * Reads the MIUI notch property through SystemProperties by reflection, and takes the height from
 * a framework dimen, falling back to the status bar height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Xiaomi: system property ro.miui.notch = 1, height from the system dimen notch_height.
 */
public class XIAOMIAdapter extends BaseAdapter {
    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("getInt", String.class, int.class);
            // An absent property defaults to 0, so only exactly 1 counts, and any reflection
            // failure means no notch.
            return (Integer) m.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen does not exist, which selects the status bar
        // fallback.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : getStatusBarHeight(activity);
    }
}
