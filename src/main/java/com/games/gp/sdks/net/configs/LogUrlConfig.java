package com.games.gp.sdks.net.configs;

/**
 * The SDK's log server addresses.
 */
public class LogUrlConfig {
    /**
     * Every log endpoint is built on this root.
     */
    private static final String LOG_SERVER_ROOT = "https://log.gamesvc.example/";

    /** Install attribution. */
    public static String URL_TRACKING = LOG_SERVER_ROOT + "tracking";
    /** Ad results. */
    public static String URL_LOGGER = LOG_SERVER_ROOT + "logger";
    /** Payment logs. */
    public static String URL_SDK_PAY_LOG = LOG_SERVER_ROOT + "sdk_pay_log";
    /** SDK and game events (one event, or a batch {"datas":[...]}). */
    public static String URL_GAME_LOG = LOG_SERVER_ROOT + "game_log";
}
