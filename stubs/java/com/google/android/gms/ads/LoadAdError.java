// Stand-in for the Google Mobile Ads SDK (only what the SDK calls): loads answer through their
// callback on the main thread (an empty ad unit id fails to load); a shown full-screen ad runs its
// show, impression, reward and dismiss callbacks at once.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code of a request that cannot be made (here: an empty ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error of a load for this ad unit, or null if it can load (stand-in only). */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: empty ad unit id");
        }
        return null;
    }
}
