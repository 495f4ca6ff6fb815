/*
 * Rebuilds a cached log from JSON; only logType equal to GameLog.LOG_TYPE yields a GameLog,
 * otherwise null.
 */
package com.games.gp.sdks.applog;

import org.json.JSONObject;

public class LogHelper {

    static ILog parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        int type = jsonObject.optInt("logType", 0);
        if (type == GameLog.LOG_TYPE) {
            return new GameLog(jsonObject);
        }

        return null;
    }
}
