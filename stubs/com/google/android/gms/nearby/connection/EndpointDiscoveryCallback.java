package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's EndpointDiscoveryCallback (not served).
 */
public abstract class EndpointDiscoveryCallback {

    public abstract void onEndpointFound(String endpointId, DiscoveredEndpointInfo info);

    public abstract void onEndpointLost(String endpointId);
}
