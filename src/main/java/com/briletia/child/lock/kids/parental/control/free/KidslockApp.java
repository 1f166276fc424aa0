package com.briletia.child.lock.kids.parental.control.free;

import android.app.Application;

/**
 * The application: holds the flags that the activities share for the life of the process.
 */
public class KidslockApp extends Application {

    /** Debug logging; off in a release build. */
    public static boolean logEnable = false;

    /** Whether MainActivity's screens are in front (set by MainActivity). */
    public static boolean inForeground = false;
}
