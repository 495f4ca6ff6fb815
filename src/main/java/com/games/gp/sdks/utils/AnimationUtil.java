package com.games.gp.sdks.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Turns the loading spinners of the SDK's dialogs.
 */
public class AnimationUtil {
    private static AnimationUtil instance = null;

    public static synchronized AnimationUtil getInstance() {
        if (instance == null) {
            instance = new AnimationUtil();
        }
        return instance;
    }

    /** Rotates the view (w x h) about its centre from one angle to another, repeating if asked. */
    public void rotateView(View view, int fromDegrees, int toDegrees, int durationMs, int w, int h, boolean repeat) {
        // The pivot is in pixels from the view's left and top: a 100 x 60 view turns about (50,
        // 30).
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, w / 2f, h / 2f);
        anim.setDuration(durationMs);
        anim.setInterpolator(new LinearInterpolator());
        // Without repeat it runs once, and the view goes back to its start angle when done.
        if (repeat) {
            anim.setRepeatCount(Animation.INFINITE);
        }
        view.startAnimation(anim);
    }
}
