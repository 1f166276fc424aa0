package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's Strategy (not served). The app uses one strategy, the
 * one-to-one P2P_POINT_TO_POINT (its minified name was {@code Strategy.e}): one parent connects to
 * one child at a time.
 */
public final class Strategy {

    public static final Strategy P2P_POINT_TO_POINT = new Strategy();

    private Strategy() {
    }
}
