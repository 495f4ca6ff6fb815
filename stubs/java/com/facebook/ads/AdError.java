// Stand-in for Facebook Audience Network (only what the SDK calls): init and loads answer through
// their listeners on the main thread (an empty placement id fails to load); showing a loaded ad
// runs its display, impression, reward and dismiss callbacks.
package com.facebook.ads;

public class AdError {
    public static final int INTERNAL_ERROR_CODE = 2001;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    /** The error of a load for this placement, or null if it can load (stand-in only). */
    static AdError check(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new AdError(INTERNAL_ERROR_CODE, "placement id is empty");
        }
        return null;
    }
}
