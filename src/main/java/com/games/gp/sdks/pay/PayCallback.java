package com.games.gp.sdks.pay;

/**
 * The end of a purchase: on success the platform order id and the purchase, on failure the
 * product id and the reason.
 */
public interface PayCallback<T> {

    /**
     * orderId is the platform's order id, not the game's order session.
     */
    void OnSuccess(String orderId, T purchase);

    void OnFail(String productId, String failMessage);
}
