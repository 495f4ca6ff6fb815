package com.games.gp.sdks.google.models;

/**
 * One asset pack report: the pack, its Play status code and a message (progress, error code...).
 */
public class AppBundleResult {
    public String assetName;
    /**
     * The Play asset pack status code, kept as a plain int.
     */
    public int status;
    public String msg;
}
