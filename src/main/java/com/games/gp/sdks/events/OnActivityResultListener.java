package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

/**
 * A listener of the game activity's results, registered with LEventsManager.
 */
public interface OnActivityResultListener {
    /**
     * Gets the same arguments as Activity.onActivityResult, plus the activity that received them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
