package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.account.UserImpl;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IUser;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Process-wide state of the SDK: the current activity, the connect implementation set by
 * GameInitHelper, the user module, and the install-referrer values sent with common params.
 */
public class GlobalHelper {
    private static final String CHANNEL_VALUES_KEY = "__channel_values__";

    public static boolean ishorizontal = false;

    private static Activity mCurrentActivity = null;
    private static IConnect mConnectImpl = null;
    private static IUser mUserImpl = null;
    private static GameUser mGameUser = null;
    /**
     * Bound to the main looper, so posts run on the UI thread whichever thread first loads this
     * class.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Used until GameInitHelper sets the real implementation: remote config answers the default
     * and login results are only logged.
     */
    private static final IConnect mDefConnect = new IConnect() {
        @Override
        public String getRemoteStringParam(String key, String def) {
            return def;
        }

        @Override
        public void onLoginResult(boolean ret) {
            Logger.i("onLoginResult (no connect impl): " + ret);
        }

        @Override
        public void onRegResult(boolean ret) {
            Logger.i("onRegResult (no connect impl): " + ret);
        }

        @Override
        public void onGotPacksList(String packs) {
            Logger.i("onGotPacksList (no connect impl)");
        }
    };

    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setConnectImpl(IConnect connect) {
        mConnectImpl = connect;
    }

    /**
     * Null until GameInitHelper sets it. Callers that must tell "not set" apart from the default
     * use this one.
     */
    public static IConnect getConnectImplNoDef() {
        return mConnectImpl;
    }

    /**
     * Never null.
     */
    public static IConnect getConnectImpl() {
        return mConnectImpl != null ? mConnectImpl : mDefConnect;
    }

    /**
     * The program's user module, com.games.gp.sdks.account.UserImpl, created on first use.
     */
    public static synchronized IUser getUserImpl() {
        // synchronized so threads racing on first use share one instance.
        if (mUserImpl == null) {
            mUserImpl = new UserImpl();
        }
        return mUserImpl;
    }

    /**
     * The player as the logs and web pages describe it.
     */
    public static synchronized GameUser getGameUser() {
        if (mGameUser == null) {
            mGameUser = new GameUser(getUserImpl());
        }
        return mGameUser;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUIThread(Runnable r) {
        // Already on the main thread the runnable runs synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    public static void showToast(final String msg) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the runnable runs, not when it is posted; with none,
                // the toast is dropped.
                Activity act = getmCurrentActivity();
                if (act != null) {
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores an install-referrer value (refer_click_time, refer_install_time, utm_*); the values
     * are kept across launches and sent with the common params.
     */
    public static synchronized void setChannelValue(String key, String value) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // The whole JSON object is read, changed and written back. The lock keeps two
            // concurrent writers from losing each other's key.
            JSONObject values = getChannelValues();
            values.put(key, value);
            // Example: setChannelValue("utm_source", "x") on a stored {} leaves
            // {"utm_source":"x"}.
            DataCenter.SetStringToSp(CHANNEL_VALUES_KEY, values.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    static synchronized JSONObject getChannelValues() {
        try {
            // A stored value that is not valid JSON gives an empty object instead of an error.
            return new JSONObject(DataCenter.GetStringFromSp(CHANNEL_VALUES_KEY, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Adds the stored install-referrer values to a request's common params.
     */
    public static void fillParams(JSONObject params) {
        if (params == null) {
            return;
        }
        JSONObject values = getChannelValues();
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Overwrites a param of the same name already in params.
                params.put(key, values.opt(key));
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }
}
