package app.lock.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.common.UiHelper;

public class IntroCardRunnable implements Runnable {
    public final HomeFragment activity;

    public IntroCardRunnable(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void run() {
        c.a.a.d.f_2 circleShape = c.a.a.d.f_2.CIRCLE;
        // A delayed run can fire after the fragment detaches, so nothing is built without an
        // attached host.
        if (activity.isAttached) {
            FragmentActivity introActivity = activity.getActivity();
            c.a.a.g.c_2 introCard = new c.a.a.g.c_2(introActivity);
            introCard.y = true;
            introCard.A = true;
            c.a.a.g.c_2.d(introCard, c.a.a.d.c_2.CENTER);
            c.a.a.g.c_2.c(introCard, c.a.a.d.b_2.MINIMUM);
            // Duration passed to the card builder, in milliseconds if it is a delay.
            c.a.a.g.c_2.a(introCard, 500);
            introCard.e = false;
            c.a.a.g.c_2.j(introCard, false);
            String helpText = activity.context.getResources().getString(R.string.helpapplock);
            introCard.v = true;
            c.a.a.g.c_2.f(introCard, helpText);
            View targetView = activity.rootView.findViewById(R.id.img_app);
            c.a.a.g.c_2.e(introCard, new c.a.a.e.b_2(targetView));
            c.a.a.g.c_2.b(introCard, circleShape);
            c.a.a.g.c_2.g(introCard, "intro_card");
            c.a.a.g.c_2.h(introCard, new c.a.a.b.h_2() {
                // Runs when the card is dismissed, and the fragment may have detached by then, so
                // attachment is checked again.
                @Override public void a(String cardID) {
                    if (activity.isAttached) {
                        // The tutorial event is logged at most once, because the preference
                        // written next guards it.
                        if (!activity.prefsStore.getAppHelpEvent(activity.context)) {
                            UiHelper.logEvent(activity.firebaseAnalytics, "tutorial_add_apps");
                            UiHelper.savePreference(activity.prefsStore, activity.context, "MyPreferences", Context.MODE_PRIVATE, "APPHELPEVENT", true);
                        }
                        // Exactly one of play and stop is visible and clickable; the hidden
                        // button's listener is cleared so it cannot fire.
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
                        // The singleton is cleared first so getInstance builds a new dialog and
                        // not one that was already shown.
                        AppLockDialogFragment.instance = null;
                        activity.appLockDialog = AppLockDialogFragment.getInstance();
                        activity.appLockDialog.setStyle(1, R.style.subscription);
                        if (activity.fingerprintHelper.introDialog != null) {
                            // The stored card is closed before the app-lock dialog opens, so both
                            // are not on screen at once.
                            if (HomeFragment.activeIntroCard != null) {
                                if (HomeFragment.activeIntroCard.isShown()) HomeFragment.activeIntroCard.l();
                                activity.appLockDialog.show(activity.getFragmentManager(), "applock");
                            }
                        }
                    }
                }
            });
            // The static instance is checked as well because the host may have changed since the
            // runnable was posted.
            if (HomeFragment.instance != null && HomeFragment.instance.isAttached) {
                // Circle or rectangle focus shape, then show the card
                c.a.a.g.c_2.i(introCard, introCard.H == circleShape
                        ? new c.a.a.d.a_2(introCard.j, introCard.h, introCard.i, introCard.o)
                        : new c.a.a.d.d_2(introCard.j, introCard.h, introCard.i, introCard.o));
                c.a.a.g.c_2.k(introCard, introActivity);
            }
            // Stored even when it was not shown, so a later dismissal finds this card.
            HomeFragment.activeIntroCard = introCard;
        }
    }
}
