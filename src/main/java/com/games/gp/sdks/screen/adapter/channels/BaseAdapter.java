package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

/**
 * A maker's own way, below Android P, to tell whether the screen has a notch and how tall it is
 * (in pixels).
 */
public abstract class BaseAdapter {
    public abstract boolean hasNotch(Activity activity);

    public abstract int getNotchHeight(Activity activity);

    /**
     * The status bar height, used where the maker gives no notch height of its own.
     */
    protected int getStatusBarHeight(Activity activity) {
        // Looked up by name at run time; a missing dimen gives id 0 and so a height of 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
