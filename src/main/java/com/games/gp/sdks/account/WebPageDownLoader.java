/*
 * Resolves a local path for the web page location supplied by Constants, using Sysgetter.getPath.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.Sysgetter;

public class WebPageDownLoader {


    public static String getWebPagePath(Context context) {
        String url = Constants.getWebPagePath();
        return Sysgetter.getPath(url);

    }
}
