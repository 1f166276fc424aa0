package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's DiscoveredEndpointInfo (not served): the service id and the
 * advertised name of an endpoint found by discovery.
 */
public final class DiscoveredEndpointInfo {

    /**
     * No getServiceId() here, unlike Nearby.
     */
    private final String serviceId;
    private final String endpointName;

    public DiscoveredEndpointInfo(String serviceId, String endpointName) {
        this.serviceId = serviceId;
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
