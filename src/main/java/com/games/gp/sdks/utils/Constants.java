package com.games.gp.sdks.utils;

/**
 * Switches shared across the SDK.
 */
public class Constants {
    /**
     * Whether ad results are logged to the server; the server parameter disableAdLog=1 turns it
     * off.
     */
    public static boolean isSendLog = true;

    /**
     * Whether the next browser dialog draws its frame (the default, restored on each dismiss).
     */
    public static boolean isNeedFrame = true;

    /**
     * The version of the SDK's web-page interface, sent to H5 pages as "api".
     */
    public static int api = 1;
}
