package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's AdvertisingOptions (not served): the strategy an endpoint
 * advertises with.
 */
public final class AdvertisingOptions {

    private final Strategy strategy;

    public AdvertisingOptions(Strategy strategy) {
        this.strategy = strategy;
    }
}
