/*
 * Decides whether the activity's screen has a notch and adapts the game view to it. On API 28 and
 * above it reads the display cutout from the decor view's root window insets and installs an
 * insets listener that puts the window into fullscreen, keeping content out of the cutout. Below
 * that, it picks a vendor adapter from Build.MANUFACTURER and wraps the view in a RelativeLayout,
 * offset by the notch height that adapter reports. The methods keep no state, and each call to
 * getPlat builds a fresh adapter.
 */
package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.games.gp.sdks.screen.adapter.channels.BaseAdapter;
import com.games.gp.sdks.screen.adapter.channels.HUAWEIAdapter;
import com.games.gp.sdks.screen.adapter.channels.OPPOAdapter;
import com.games.gp.sdks.screen.adapter.channels.VIVOAdapter;
import com.games.gp.sdks.screen.adapter.channels.XIAOMIAdapter;

public class ScreenManager {

    /**
     * On API 28+ a window-insets listener is installed and the view is returned unchanged; below
     * that, the vendor adapter's notch height pads the view inside a new layout.
     */
    public static View fitNotch(Activity activity, View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fitNotchAndroidP(activity);
            return view;
        }else
        {
            return fitNotchLowerDevice(activity, view);
        }
    }

    /**
     * On API 28 and above, the answer depends only on whether the attached decor view's insets
     * carry a cutout. Below that, it depends on the vendor adapter, and an unrecognised
     * manufacturer gives false.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout =
                    activity
                            .getWindow()
                            .getDecorView()
                            .getRootWindowInsets()
                            .getDisplayCutout();
            if (displayCutout != null) {
                return true;
            }
        } else  {
            // below Android P, ask the manufacturer-specific adapter
            BaseAdapter mgr = getPlat();
            if (mgr != null) {
                return mgr.hasNotch(activity);
            }
        }
        return false;
    }

    private static void fitNotchAndroidP(final Activity activity) {
        // The listener runs every time insets are dispatched, so the fullscreen flags and the
        // cutout mode are reapplied on each pass, not set once.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (hasNotchInScreen(activity)) {
                    //大于等于Android P的处理方式
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // With NEVER, window content is laid out outside the cutout area, so
                    // fullscreen content is not drawn under the notch.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    window.setAttributes(lp);
                }
                // Handing the insets to the view's own onApplyWindowInsets keeps the decor view's
                // default inset handling after the flags change.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    private static View fitNotchLowerDevice(Activity activity, View view) {
        // Without a notch, or without a matching adapter, the caller gets its own view back with
        // no wrapper.
        if (!hasNotchInScreen(activity)) {
            return view;
        }
        BaseAdapter mgr = getPlat();
        if (mgr == null) {
            return view;
        }
        Log.i("Unity", "检测到有刘海屏， 高度为："+ mgr.getNotchHeight(activity));
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        Log.i("Unity", displayMetrics.widthPixels+", "+ displayMetrics.heightPixels);
        RelativeLayout layout = new RelativeLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int notchHeight = mgr.getNotchHeight(activity);
        // Width greater than height is treated as landscape with the notch on the left edge. For
        // example, a 2340x1080 screen with a notch height of 80 gets leftMargin 80, and a
        // 1080x2340 screen gets topMargin 80.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            lp.leftMargin = notchHeight;
        } else {
            lp.topMargin = notchHeight;
        }
        // The view must not already have a parent, since addView throws IllegalStateException for
        // a view that is attached elsewhere.
        view.setLayoutParams(lp);
        layout.addView(view);
        return layout;
    }

    /**
     * Matching ignores case, so "Xiaomi" or "XIAOMI" both give XIAOMIAdapter. A null, empty or
     * unlisted manufacturer gives null, which callers treat as having no notch.
     */
    private static BaseAdapter getPlat() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || "".equals(manufacturer)) {
            return null;
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return new HUAWEIAdapter();
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return new XIAOMIAdapter();
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return new OPPOAdapter();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return new VIVOAdapter();
        }
        return null;

    }
}
