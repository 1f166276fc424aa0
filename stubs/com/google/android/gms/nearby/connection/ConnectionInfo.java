package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's ConnectionInfo (not served): what each side learns about
 * the other when a connection is initiated.
 */
public final class ConnectionInfo {

    private final String endpointName;
    /**
     * No getter here, unlike Nearby's getAuthenticationToken().
     */
    private final String authenticationToken;
    private final boolean incomingConnection;

    public ConnectionInfo(String endpointName, String authenticationToken, boolean isIncomingConnection) {
        this.endpointName = endpointName;
        this.authenticationToken = authenticationToken;
        this.incomingConnection = isIncomingConnection;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
