/*
 * Fetches the param config string once through GlobalHelper.getUserImpl().getParamConfig() on a
 * ThreadPool thread, caches it and passes it to callbacks. When the cache is non-empty, callers
 * are answered at once on their own thread. The first caller with an empty cache starts the fetch,
 * and callers arriving while it runs are queued and answered with the same value when it ends.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParamUtils {

    /**
     * Volatile so the pool thread's write is seen by callers on other threads. An empty result is
     * not cached, so the next call fetches again.
     */
    private static volatile String mPackListData = "";
    private static final AtomicBoolean mIsRequestParam = new AtomicBoolean(false);
    private static final List<Action<String>> mWaiting = new ArrayList<>();


    public static void requestParamConfig(final Action<String> callback){
        if (!TextUtils.isEmpty(mPackListData)){
            if (callback != null) {
                callback.onResult(mPackListData);
            }
            return;
        }
        // Only one fetch runs at a time; a caller arriving while a fetch is in flight gets that
        // fetch's result when it ends.
        boolean inFlight;
        synchronized (mWaiting) {
            // Setting the flag under the same lock that copies and clears the queue means a
            // callback is never added after the queue has been drained.
            inFlight = mIsRequestParam.getAndSet(true);
            if (inFlight && callback != null) {
                mWaiting.add(callback);
            }
        }
        if (!inFlight) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPackListData = GlobalHelper.getUserImpl().getParamConfig();
                        if (callback != null) {
                            callback.onResult(mPackListData);
                        }
                    } finally {
                        List<Action<String>> waiting;
                        synchronized (mWaiting) {
                            mIsRequestParam.set(false);
                            waiting = new ArrayList<>(mWaiting);
                            mWaiting.clear();
                        }
                        for (Action<String> w : waiting) {
                            w.onResult(mPackListData);
                        }
                    }
                }
            });
        }
    }
}
