package com.games.gp.sdks.account.net;

import android.text.TextUtils;

import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Chooses the account server's host.
 */
public class HostUtils {
    /**
     * Appended directly to each host, so every host must end with a slash.
     */
    private static final String PROBE_PATH = "checkHost";

    /**
     * On the pool thread, probes each host in order and keeps the first that answers as
     * URLConfig.SERVER_ROOT; the action gets true then, or false when none answers.
     */
    public static void switchHost(final Action<Boolean> action, final ArrayList<String> hosts) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                // Hosts are probed one at a time in list order, so a slow host delays every host
                // after it.
                for (String host : hosts) {
                    if (answers(host)) {
                        Logger.i("switchHost: " + host);
                        // Only the first host that answers is kept. If none answers, SERVER_ROOT
                        // keeps its old value.
                        URLConfig.SERVER_ROOT = host;
                        found = true;
                        break;
                    }
                }
                if (action != null) {
                    // Runs on the pool thread, so the action must move any UI work to the UI
                    // thread itself.
                    action.onResult(found);
                }
            }
        });
    }

    private static boolean answers(String host) {
        try {
            String ret = GPHttp.postString(host + PROBE_PATH, "", new JSONObject());
            // Only status 1 counts. An empty reply, another status or an unparsable body means the
            // host is skipped.
            return !TextUtils.isEmpty(ret) && new JSONObject(ret).optInt("status", 0) == 1;
        } catch (Exception e) {
            Logger.e("host " + host + " did not answer: " + e);
            return false;
        }
    }
}
