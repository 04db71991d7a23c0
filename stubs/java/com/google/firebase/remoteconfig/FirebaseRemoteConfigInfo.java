// Stand-in for Firebase Remote Config's state (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return new FirebaseRemoteConfigSettings();
    }
}
