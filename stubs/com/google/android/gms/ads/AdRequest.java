package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served here): an empty
 * request, and the error code a load reports when no ad is served.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
