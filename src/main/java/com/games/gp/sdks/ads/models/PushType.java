package com.games.gp.sdks.ads.models;

/**
 * Ad types as the game numbers them; an unknown number parses to Null.
 */
public enum PushType {
    Null(0),
    AD(1),
    Video(2),
    Banner(3),
    OpenAD(4),
    ;

    public int value;

    PushType(int value) {
        this.value = value;
    }

    /**
     * A linear search over the constants; a value such as 5 or -1 gives Null rather than throwing.
     */
    public static PushType Parse(int value) {
        for (PushType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Null;
    }
}
