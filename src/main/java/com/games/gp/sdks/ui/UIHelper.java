/*
 * Holds two static game callbacks that web pages trigger, and opens SDK web pages in a browser
 * dialog. showWebViewByDialog flattens the parameter map into two parallel lists inside an Intent,
 * then builds the dialog on the main thread over the current activity.
 */
package com.games.gp.sdks.ui;

import android.content.Intent;

import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SDK's web pages and holds the game's callbacks for what the pages give or take
 * (the jsi bridge's giveUserReward / reduceUserItems).
 */
public class UIHelper {
    /**
     * These callbacks are static and shared across the process, and each stays null until the game
     * sets it.
     */
    private static Action<String> addRewardCallback = null;
    private static Action<String> reduceCallback = null;

    public static Action<String> getAddRewardCallback() {
        return addRewardCallback;
    }

    public static void setAddRewardCallback(Action<String> callback) {
        addRewardCallback = callback;
    }

    public static Action<String> getReduceCallback() {
        return reduceCallback;
    }

    public static void setReduceCallback(Action<String> callback) {
        reduceCallback = callback;
    }

    /**
     * Opens the page in a NewBrowserDialog over the current activity; the parameters are added to
     * its URL.
     */
    public static void showWebViewByDialog(String url, HashMap<String, String> params) {
        final Intent intent = new Intent();
        intent.putExtra(NewBrowserDialog.HOME_PAGE_URL, url);
        // The keys and values go in as two lists of equal length that match by position. A null
        // map gives two empty lists rather than missing extras.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                keys.add(e.getKey());
                values.add(e.getValue());
            }
        }
        intent.putStringArrayListExtra(NewBrowserDialog.PARAM_KEYS, keys);
        intent.putStringArrayListExtra(NewBrowserDialog.PARAM_VALUES, values);
        // The dialog must be built on the main thread, and runOnUIThread runs the task at once
        // when the caller is already there.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Any failure while creating or showing the dialog is only logged, so the caller
                // sees no error.
                try {
                    new NewBrowserDialog(GlobalHelper.getmCurrentActivity(), intent).show();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        });
    }
}
