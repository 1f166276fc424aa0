/*
 * Builds a tutorial card that circles the img_app view on the home screen. When the user taps the
 * card, it logs the tutorial analytics event once, wires the play/stop animation, premium and menu
 * buttons to the fragment, and opens a new AppLockDialogFragment. The built card is stored in the
 * static HomeFragment.activeIntroCard, so a later tap can dismiss it before the dialog opens. Both
 * the build and the tap handler depend on the fragment still being attached.
 */
package app.lock.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.common.UiHelper;

public class IntroCardRunnable implements Runnable {
    public final HomeFragment activity;

    public IntroCardRunnable(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void run() {
        ShapeType circleShape = ShapeType.CIRCLE;
        // A delayed run can fire after the fragment detaches or its view is destroyed (a replaced
        // home screen stays attached on the back stack), so nothing is built without both.
        if (activity.isAttached && activity.rootView != null) {
            FragmentActivity introActivity = activity.getActivity();
            MaterialIntroView.Builder introCard = new MaterialIntroView.Builder(introActivity);
            // Dot animation, icon and centered minimum focus set how the card looks; fade
            // animation is turned off.
            introCard.enableDotAnimation(true);
            introCard.enableIcon(true);
            introCard.setFocusGravity(FocusGravity.CENTER);
            introCard.setFocusType(Focus.MINIMUM);
            // The card appears 500 ms after show().
            introCard.setDelayMillis(500);
            introCard.enableFadeAnimation(false);
            introCard.performClick(false);
            String helpText = activity.context.getResources().getString(R.string.helpapplock);
            introCard.setInfoText(helpText);
            View targetView = activity.rootView.findViewById(R.id.img_app);
            introCard.setTarget(targetView);
            introCard.setShape(circleShape);
            introCard.setUsageId("intro_card");
            introCard.setListener(new MaterialIntroListener() {
                @Override public void onUserClicked(String cardID) {
                    // The tap can arrive after the fragment detaches, so all button and dialog
                    // work is guarded by the same attached check.
                    if (activity.isAttached) {
                        // The event is logged only while getAppHelpEvent reports false; the
                        // APPHELPEVENT preference is then written as true.
                        if (!activity.prefsStore.getAppHelpEvent(activity.context)) {
                            UiHelper.logEvent(activity.firebaseAnalytics, "tutorial_add_apps");
                            UiHelper.putBoolean(activity.context, "MyPreferences", Context.MODE_PRIVATE, "APPHELPEVENT", true);
                        }
                        // Only one of play and stop is visible and clickable at a time. With the
                        // flag set, play is shown and stop is hidden with its listener removed;
                        // otherwise the reverse. The fragment itself handles the clicks.
                        if (activity.prefsStore.getAnimationStop(activity.context)) {
                            activity.playAnimationButton.setVisibility(View.VISIBLE);
                            activity.playAnimationButton.setOnClickListener(activity);
                            activity.stopAnimationButton.setVisibility(View.GONE);
                            activity.stopAnimationButton.setOnClickListener(null);
                        } else {
                            activity.playAnimationButton.setVisibility(View.GONE);
                            activity.playAnimationButton.setOnClickListener(null);
                            activity.stopAnimationButton.setVisibility(View.VISIBLE);
                            activity.stopAnimationButton.setOnClickListener(activity);
                        }
                        activity.premiumButton.setOnClickListener(activity);
                        activity.menuButton.setOnClickListener(activity);
                        // The static instance is cleared before getInstance is called. Style 1 is
                        // DialogFragment.STYLE_NO_TITLE, combined with the subscription theme.
                        AppLockDialogFragment.instance = null;
                        activity.appLockDialog = AppLockDialogFragment.getInstance();
                        activity.appLockDialog.setStyle(1, R.style.subscription);
                        // The app-lock dialog opens only when an intro dialog exists and an active
                        // card is recorded; the card is dismissed first if it is still on screen.
                        if (activity.fingerprintHelper.introDialog != null) {
                            if (HomeFragment.activeIntroCard != null) {
                                if (HomeFragment.activeIntroCard.isShown()) HomeFragment.activeIntroCard.dismiss();
                                activity.appLockDialog.show(activity.getFragmentManager(), "applock");
                            }
                        }
                    }
                }
            });
            // show() runs only while the shared home instance is attached, but build() below runs
            // either way, so activeIntroCard is replaced even when nothing was shown.
            if (HomeFragment.homeInstance != null && HomeFragment.homeInstance.isAttached) {
                // The builder makes the focus shape and shows the card
                introCard.show();
            }
            HomeFragment.activeIntroCard = introCard.build();
        }
    }
}
