// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetLocation): where an
// asset of a downloaded pack lies on disk (never made here: no pack is downloaded without the store).
package com.google.android.play.core.assetpacks;

public abstract class AssetLocation {
    public abstract String path();

    public abstract long offset();

    public abstract long size();
}
