package com.google.android.gms.nearby.connection;

/**
 * Stand-in for play-services-nearby's Payload (not served): the app sends only byte payloads.
 */
public final class Payload {

    /** Payload.Type.BYTES */
    private static final int BYTES = 1;

    private final byte[] bytes;

    private Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(bytes);
    }

    public int getType() {
        return BYTES;
    }

    public byte[] asBytes() {
        return bytes;
    }
}
