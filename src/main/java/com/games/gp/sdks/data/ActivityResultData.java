package com.games.gp.sdks.data;

import android.content.Intent;

/**
 * The arguments of one onActivityResult call.
 */
public class ActivityResultData {
    /**
     * The Intent may be null, since onActivityResult can deliver a result without data.
     */
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
