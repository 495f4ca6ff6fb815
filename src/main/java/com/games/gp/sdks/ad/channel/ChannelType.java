/*
 * Maps ad-channel names to enum constants. parseType accepts any letter case, treats "toutiao" as
 * tt, and returns Null for anything it cannot match.
 */
package com.games.gp.sdks.ad.channel;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    admob("admob"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),
    mobvista("mobvista"),
    applovin("applovin"),
    applovinmax("applovinMAX"),
    ironsource("ironsource"),
    gmg("gmg"),
    ;

    private String _name="";
    ChannelType(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public static ChannelType parseType(String typeName){
        if("toutiao".equalsIgnoreCase(typeName)){
            typeName = "tt";
        }
        ChannelType type = Null;
        try {
            // Lowercasing matches the constant identifiers, not getName, so "applovinMAX" becomes
            // "applovinmax". Unknown names and null input throw here, and the method returns Null.
            type = ChannelType.valueOf(typeName.toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
