// Stand-in for Firebase Crashlytics (a crash-reporting service that cannot be had here).
package com.google.firebase.crashlytics;

/**
 * Keeps the collection switch; no report leaves the phone.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
