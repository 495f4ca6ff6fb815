package com.games.gp.sdks.applog;

import org.json.JSONObject;

/**
 * One log for the SDK's log server.
 */
public interface ILog {
    long getLogId();

    /** The request body. */
    JSONObject getSendData();

    /**
     * AppLogCache groups cached logs into batches by this URL.
     */
    String getUrl();

    /** When the log was made (ms). */
    long getLocalTime();

    /** The cached form, read back by LogHelper.parse. */
    JSONObject toJson();
}
