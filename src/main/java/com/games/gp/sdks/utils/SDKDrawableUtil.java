/*
 * Loads pictures from the app's assets as drawables, optionally scaled. One instance serves the
 * whole process and holds the application context when there is one, so the shared object keeps no
 * activity alive. A leading "assets/" is stripped because AssetManager paths start at the assets
 * root.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The SDK's art: pictures packed in the assets, named by paths such as "assets/mail/x.png".
 */
public class SDKDrawableUtil {
    private static SDKDrawableUtil instance = null;
    private Context context;

    private SDKDrawableUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument.
     */
    public static synchronized SDKDrawableUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SDKDrawableUtil(context);
        }
        return instance;
    }

    public Drawable getDrawable(String path) {
        return getDrawable(path, 1f);
    }

    /** The picture at that asset path, scaled; null when there is none. */
    public Drawable getDrawable(String path, float scale) {
        if (path == null || path.length() == 0) {
            return null;
        }
        // E.g. "assets/mail/x.png" opens "mail/x.png"; a path without the prefix is opened as
        // given.
        String name = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(context.getResources(), getBitmap(bitmap, scale));
        } catch (Exception e) {
            Logger.e("no picture " + path + ": " + e);
            return null;
        }
    }

    public Bitmap getBitmap(Bitmap bitmap, float scale) {
        // A scale of 1 and any non-positive scale return the same bitmap object, unscaled.
        if (bitmap == null || scale == 1f || scale <= 0f) {
            return bitmap;
        }
        // Each side is truncated, then kept at 1 pixel or more: a 3x2 bitmap at 0.2 becomes 1x1
        // rather than 0x0, which createScaledBitmap would reject.
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
