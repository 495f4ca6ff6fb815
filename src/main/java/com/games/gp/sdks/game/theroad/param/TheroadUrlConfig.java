/*
 * Builds the full addresses of the game server's Road PvP endpoints by appending each endpoint
 * path to one fixed root, and each getter returns the joined string.
 */
package com.games.gp.sdks.game.theroad.param;

/**
 * The Road PvP URLs on the game server.
 */
public class TheroadUrlConfig {
    /**
     * Every getter below prefixes this root, so changing it moves all five endpoints together.
     */
    private static final String SERVER_ROOT = "https://api.gamesvc.example/";

    public static String getUrl_PVPGet() {
        return SERVER_ROOT + "theroad/PVPGet";
    }

    public static String getUrl_PVPFINDRIVAL() {
        return SERVER_ROOT + "theroad/PVPFINDRIVAL";
    }

    public static String getUrl_PVPSETRANK() {
        return SERVER_ROOT + "theroad/PVPSETRANK";
    }

    public static String getUrl_PVPFIGHTDATAFIND() {
        return SERVER_ROOT + "theroad/PVPFIGHTDATAFIND";
    }

    public static String getUrl_PVPMYRANKINFO() {
        return SERVER_ROOT + "theroad/PVPMYRANKINFO";
    }
}
