package com.games.gp.sdks.pay;

import com.games.gp.sdks.pay.google.GooglePay;

/**
 * The payment implementation of the build flavour (BuildConfig.FLAVOR); one for the process.
 */
class PayPlatImpl {

    private PayBase mImpl;

    public PayBase getImpl() {
        // Only the "gp" flavour has an implementation; any other flavour gets null, so callers
        // must check for it.
        if (mImpl == null && "gp".equals(BuildConfig.FLAVOR)) {
            mImpl = new GooglePay();
        }
        return mImpl;
    }
}
