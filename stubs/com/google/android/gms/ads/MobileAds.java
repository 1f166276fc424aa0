package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds (the SDK is not served and no ad server is
 * reachable here). Initialising does nothing; with no ad server, no ad ever loads.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
