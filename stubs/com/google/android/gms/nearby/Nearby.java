package com.google.android.gms.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for play-services-nearby's Nearby / Connections API (not served): a device stand-in in
 * which every "phone" lives inside this one process.
 *
 * <p>A device is one application: {@code getConnectionsClient(ctx)} returns the device of
 * {@code ctx.getApplicationContext()} (or of {@code ctx} itself when that is null), so the
 * activities, dialogs and services of one app share one device, as on a phone. A test gets a second
 * device with a Context whose getApplicationContext() returns itself, e.g.
 * {@code new ContextWrapper(app) { public Context getApplicationContext() { return this; } }}.
 * Each device has its own endpoint id.
 *
 * <p>A device advertises under a name and a service id; a device discovering that service id is
 * told of every other device advertising it (now and later) and of it going away. A connection
 * request reaches the advertiser's callback: both sides get onConnectionInitiated, each side
 * accepts, and once both have accepted both get onConnectionResult with status 0 (STATUS_OK).
 * Byte payloads sent over a connection arrive at the other side as a copy of the bytes sent
 * (onPayloadReceived, then onPayloadTransferUpdate SUCCESS; the sender also gets the SUCCESS
 * update). disconnectFromEndpoint gives the other side onDisconnected. Calls on an unknown or
 * unconnected endpoint fail with the library's status codes. Every callback is delivered
 * asynchronously on the main looper; the returned Tasks are real play-services Tasks. The strategy
 * is carried but its topology is not enforced.
 *
 * <p>The devices are process-wide: a test ends its devices with stopAllEndpoints() (as the app's
 * disconnect() does) so that they do not advertise into the next test.
 */
public final class Nearby {

    // ConnectionsStatusCodes
    private static final int STATUS_OK = 0;
    private static final int STATUS_ERROR = 13;
    private static final int STATUS_ALREADY_ADVERTISING = 8001;
    private static final int STATUS_ALREADY_DISCOVERING = 8002;
    private static final int STATUS_ALREADY_CONNECTED_TO_ENDPOINT = 8003;
    private static final int STATUS_NOT_CONNECTED_TO_ENDPOINT = 8005;
    private static final int STATUS_ENDPOINT_UNKNOWN = 8011;

