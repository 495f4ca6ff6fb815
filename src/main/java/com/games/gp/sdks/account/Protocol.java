package com.games.gp.sdks.account;

/**
 * A parsed server reply: the head (status, msg) and the body of type T. A protocol made without a
 * reply has a head with status 0.
 */
public class Protocol<T> {
    /**
     * Never null, so head.status can be read before any reply is parsed; body stays null until it
     * is set.
     */
    public ProtocolHead head = new ProtocolHead();
    public T body;
}
