// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackManagerFactory).
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private static AssetPackManager sManager;

    public static synchronized AssetPackManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new AssetPackManager(context.getApplicationContext());
        }
        return sManager;
    }
}
