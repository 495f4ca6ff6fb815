package com.games.gp.sdks.google.models;

/**
 * Where an asset of a downloaded pack lies: the file, and the asset's offset and size in it.
 */
public class AssetBundlePath {
    public String path;
    /**
     * The asset is the size bytes starting at offset within path, not the whole file.
     */
    public long offset;
    public long size;
}
