package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (the SDK is not served here): a failed load.
 * The app reads nothing from it, so it carries nothing.
 */
public final class LoadAdError {
}
