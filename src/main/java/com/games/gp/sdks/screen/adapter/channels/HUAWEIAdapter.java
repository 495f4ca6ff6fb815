/*
 * Detects a Huawei notch by calling the static methods of Huawei's notch utility through
 * reflection, using the activity's class loader. Any failure, such as the class being absent,
 * yields no notch and a height of 0.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Huawei: com.huawei.android.util.HwNotchSizeUtil (hasNotchInScreen, getNotchSize = {width, height}).
 */
public class HUAWEIAdapter extends BaseAdapter {
    private static final String UTIL = "com.huawei.android.util.HwNotchSizeUtil";

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass(UTIL);
            Method m = c.getMethod("hasNotchInScreen");
            // The methods are static, so the Class object passed as the receiver is ignored.
            return (Boolean) m.invoke(c);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass(UTIL);
            Method m = c.getMethod("getNotchSize");
            int[] size = (int[]) m.invoke(c);
            return size[1];
        } catch (Throwable e) {
            return 0;
        }
    }
}
