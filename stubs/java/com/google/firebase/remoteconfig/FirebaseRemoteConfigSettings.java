// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): developer mode is off.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public boolean isDeveloperModeEnabled() {
        // Fixed false; Firebase reports the value that was set.
        return false;
    }
}
