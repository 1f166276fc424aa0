package com.briletia.child.lock.kids.parental.control.free.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.HelpShowActivity;

/**
 * HelpShowActivity's hint, step 3: while the switch button slides, the switch turns blue (after
 * 300 ms); when the slide ends the button turns blue, the ring marks the tap and the hand moves
 * away (animHandX). variant is 1 for the default timing and 0 for the slower one; the step is the
 * same for both.
 */
public class SwitchAnimatorListener extends AnimatorListenerAdapter {
    public final HelpShowActivity activity;
    public final ImageView switchView, switchButton, ring;
    public final ObjectAnimator animHandX;
    public final int variant;

    public SwitchAnimatorListener(HelpShowActivity activity, ImageView switchView, ImageView switchButton,
                                  ImageView ring, ObjectAnimator animHandX, int variant) {
        this.activity = activity;
        this.switchView = switchView;
        this.switchButton = switchButton;
        this.ring = ring;
        this.animHandX = animHandX;
        this.variant = variant;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The switch turns blue 300 ms into the slide rather than at its start, so the colour
        // changes after the button has moved part of the way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switchView.setBackground(activity.getResources().getDrawable(R.drawable.blue_background));
            }
        }, 300);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The button turns blue only when the slide ends. The ring then shows, and the hand
        // leaves.
        switchButton.setBackground(activity.getResources().getDrawable(R.drawable.blue_sw));
        ring.setVisibility(View.VISIBLE);
        // Started last, so the ring is already visible as the hand moves away; HandXEndListener
        // takes the final step.
        animHandX.start();
    }
}
