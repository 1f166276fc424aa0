/*
 * Passes rewarded-ad load results from the ads SDK on: a failure calls back into the given
 * HomeFragment, and a success sets the global AppFlags.rewardedAdLoaded flag.
 */
package app.lock.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.billing.lock.AppFlags;

//AdMob Reward
public class RewardedLoadListener extends RewardedAdLoadCallback {
    public final HomeFragment appHomeMainActivity;

    public RewardedLoadListener(HomeFragment appHomeMainActivity) {
        this.appHomeMainActivity = appHomeMainActivity;
    }

    @Override
    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {

        appHomeMainActivity.onRewardAdFailed();

    }

    @Override
    public void onRewardedAdLoaded() {

        AppFlags.rewardedAdLoaded = true;

    }


}
