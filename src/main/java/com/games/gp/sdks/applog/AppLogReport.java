/*
 * Sends ILog entries to their own URLs on the thread pool and hands any unsuccessful ones to
 * AppLogCache. sendLog posts a single log, and the sendings set keeps a log ID from being queued
 * again while it is in flight. sendCacheLogs posts batches grouped by URL; isSendingCache blocks
 * overlapping batch runs and is cleared when the last URL task finishes. A send succeeds only when
 * the response parses as JSON with status 1; otherwise the log is cached again.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogReport {

    private static final Set<Long> sendings = Collections.synchronizedSet(new HashSet<Long>());
    private static final AtomicBoolean isSendingCache = new AtomicBoolean(false);

    /**
     * Null logs are ignored, and a log whose ID is already being sent is dropped rather than
     * queued twice.
     */
    public static void sendLog(final ILog log) {
        if (log == null) {
            return;
        }

        if (sendings.contains(log.getLogId())) {
            return;
        }

        sendings.add(log.getLogId());
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = log.getSendData();
                if (data == null) data = new JSONObject();
                String url = log.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String result = GPHttp.postLog(url, data);
                boolean isSuccess = false;
                try {
                    // A null or non-JSON response throws here and is caught, leaving isSuccess
                    // false so the finally block re-caches the log.
                    JSONObject object = new JSONObject(result);
                    isSuccess = object.optInt("status", 0) == 1;
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (!isSuccess) AppLogCache.addCache(log);
                    sendings.remove(log.getLogId());
                }
            }
        });
    }

    static boolean isSendingCache() {
        return isSendingCache.get();
    }

    /**
     * Takes logs keyed by target URL and posts each URL's list as one {"datas": [...]} body on its
     * own pool task.
     */
    public static void sendCacheLogs(HashMap<String, List<ILog>> map) {
        if (map == null || map.size() == 0) return;
        if (isSendingCache.getAndSet(true)) return;
        // Counts the outstanding URL tasks; with two URLs it starts at 2, and only the task that
        // brings it to 0 releases isSendingCache.
        final AtomicInteger flags = new AtomicInteger(map.size());

        for (final String url : map.keySet()) {
            final List<ILog> logs = map.get(url);
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray datas = new JSONArray();
                    for (ILog log : logs) {
                        JSONObject data = log.getSendData();
                        try {
                            // Adds the log's local time as "lt" to each entry so the server sees
                            // when it was recorded.
                            data.put("lt", log.getLocalTime());
                        } catch (Exception e) {
                        }
                        datas.put(data);
                    }

                    JSONObject tmpObj = new JSONObject();
                    try {
                        tmpObj.put("datas", datas);
                    } catch (Exception e) {
                    }
                    String result = GPHttp.postLog(url, tmpObj);
                    boolean isSuccess = false;
                    try {
                        JSONObject object = new JSONObject(result);
                        isSuccess = object.optInt("status", 0) == 1;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // A failed batch re-caches every log in it, not only some of them.
                        if (!isSuccess) {
                            for (ILog log : logs) {
                                AppLogCache.addCache(log);
                            }
                        }

                        if (flags.decrementAndGet() <= 0) {
                            isSendingCache.set(false);
                        }
                    }
                }
            });
        }
    }
}
