package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

/**
 * Oppo: system feature com.oppo.feature.screen.heteromorphism; the notch is 80 px tall.
 */
public class OPPOAdapter extends BaseAdapter {
    @Override
    public boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public int getNotchHeight(Activity activity) {
        // A fixed pixel value, not scaled by density, unlike the Vivo height.
        return 80;
    }
}
