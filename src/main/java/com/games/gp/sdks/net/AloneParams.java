package com.games.gp.sdks.net;

import com.games.gp.sdks.account.BasicParams;
import com.games.gp.sdks.utils.Logger;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * A log request body: the given fields plus the common device and user params of BasicParams
 * (a given field keeps its value).
 */
public class AloneParams {
    public static JSONObject getBasicParams(JSONObject body) {
        JSONObject result = BasicParams.getBasicParams();
        // A null body gives just the basic params.
        if (body != null) {
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Body fields are put after the basic params, so a key present in both ends up
                    // with the body's value.
                    result.put(key, body.opt(key));
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }
        return result;
    }
}
