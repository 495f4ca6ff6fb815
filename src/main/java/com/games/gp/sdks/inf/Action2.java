package com.games.gp.sdks.inf;

/**
 * A two-value callback.
 */
public interface Action2<A, B> {
    /**
     * Both values are delivered together, e.g. a success flag and a message.
     */
    void onResult(A value, B value2);
}
