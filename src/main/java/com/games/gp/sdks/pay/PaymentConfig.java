package com.games.gp.sdks.pay;

/**
 * The products the game sets (one-time and monthly subscriptions); their details are queried at
 * init.
 */
public class PaymentConfig {

    /**
     * Set these before billing init. Null or empty means no products of that type are queried.
     */
    public static String[] mAllNormalProducts;

    public static String[] mAllMonthProducts;
}
