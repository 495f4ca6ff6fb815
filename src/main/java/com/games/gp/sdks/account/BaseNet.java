/*
 * Gives network subclasses a shared helper that turns a server JSON reply into a ProtocolHead
 * holding its status and msg.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * 用户网络实现基类封装了常用的服务器通信
 */
public abstract class BaseNet {
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_MSG = "msg";

    /**
     * 从JSONObject中分析ProtocolHead对象，此方法为protected方法，不对外提供
     */
    protected ProtocolHead parseProtocolHead(JSONObject resJson) {
        // Absent keys leave the ProtocolHead fields at their defaults. A null resJson or a
        // non-numeric status throws; the error is logged and null is returned, so callers must
        // check for null.
        ProtocolHead msg = null;
        try {
            msg = new ProtocolHead();
            if (resJson.has(PARAM_STATUS)) {
                msg.status = resJson.getInt(PARAM_STATUS);
            }
            if (resJson.has(PARAM_MSG)) {
                msg.msg = resJson.getString(PARAM_MSG);
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            msg = null;
        }
        return msg;
    }
}
