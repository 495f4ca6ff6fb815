package com.games.gp.sdks.utils;

import com.unity3d.player.UnityPlayer;

/**
 * Sends answers to the game's scripts: method on the named GameObject, with one text argument.
 */
public class UnityHelper {
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        Logger.i("UnitySendMessage " + gameObject + "." + method + "(" + msg + ")");
        try {
            // A null message becomes "". Any failure of the call is logged, not thrown to the
            // caller.
            UnityPlayer.UnitySendMessage(gameObject, method, msg == null ? "" : msg);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }
}
