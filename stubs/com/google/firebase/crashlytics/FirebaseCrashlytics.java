package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (the Firebase SDK and its servers are not reachable here).
 * It only holds the collection switch; no report is ever sent.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
