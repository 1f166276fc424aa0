package com.briletia.child.lock.kids.parental.control.free.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.briletia.child.lock.kids.parental.control.free.activity.HelpShowActivity;

/**
 * HelpShowActivity's hint, step 2: once the hand has dropped onto the switch, the hand and the
 * switch button slide across together (animSet). variant is 1 for the default timing and 0 for
 * the slower one some makers get; the step is the same for both.
 */
public class HandYEndListener extends AnimatorListenerAdapter {
    public final HelpShowActivity activity;
    public final AnimatorSet animSet;
    public final int variant;

    public HandYEndListener(HelpShowActivity activity, AnimatorSet animSet, int variant) {
        this.activity = activity;
        this.animSet = animSet;
        this.variant = variant;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Started here and not together with the drop, so the slide never begins before the hand
        // has reached the switch.
        animSet.start();
    }
}
