/*
 * Detects a Vivo notch by calling FtFeature.isFeatureSupport through reflection with the flag
 * below, and any failure means no notch. The height is a fixed dp value converted to pixels.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Vivo: android.util.FtFeature.isFeatureSupport(0x20); the notch is 27 dp tall.
 */
public class VIVOAdapter extends BaseAdapter {
    private static final int VIVO_NOTCH = 0x00000020;

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method m = c.getMethod("isFeatureSupport", int.class);
            return (Boolean) m.invoke(c, VIVO_NOTCH);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Activity activity) {
        // Rounds 27 dp to pixels: at density 2.75, 27 × 2.75 = 74.25, plus 0.5 gives 74.75, which
        // truncates to 74.
        return (int) (27 * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
