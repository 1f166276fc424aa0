package com.briletia.child.lock.kids.parental.control.free;

import android.app.Application;

/**
 * The application: holds the flags that the activities share for the life of the process.
 */
public class KidslockApp extends Application {

    /** Whether MainActivity's screens are in front (set by MainActivity). */
    public static boolean inForeground = false;

    /** Where the connectivity checks open a socket; the system properties point them elsewhere. */
    public static String probeHost = System.getProperty("kidslock.probe.host", "8.8.8.8");
    /**
     * Read once when the class loads; an unset or non-numeric property gives 53, and later
     * property changes are not seen.
     */
    public static int probePort = Integer.getInteger("kidslock.probe.port", 53);
}
