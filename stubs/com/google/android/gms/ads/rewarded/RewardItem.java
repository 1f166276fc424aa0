package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardItem (the SDK is not served here): the reward a
 * watched rewarded ad grants. No rewarded ad ever loads here, so none is ever granted.
 */
public interface RewardItem {
}