    private static final Object LOCK = new Object();
    private static final Map<Context, Device> DEVICES = new WeakHashMap<>();
    private static int nextId;

    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        Context app = context.getApplicationContext();
        Context key = app != null ? app : context;
        synchronized (LOCK) {
            Device device = DEVICES.get(key);
            if (device == null) {
                device = new Device(newEndpointId());
                DEVICES.put(key, device);
            }
            return device;
        }
    }

    private static String newEndpointId() {
        // Four characters, like the library's endpoint ids: "1000", "1001", ...
        return Integer.toString(36 * 36 * 36 + nextId++, 36).toUpperCase();
    }

    private static Device find(String endpointId) {
        for (Device device : DEVICES.values()) {
            if (device.id.equals(endpointId)) {
                return device;
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Task<Void> done() {
        return Tasks.forResult(null);
    }

    private static Task<Void> failed(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    /** One side of a connection, kept by the local device under the remote endpoint id. */
    private static final class Link {
        final Device remote;
        final ConnectionLifecycleCallback lifecycle;
        PayloadCallback payloads;
        boolean accepted;
        boolean connected;

        Link(Device remote, ConnectionLifecycleCallback lifecycle) {
            this.remote = remote;
            this.lifecycle = lifecycle;
        }
    }

    private static final class Device implements ConnectionsClient {
        final String id;
        String advertisedName;
        String advertisedService;
        ConnectionLifecycleCallback advertisingCallback;
        String discoveredService;
        EndpointDiscoveryCallback discoveryCallback;
        final Map<String, Link> links = new HashMap<>();

        Device(String id) {
            this.id = id;
        }

        @Override
        public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options) {
            synchronized (LOCK) {
                if (advertisedService != null) {
                    return failed(STATUS_ALREADY_ADVERTISING);
                }
                advertisedName = name;
                advertisedService = serviceId;
                advertisingCallback = callback;
                for (Device other : DEVICES.values()) {
                    if (other != this && serviceId.equals(other.discoveredService)) {
                        other.found(this);
                    }
                }
                return done();
            }
        }

        @Override
        public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
            synchronized (LOCK) {
                if (discoveredService != null) {
                    return failed(STATUS_ALREADY_DISCOVERING);
                }
                discoveredService = serviceId;
                discoveryCallback = callback;
                for (Device other : DEVICES.values()) {
                    if (other != this && serviceId.equals(other.advertisedService)) {
                        found(other);
                    }
                }
                return done();
            }
        }

        /** Tells this discovering device of an advertiser (called under LOCK). */
        void found(Device advertiser) {
            final EndpointDiscoveryCallback callback = discoveryCallback;
            final String endpointId = advertiser.id;
            final DiscoveredEndpointInfo info = new DiscoveredEndpointInfo(advertiser.advertisedService, advertiser.advertisedName);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onEndpointFound(endpointId, info);
                }
            });
        }

        @Override
        public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
            synchronized (LOCK) {
                Device remote = find(endpointId);
                if (remote == null || remote == this || remote.advertisedService == null) {
                    return failed(STATUS_ENDPOINT_UNKNOWN);
                }
                if (links.containsKey(remote.id) || remote.links.containsKey(id)) {
                    return failed(STATUS_ALREADY_CONNECTED_TO_ENDPOINT);
                }
                final Link outgoing = new Link(remote, callback);
                final Link incoming = new Link(this, remote.advertisingCallback);
                links.put(remote.id, outgoing);
                remote.links.put(id, incoming);
                // The token is the two ids joined: "1000" requesting "1001" gives "10001001". The
                // library gives a short human-readable token instead.
                String token = id + remote.id;
                final ConnectionInfo toLocal = new ConnectionInfo(remote.advertisedName, token, false);
                final ConnectionInfo toRemote = new ConnectionInfo(name, token, true);
                final String localId = id;
                final String remoteId = remote.id;
                post(new Runnable() {
                    @Override
                    public void run() {
                        outgoing.lifecycle.onConnectionInitiated(remoteId, toLocal);
                        incoming.lifecycle.onConnectionInitiated(localId, toRemote);
                    }
                });
                return done();
            }
        }

        @Override
        public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
            synchronized (LOCK) {
                final Link link = links.get(endpointId);
                if (link == null) {
                    return failed(STATUS_ENDPOINT_UNKNOWN);
                }
                if (link.accepted) {
                    return failed(STATUS_ALREADY_CONNECTED_TO_ENDPOINT);
                }
                link.payloads = callback;
                link.accepted = true;
                final Link back = link.remote.links.get(id);
                if (back != null && back.accepted) {
                    link.connected = true;
                    back.connected = true;
                    final String localId = id;
                    final ConnectionResolution ok = new ConnectionResolution(new Status(STATUS_OK));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            back.lifecycle.onConnectionResult(localId, ok);
                            link.lifecycle.onConnectionResult(link.remote.id, ok);
                        }
                    });
                }
                return done();
            }
        }

        @Override
        public Task<Void> sendPayload(String endpointId, Payload payload) {
            synchronized (LOCK) {
                Link link = links.get(endpointId);
                final Link back = link == null ? null : link.remote.links.get(id);
                if (link == null || !link.connected || back == null) {
                    return failed(STATUS_NOT_CONNECTED_TO_ENDPOINT);
                }
                final PayloadCallback sender = link.payloads;
                final PayloadCallback receiver = back.payloads;
                // Only byte payloads are carried here; the library also transfers file and stream
                // payloads.
                final Payload copy = Payload.fromBytes(payload.asBytes().clone());
                final PayloadTransferUpdate success = new PayloadTransferUpdate.Builder().setStatus(PayloadTransferUpdate.Status.SUCCESS).build();
                final String localId = id;
                final String remoteId = endpointId;
                post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onPayloadReceived(localId, copy);
                        receiver.onPayloadTransferUpdate(localId, success);
                        sender.onPayloadTransferUpdate(remoteId, success);
                    }
                });
                return done();
            }
        }

        @Override
        public void disconnectFromEndpoint(String endpointId) {
            synchronized (LOCK) {
                Link link = links.remove(endpointId);
                if (link == null) {
                    return;
                }
                final Link back = link.remote.links.remove(id);
                if (back == null) {
                    return;
                }
                final String localId = id;
                final boolean connected = back.connected;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            back.lifecycle.onDisconnected(localId);
                        } else {
                            // The request ended before both sides accepted.
                            back.lifecycle.onConnectionResult(localId, new ConnectionResolution(new Status(STATUS_ERROR)));
                        }
                    }
                });
            }
        }

        @Override
        public void stopAdvertising() {
            synchronized (LOCK) {
                if (advertisedService == null) {
                    return;
                }
                for (Device other : DEVICES.values()) {
                    if (other != this && advertisedService.equals(other.discoveredService)) {
                        final EndpointDiscoveryCallback callback = other.discoveryCallback;
                        final String endpointId = id;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onEndpointLost(endpointId);
                            }
                        });
                    }
                }
                advertisedName = null;
                advertisedService = null;
                advertisingCallback = null;
            }
        }

        @Override
        public void stopDiscovery() {
            synchronized (LOCK) {
                discoveredService = null;
                discoveryCallback = null;
            }
        }

        @Override
        public void stopAllEndpoints() {
            synchronized (LOCK) {
                stopAdvertising();
                stopDiscovery();
                for (String endpointId : new ArrayList<>(links.keySet())) {
                    disconnectFromEndpoint(endpointId);
                }
            }
        }
    }
}
