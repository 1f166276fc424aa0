package com.google.android.gms.nearby.connection;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for play-services-nearby's ConnectionsClient (not served). Only the members the app
 * calls; {@link com.google.android.gms.nearby.Nearby} hands out the in-process device that
 * implements them.
 */
public interface ConnectionsClient {

    Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback connectionLifecycleCallback, AdvertisingOptions options);

    Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback endpointDiscoveryCallback, DiscoveryOptions options);

    Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback connectionLifecycleCallback);

    Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback);

    Task<Void> sendPayload(String endpointId, Payload payload);

    void disconnectFromEndpoint(String endpointId);

    void stopAdvertising();

    void stopDiscovery();

    void stopAllEndpoints();
}
