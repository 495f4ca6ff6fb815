package com.games.gp.sdks.inf;

/**
 * A result callback with a success flag, e.g. an activity result handed to a module.
 */
public interface OnResultListener<T> {
    /**
     * Implementations should accept null data; FacebookShareManager's listener checks for it.
     */
    void OnResult(boolean success, T data);
}
