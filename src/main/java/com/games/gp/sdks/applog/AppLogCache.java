package com.games.gp.sdks.applog;

import android.content.Context;

import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Logs that could not be sent, kept in a file until the next flush sends them in one batch per
 * URL.
 */
public class AppLogCache {
    private static final String FILE_NAME = "__applog_cache__.json";

    private static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private static JSONArray read(File file) {
        JSONArray logs = FileUtil.readJSONArray(file);
        return logs == null ? new JSONArray() : logs;
    }

    /**
     * Both methods are synchronized on the class, so an add cannot slip in between a flush's read
     * and its clearing of the file.
     */
    public static synchronized void addCache(ILog log) {
        Context context = GlobalHelper.getmCurrentActivity();
        // With no log or no activity the log is dropped.
        if (log == null || context == null) {
            return;
        }
        File file = getFile(context);
        JSONArray logs = read(file);
        logs.put(log.toJson());
        FileUtil.writeJSONArray(file.getAbsolutePath(), logs);
    }

    /**
     * Hands the cached logs to AppLogReport and empties the cache; a failed batch comes back
     * through addCache. Nothing is taken while an earlier batch is still being sent.
     */
    public static synchronized void flushLog(Context context) {
        if (context == null || AppLogReport.isSendingCache()) {
            return;
        }
        File file = getFile(context);
        JSONArray logs = read(file);
        if (logs.length() == 0) {
            return;
        }
        HashMap<String, List<ILog>> map = new HashMap<>();
        for (int i = 0; i < logs.length(); i++) {
            ILog log = LogHelper.parse(logs.optJSONObject(i));
            // Entries LogHelper cannot read are dropped for good, since the file is cleared below.
            if (log == null) {
                continue;
            }
            List<ILog> list = map.get(log.getUrl());
            if (list == null) {
                list = new ArrayList<>();
                map.put(log.getUrl(), list);
            }
            list.add(log);
        }
        // Cleared before sending. A failed batch comes back through addCache, so no log is sent
        // twice from the file.
        FileUtil.writeJSONArray(file.getAbsolutePath(), new JSONArray());
        AppLogReport.sendCacheLogs(map);
    }
}
