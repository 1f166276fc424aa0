package com.briletia.child.lock.kids.parental.control.free.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.activity.HelpShowActivity;

/**
 * HelpShowActivity's hint, last step: once the hand has moved away, the window's content takes
 * focus again. variant is 1 for the default timing and 0 for the slower one; the step is the same
 * for both.
 */
public class HandXEndListener extends AnimatorListenerAdapter {
    public final HelpShowActivity activity;
    public final int variant;

    public HandXEndListener(HelpShowActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View decorView = activity.getWindow().getDecorView();
        // Focusable in touch mode is needed as well, or requestFocus does nothing on a touch
        // screen.
        decorView.setFocusable(true);
        decorView.setFocusableInTouchMode(true);
        decorView.requestFocus();
    }
}
