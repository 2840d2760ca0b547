// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (firebase-config is not served
// here): a key with no remote value, which reads as the static default, 0.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    public long asLong() {
        return 0L;
    }
}
