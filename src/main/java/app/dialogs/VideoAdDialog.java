/*
 * Each tap on the dialog's three areas goes through one onClick switch. The ad area closes the
 * dialog and plays the HomeFragment's rewarded ad if it has loaded. The subscription area picks
 * one of three subscription dialogs from two MyPreferences flags, and the close icon dismisses
 * after a short delay. The HomeFragment passed in supplies the ad object, the activity and the
 * reward callback.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.lock.ui.HomeFragment;

import com.briletia.child.lock.kids.parental.control.free.R;

/**
 * Offers two paths: watch a rewarded video ad, or open one of the
 * subscription screens.
 */
public class VideoAdDialog extends Dialog implements View.OnClickListener {

    public Context context;

    /**
     * Must be non-null before the ad area is tapped, since onClick reads its rewardedAd directly.
     */
    public HomeFragment adManager = null;

    public VideoAdDialog(Context context, int themeResId, HomeFragment adManager) {
        super(context, themeResId);
        this.context = context;
        this.adManager = adManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_ad_screen);
    }

    @Override
    public void onStart() {
        super.onStart();
        View layoutVideo = findViewById(R.id.rel_ad);
        // Listeners are bound here, after onCreate has inflated video_ad_screen, and all three go
        // to this dialog's onClick.
        layoutVideo.setOnClickListener(this);

        View layoutSubscribe = findViewById(R.id.rel_subscription);
        layoutSubscribe.setOnClickListener(this);

        View closeImg = findViewById(R.id.close);
        closeImg.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_ad:
                // The dialog closes first either way, so a tap while the ad is not loaded just
                // closes it with nothing shown.
                dismiss();
                if (adManager.rewardedAd.isLoaded()) {
                    adManager.rewardedAd.show(adManager.requireActivity(), adManager.rewardedAdCallback);
                }
                break;
            // The chosen subscription dialog opens at once, and this one is dismissed 300 ms later
            // on a Handler made on the main thread.
            case R.id.rel_subscription:
                SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                // contains is checked before getBoolean, but with a default of false the result is
                // the same: a missing key counts as false.
                boolean isShowMergedSubscription = preferences.contains("showwinback")
                        && preferences.getBoolean("showwinback", false);
                // showwinback true opens SubscriptionPlanDialog. Otherwise, subscription_show
                // false or missing opens FullScreenUpdateDialog, and subscription_show true opens
                // FullScreenSubscribeDialog.
                if (isShowMergedSubscription) {
                    SubscriptionPlanDialog subscriptionPageDialog;
                    subscriptionPageDialog = new SubscriptionPlanDialog(context, R.style.subscription);
                    subscriptionPageDialog.show();
                } else {
                    boolean shownFull = preferences.contains("subscription_show")
                            && preferences.getBoolean("subscription_show", false);
                    if (!shownFull) {
                        FullScreenUpdateDialog fullScreenDialog;
                        fullScreenDialog = new FullScreenUpdateDialog(context, R.style.FullScreenUpdate);
                        fullScreenDialog.show();
                    } else {
                        FullScreenSubscribeDialog fullScreenDialog;
                        fullScreenDialog = new FullScreenSubscribeDialog(context, R.style.FullScreenDialog);
                        fullScreenDialog.show();
                    }
                }
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                break;
            // The close icon uses the same 300 ms delayed dismiss, with nothing else opened.
            case R.id.close:
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                break;
            default:
                break;
        }
    }
}
