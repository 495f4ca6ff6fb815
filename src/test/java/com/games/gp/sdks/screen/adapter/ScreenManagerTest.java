/*
 * Launches the game activity and checks that its window starts with no system UI flags and the
 * default cutout mode. It then reports a top display cutout to the window's insets controller.
 * After that, the window must hide the status bar, lay out full screen, and keep its content out
 * of the cutout.
 */
package com.games.gp.sdks.screen.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;
import android.view.View;
import android.view.WindowManager;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenManagerTest extends SdkTestBase {

    @Test
    public void theGameGoesFullscreenBesideANotch() {
        SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        idle();
        View decor = game.getWindow().getDecorView();
        WindowManager.LayoutParams lp = game.getWindow().getAttributes();
        assertEquals(0, decor.getSystemUiVisibility());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, lp.layoutInDisplayCutoutMode);

        // the window is told of a cutout at the top of the screen
        InsetsController insets = decor.getViewRootImpl().getInsetsController();
        InsetsState state = new InsetsState(insets.getState(), true);
        state.setDisplayFrame(new Rect(0, 0, 1080, 1920));
        // The safe inset is 80 px at the top, and the cutout's top bound runs from x 400 to x 680
        // (280 px wide) inside a 1080x1920 display frame.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        // The edited copy is handed back to the controller as though the system had sent it, which
        // is what triggers the activity's reaction.
        insets.onStateChanged(state);
        idle();
        // Both flags are needed: FULLSCREEN hides the status bar, and LAYOUT_FULLSCREEN lets the
        // layout extend into the area the bar used.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        // NEVER keeps the window below the cutout area, so the notch sits beside the game rather
        // than over it.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
