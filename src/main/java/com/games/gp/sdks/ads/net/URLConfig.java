/*
 * Builds the GMG ad URL by appending a fixed path to a fixed server base address.
 */
package com.games.gp.sdks.ads.net;

public class URLConfig {
    public static String getUrlGmaAd() {
        return getCommonServerUrl() + "apporder/gmgadissue";
    }

    private static String getCommonServerUrl(){
        return "https://api.adserver.example/";
    }
}
