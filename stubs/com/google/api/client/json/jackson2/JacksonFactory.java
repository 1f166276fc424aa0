package com.google.api.client.json.jackson2;

/**
 * Stand-in for the Google HTTP client's JacksonFactory (JSON parser factory). The Android
 * Publisher stand-in parses nothing, so it is plain.
 */
public class JacksonFactory {
    private static final JacksonFactory INSTANCE = new JacksonFactory();

    public static JacksonFactory getDefaultInstance() {
        return INSTANCE;
    }
}
