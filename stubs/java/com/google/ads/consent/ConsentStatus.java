// Stand-in for the Google consent library (only what the SDK calls): keeps the consent status
// that the app sets.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED,
}
