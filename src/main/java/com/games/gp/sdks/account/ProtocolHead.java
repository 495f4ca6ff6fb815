package com.games.gp.sdks.account;

/**
 * Head of a server reply: its "status" and "msg" fields.
 */
public class ProtocolHead {
    /**
     * Stays 0 when nothing sets it, which is also the status of a protocol made without a reply.
     */
    public int status;
    public String msg;
}
