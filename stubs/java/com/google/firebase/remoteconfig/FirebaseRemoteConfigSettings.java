// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings).
package com.google.firebase.remoteconfig;

/**
 * Unlike the library, there is no interval getter and no fetch timeout.
 */
public class FirebaseRemoteConfigSettings {
    private final long mMinimumFetchInterval;

    private FirebaseRemoteConfigSettings(long minimumFetchInterval) {
        mMinimumFetchInterval = minimumFetchInterval;
    }

    public static class Builder {
        private long mMinimumFetchInterval = 12 * 3600;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            mMinimumFetchInterval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(mMinimumFetchInterval);
        }
    }
}
