package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's DiscoveryOptions (not served): the strategy an endpoint
 * discovers with.
 */
public final class DiscoveryOptions {

    private final Strategy strategy;

    public DiscoveryOptions(Strategy strategy) {
        this.strategy = strategy;
    }
}
