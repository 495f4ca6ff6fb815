// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfigValue): one
// active value (callers only look at the keys of getAll and read values through the getters).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    FirebaseRemoteConfigValue() {
    }
}
