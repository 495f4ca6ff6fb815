/*
 * Wraps one event as a log that can be sent or cached. The event constructor takes a new id from
 * IDCreator, stamps the current time and merges the body into AloneParams.getBasicParams. The JSON
 * constructor rebuilds a log from the object toJson wrote, so a log keeps its id, time and body
 * across a trip through AppLogCache.
 */
package com.games.gp.sdks.applog;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * An SDK or game event: {"event", "param", "log_id"} plus the common params, sent to
 * LogUrlConfig.URL_GAME_LOG. Cached as logType 5.
 */
public class GameLog implements ILog {
    static final int LOG_TYPE = 5;

    private final long mLogId;
    private final long mLocalTime;
    private final JSONObject mData;

    public GameLog(String event, String param) {
        mLogId = IDCreator.createId();
        mLocalTime = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("param", param == null ? "" : param);
            // The body carries the same id that getLogId returns, so the sent data and the cached
            // record can be matched.
            body.put("log_id", mLogId);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        mData = AloneParams.getBasicParams(body);
    }

    /**
     * Missing keys read back as 0, and missing data as an empty object, so a damaged cache entry
     * still yields a log instead of throwing.
     */
    public GameLog(JSONObject cached) {
        mLogId = cached.optLong("logId");
        mLocalTime = cached.optLong("localTime");
        JSONObject data = cached.optJSONObject("data");
        mData = data == null ? new JSONObject() : data;
    }

    @Override
    public long getLogId() {
        return mLogId;
    }

    @Override
    public JSONObject getSendData() {
        return mData;
    }

    @Override
    public String getUrl() {
        return LogUrlConfig.URL_GAME_LOG;
    }

    @Override
    public long getLocalTime() {
        return mLocalTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The type number lets the cache reader pick this class again; the other keys are
            // exactly the ones the JSON constructor reads.
            json.put("logType", LOG_TYPE);
            json.put("logId", mLogId);
            json.put("localTime", mLocalTime);
            json.put("data", mData);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json;
    }
}
