/*
 * Shows a help screen in which an animated hand image moves onto a switch, slides it together with
 * the switch button and then moves off, with a ring image set behind it. On a window focus change
 * the code reads the switch's screen position, starts the hand's vertical move, and leaves the
 * rest of the sequence to listener objects: the vertical move's listener is given the combined
 * hand-and-button slide, and that slide's listener is given the horizontal exit move. Two variants
 * of the sequence differ only in durations and in the flag passed to the listeners, and the device
 * maker picks between them. A delayed runnable is also posted from onResume, and the activity
 * removes its task on back or on an outside-touch event.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.briletia.child.lock.kids.parental.control.free.R;

import com.briletia.child.lock.kids.parental.control.free.listener.ShowHintRunnable;

import com.briletia.child.lock.kids.parental.control.free.listener.HandYEndListener;
import com.briletia.child.lock.kids.parental.control.free.listener.SwitchAnimatorListener;
import com.briletia.child.lock.kids.parental.control.free.listener.HandXEndListener;

import androidx.appcompat.content.res.AppCompatResources;

import app.billing.lock.FingerprintHelper;

public class HelpShowActivity extends Activity {
    public static final int NO_FLAG = 0;
    /**
     * Filled in lazily by onResume and read by setRingBackground, so it stays null until the
     * activity has resumed once.
     */
    public Context appContext; // Instance variable to store the application context

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FingerprintHelper.getInstance().getClass();
        FingerprintHelper.getInstance().resetFontScale(this);

        // requestFeature must come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.showhintdialog);

        FingerprintHelper.getInstance().getClass();
    }




    @Override
    public final void onResume() {
        super.onResume();

        try{
            if (appContext == null) {
                appContext = getApplicationContext();
            }
            // Set before the hint runnable is posted, since setRingBackground passes appContext to
            // AppCompatResources.
            ShowHintRunnable myRunnable = new ShowHintRunnable(2, HelpShowActivity.this);

            // A Handler built with no arguments uses the looper of the calling thread, here the
            // main thread, so the runnable runs on the UI thread about 200 ms later; any exception
            // while posting is silently dropped.
            new Handler().postDelayed(myRunnable, 200);
        }catch (Exception e){

        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finishAndRemoveTask();
        }

        // Returning false leaves the event unconsumed whether or not the task was finished.
        return false;
    }

    /**
     * Tries four ways of applying the ring drawable, each only if the one before threw; the first
     * three failures print a stack trace, and a failure of the last is ignored, leaving the ring
     * unchanged.
     */
    public final void setRingBackground(ImageView ring) {
        try {
            ring.setBackground(AppCompatResources.getDrawable(appContext, R.drawable.ring));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ring.setBackground(getResources().getDrawable(R.drawable.ring));
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    ring.setImageResource(R.drawable.ring);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    try {
                        ring.setImageDrawable(getResources().getDrawable(R.drawable.ring));
                    } catch (Exception e3) {
                    }
                }
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // hasFocus is not checked, so a new animation sequence starts on every focus change,
        // whether focus is gained or lost.
        String target = Build.MANUFACTURER;

        // Maker names are compared case-insensitively; the listed makers get the compat timings,
        // and all others get the default ones.
        if ("xiaomi".equalsIgnoreCase(target) || "Letv".equalsIgnoreCase(target)
                || "oppo".equalsIgnoreCase(target) || "vivo".equalsIgnoreCase(target)
                || "oneplus".equalsIgnoreCase(target)) {
            try {
                animateHandCompat();
            } catch (Exception e) {

            }
        } else {
            try {
                animateHandDefault();
            } catch (Exception e) {

            }
        }
    }

    public final void animateHandDefault() {

        final ImageView ring = (ImageView) findViewById(R.id.ring);
        setRingBackground(ring);

        final ImageView switchView = (ImageView) findViewById(R.id.switchview);
        final ImageView switchButton = (ImageView) findViewById(R.id.switchbutton);

        final ImageView hand = (ImageView) findViewById(R.id.hend_image);

        int[] location = new int[2];
        // Screen coordinates are read here, after the window has focus and is laid out; the hand
        // is moved to the switch's top-left corner.
        switchView.getLocationOnScreen(location);
        float x = location[0];
        float y = location[1];

        ObjectAnimator animHandY = ObjectAnimator.ofFloat(hand, "y", y);

        animHandY.setDuration(600);

        final ObjectAnimator animHandX = ObjectAnimator.ofFloat(hand, "x", hand.getX() + 35, hand.getX() + 500);

        animHandX.setDuration(500);

        ObjectAnimator translateSwitchBtn = ObjectAnimator.ofFloat(switchButton, "x", x);

        // The hand ends slightly right of the switch, offset in proportion to screen width; for a
        // screenWidth of 1280 the offset is 1280 * 15 / 640 = 30 pixels.
        ObjectAnimator translatehand = ObjectAnimator.ofFloat(hand, "x", x + (FingerprintHelper.getInstance().screenWidth * 15 / 640));

        final AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(translatehand, translateSwitchBtn);
        animSet.setDuration(500);

        animHandY.start();

        // The listener is attached after start(); the animation runs over later frames, so the end
        // callback still reaches it.
        animHandY.addListener(new HandYEndListener(this, animSet, 1));

        // The trailing 1 (here) or 0 (in animateHandCompat) passed to each listener is the only
        // non-timing difference between the two variants.
        animSet.addListener(new SwitchAnimatorListener(this, switchView, switchButton, ring, animHandX, 1));

        animHandX.addListener(new HandXEndListener(this, 1));

    }

    public final void animateHandCompat() {

        final ImageView ring = (ImageView) findViewById(R.id.ring);
        setRingBackground(ring);

        final ImageView switchView = (ImageView) findViewById(R.id.switchview);
        final ImageView switchButton = (ImageView) findViewById(R.id.switchbutton);

        final ImageView hand = (ImageView) findViewById(R.id.hend_image);

        int[] location = new int[2];
        switchView.getLocationOnScreen(location);
        float x = location[0];
        float y = location[1];

        final ObjectAnimator animHandY = ObjectAnimator.ofFloat(hand, "y", y);
        // Compared with the default variant: 800 ms instead of 600 ms down, 700 ms instead of 500
        // ms for the slide, 300 ms instead of 500 ms for the exit.
        animHandY.setDuration(800);

        final ObjectAnimator animHandX = ObjectAnimator.ofFloat(hand, "x", hand.getX() + 35, hand.getX() + 500);

        animHandX.setDuration(300);

        ObjectAnimator translateSwitchBtn = ObjectAnimator.ofFloat(switchButton, "x", x);

        ObjectAnimator translatehand = ObjectAnimator.ofFloat(hand, "x", x + (FingerprintHelper.getInstance().screenWidth * 15 / 640));

        final AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(translatehand, translateSwitchBtn);
        animSet.setDuration(700);

        animHandY.start();


        animHandY.addListener(new HandYEndListener(this, animSet, 0));

        animSet.addListener(new SwitchAnimatorListener(this, switchView, switchButton, ring, animHandX, 0));

        animHandX.addListener(new HandXEndListener(this, 0));

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity; this call also removes its task from the
        // recent-apps list.
        finishAndRemoveTask();
    }


}
