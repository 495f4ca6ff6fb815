// Stand-in for the Google consent library (only what the SDK calls): keeps the consent status
// that the app sets.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * The status is kept in memory only, unlike the real library, which stores it on the device.
     */
    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }
}
