/*
 * Lists the ad platforms. Each constant's name equals its channel string, and Null is what
 * parseType returns for anything it cannot resolve.
 */
package com.games.gp.sdks.ads.channel;

import java.util.Locale;

/**
 * Constant names match the lowercased channel strings, which lets parseType resolve them with
 * valueOf.
 */
public enum ChannelType {
    Null(""),
    unity("unity"),
    admob("admob"),
    transsion("transsion"),
    admobmediation("admobmediation"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),
    mobvista("mobvista"),
    gmg("gmg"),
    ;

    private String _name = "";

    ChannelType(String name) {
        this._name = name;
    }

    public String getName() {
        return _name;
    }


    public static ChannelType parseType(String typeName) {
        // "toutiao", in any letter case, is an alias for tt.
        if ("toutiao".equalsIgnoreCase(typeName)) {
            typeName = "tt";
        }
        ChannelType type = Null;
        try {

            // Lowercases with the default locale; for example "AdMob" becomes "admob", which
            // resolves to admob. A null name or a name with no matching constant throws, the
            // exception is caught, and Null is returned.
            type = ChannelType.valueOf(typeName.toLowerCase(Locale.getDefault()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return type;
    }

}
