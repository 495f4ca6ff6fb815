/*
 * Sends each ranking, PVP archive, common-data and filter request as an HTTP POST and returns the
 * server's raw string reply. Every method follows the same steps: build a JSONObject of string
 * fields, pass it to GPHttp.postString with a URL from URLConfig and an empty second argument,
 * then return the reply. Any exception is logged, and "" is returned instead, so callers see a
 * failure and an empty reply alike. Numbers and flags are turned into strings with "" + value
 * before they are put.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.URLConfig;

import org.json.JSONObject;

public class CommonRankNet extends BaseNet {

    public String setPvpArchive(String jsonData) {
        try {
            JSONObject paramsObj = new JSONObject();
            // The caller's JSON text is stored as a string value under "data", not parsed, so it
            // is sent as one quoted field.
            paramsObj.put("data", jsonData);
            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_setArchive(), "",
                    paramsObj);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            // Failure result shared by every method in this class: an empty string, never null.
            return "";
        }
    }

	public String getPvpArchive(String rank_type) {
		try {
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("type", rank_type);
			return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_getArchive(),
					"", paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

	public String getPvpRank(String rank_type, int start, int end,
			boolean getOldRank) {
		try {
			JSONObject paramsObj = new JSONObject();
			// Negative bounds are clamped, so start -5 is sent as "0"; end is not checked against
			// start.
			paramsObj.put("startR", "" + Math.max(0, start));
			paramsObj.put("endR", "" + Math.max(0, end));
			paramsObj.put("type", rank_type);
			// The boolean is sent as the text "1" or "0".
			paramsObj.put("old", "" + (getOldRank ? 1 : 0));
			return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_getRank(),
					"", paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

	public String setPvpRank(String rank_type, float scoreChange) {
		try {
			JSONObject paramsObj = new JSONObject();
			// Float concatenation gives Java's float text, so a change of 3f is sent as "3.0".
			paramsObj.put("value", "" + scoreChange);
			paramsObj.put("type", rank_type);
			return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_setRank(), "",
					paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

	public String getPvpRival(String rank_type, String fuid) {
		try {
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("fuid", fuid);
			paramsObj.put("type", rank_type);
			return GPHttp.postString(
					URLConfig.getURL_COMMON_PVP_RANK_getPvpRival(), "", paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

	public String getNearUsers(String rank_type, float score) {
		try {
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("value", "" + score);
			paramsObj.put("type", rank_type);
			return GPHttp.postString(
					URLConfig.getURL_COMMON_PVP_RANK_getNearUsers(), "", paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

	public String setRanks(String rank_type, float score, float score_ext,
			String userInfo, String black_ext_rules) {
		try {
			JSONObject paramsObj = new JSONObject();
			// These rank calls use the key "rank_type", while the PVP calls above use "type".
			paramsObj.put("rank_type", rank_type);
			// With org.json, putting a null value removes the key, so a null black_ext_rules
			// leaves the field out of the request.
			paramsObj.put("black_ext_rules", black_ext_rules);
			paramsObj.put("score", "" + score);
			paramsObj.put("score_ext", "" + score_ext);
			paramsObj.put("info", userInfo);
			return GPHttp.postString(URLConfig.getURL_COMMON_RANK_setRanks(), "",
					paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

	public String getRanks(String rank_type, int limit, String black_ext_rules) {
		try {
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("rank_type", rank_type);
			paramsObj.put("black_ext_rules", black_ext_rules);
			// The limit is sent as text without any range check; a limit of 0 or less is passed
			// through as is.
			paramsObj.put("limit", "" + limit);
			return GPHttp.postString(URLConfig.getURL_COMMON_RANK_getRanks(), "",
					paramsObj);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return "";
		}
	}

    public String getR100(String rank_type) {
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("rank_type", rank_type);
            return GPHttp.postString(URLConfig.getURL_COMMON_RANK_getR100(), "",
                    paramsObj);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return "";
        }
    }

    /**
     * 通用接口，按 action 请求数据
     */
    public String getCommonData(String action, String param) {
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("action", action);
            paramsObj.put("param", param);
            // Both action and param are sent as plain strings; any structure inside param is left
            // for the server to read.
            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_commonInterface(), "",
                    paramsObj);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return "";
        }
    }


    /**
     * 公共过滤器
     */
    public String checkCommonFilter(String type, String param) {
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("type", type);
            paramsObj.put("param", param);
            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_Filter(), "",
                    paramsObj);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return "";
        }
    }

}
