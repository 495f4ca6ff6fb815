package com.games.gp.sdks.account;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * Passes the account module's events to the game's callback object (set by doInit) and the
 * server parameter list to the program.
 */
public class SDKCallbacks {
    /**
     * Null until doInit sets it. Until then every forwarder below except onGotPackListData does
     * nothing.
     */
    public static SDKCallbackInf mInf = null;
    /** The listener of the open mail list, set when the list is shown. */
    public static MailCloseListener mMailListener = null;

    public static void onGotCDKey(String data) {
        if (mInf != null) {
            mInf.onGotCDKey(data);
        }
    }

    public static void onGotPackListData(String data) {
        // Goes to GlobalHelper's connect implementation rather than mInf, and is sent whether or
        // not doInit has run.
        GlobalHelper.getConnectImpl().onGotPacksList(data);
    }

    public static void OnMailCountChanged() {
        if (mInf != null) {
            mInf.OnMailCountChanged();
        }
    }

    public static void giveUserReward(String value) {
        // Logged before the null check, so the reward appears in the log even with no game
        // callback set.
        Logger.i("giveUserReward: " + value);
        if (mInf != null) {
            mInf.giveUserReward(value);
        }
    }

    public static void jumpPage(String page) {
        if (mInf != null) {
            mInf.jumpPage(page);
        }
    }
}
