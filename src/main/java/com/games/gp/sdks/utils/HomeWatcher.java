/*
 * Turns the system's close-system-dialogs broadcast into home-key callbacks.
 * setOnHomePressedListener stores the listener and builds the receiver, startWatch registers it
 * with the stored context, and stopWatch unregisters it. Both watch methods return at once while
 * no receiver exists, so the listener must be set before startWatch. The broadcast's reason extra
 * picks the callback: the home-key reason calls onHomePressed, the recent-apps reason calls
 * onHomeLongPressed, and any other reason is ignored.
 */
package com.games.gp.sdks.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells when the Home key (or the recent-apps key) is pressed, from the system's
 * close-system-dialogs broadcast.
 */
public class HomeWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();

        /**
         * Called only when the broadcast's reason is the recent-apps one.
         */
        void onHomeLongPressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // Each call builds a new receiver, and stopWatch unregisters only the one built last.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason extra are dropped, and so are all broadcasts after a
                // null listener was set.
                if (reason == null || mListener == null) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    mListener.onHomePressed();
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (mReceiver == null) {
            return;
        }
        // Failures are only logged, so a failed registration leaves watching off without telling
        // the caller.
        try {
            // The overload with an exported flag exists from Android 13 (TIRAMISU); older releases
            // take the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, mFilter);
            }
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public void stopWatch() {
        if (mReceiver == null) {
            return;
        }
        try {
            // Unregistering a receiver that is not registered throws; the catch logs it, so
            // stopWatch may be called without a prior startWatch.
            mContext.unregisterReceiver(mReceiver);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }
}
