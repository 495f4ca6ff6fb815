package com.games.gp.sdks;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

import com.games.gp.sdks.utils.SDKDrawableUtil;

/**
 * Base of the SDK's full-screen dialogs: the screen size, a scale for the art and the drawable
 * helper. Sizes in the dialogs are design pixels scaled by getWidth / adapterWidth.
 */
public class BaseDialog extends Dialog {
    protected Context context = null;
    protected SDKDrawableUtil util = null;
    protected int width = 0;
    protected int height = 0;
    protected float scale = 1f;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        util = SDKDrawableUtil.getInstance(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The short side picks the scale: a 1080x1920 screen gets 1, a 720x1280 one gets 0.6, and
        // anything shorter gets 0.5.
        int side = Math.min(width, height);
        if (side >= 1000) {
            scale = 1f;
        } else if (side >= 720) {
            scale = 0.6f;
        } else {
            scale = 0.5f;
        }
    }

    /** A design size scaled by the short side of the screen: 1, 0.6 or 0.5. */
    protected int getWidth(int old) {
        return (int) (old * scale);
    }

    /** A design size scaled by the screen width (designs are 480 wide in portrait, 1280 in landscape). */
    protected int adapterWidth(int old) {
        // Multiplying before dividing keeps the fraction from being lost early. Example: a
        // 1080-wide portrait screen turns 20 into 20 * 1080 / 480 = 45.
        return old * width / (width < height ? 480 : 1280);
    }
}
