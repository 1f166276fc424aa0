package com.google.api.client.http.javanet;

/**
 * Stand-in for the Google HTTP client's NetHttpTransport. The Android Publisher stand-in sends
 * nothing over it, so it is plain.
 */
public class NetHttpTransport {
}
