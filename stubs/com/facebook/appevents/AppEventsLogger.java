package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (the app-events SDK; not served here, and its
 * servers are not reachable). Activating the app logs nothing anywhere.
 */
public class AppEventsLogger {

    public static void activateApp(Application application, String applicationId) {
    }
}
