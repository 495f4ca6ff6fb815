// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackStates).
package com.google.android.play.core.assetpacks;

import java.util.Map;

/**
 * Lacks the library's totalBytes() method.
 */
public class AssetPackStates {
    private final Map<String, AssetPackState> mStates;

    AssetPackStates(Map<String, AssetPackState> states) {
        mStates = states;
    }

    public Map<String, AssetPackState> packStates() {
        return mStates;
    }
}
