package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for play-services-nearby's ConnectionResolution (not served): the outcome of a
 * connection, as a play-services Status (0 = connected).
 */
public final class ConnectionResolution {

    private final Status status;

    public ConnectionResolution(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
