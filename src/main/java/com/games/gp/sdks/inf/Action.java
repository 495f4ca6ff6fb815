package com.games.gp.sdks.inf;

/**
 * A one-value callback.
 */
public interface Action<T> {
    /**
     * value may be null where the caller says so, e.g. no deferred link.
     */
    void onResult(T value);
}
