/*
 * Shows a hint in which a hand image slides down to the switch image and then across it. onStart
 * looks up the shared views and hides the ring. onWindowFocusChanged measures the switch's screen
 * position and starts a one-second vertical move of the hand. The rest is chained through
 * listeners: TrialAnimationListener on that move gets the switch's x, FadeInAnimationListener is
 * attached to animatorSet, and FocusAnimatorListener is attached to the horizontal handAnimator.
 */
package app.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.billing.lock.FingerprintHelper;

import com.briletia.child.lock.kids.parental.control.free.R;

/**
 * Dialog that shows an animated hint
 */
public class AnimatedDialog extends Dialog {
    public Context context;
    /**
     * Taken from the singleton when the dialog is constructed.
     */
    public FingerprintHelper appManager = FingerprintHelper.getInstance();
    /**
     * These fields are public so the listener classes, which are handed this dialog, can reach the
     * views and animators.
     */
    public ObjectAnimator handAnimator;
    public View switchImage, switchButton, ringView, handImage;
    public AnimatorSet animatorSet;

    public AnimatedDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
        setContentView(R.layout.hint_animation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With this flag the window also receives ACTION_OUTSIDE events for touches that land
        // outside it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        switchImage = findViewById(R.id.img_switch);
        handImage = findViewById(R.id.img_hand);
        switchButton = findViewById(R.id.switchbutton);
        ringView = findViewById(R.id.ring);
        // The ring starts hidden.
        ringView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean focusChanged) {
        super.onWindowFocusChanged(focusChanged);
        // This runs on every focus change, both gain and loss, and builds fresh animators each
        // time. By then layout is done, so the screen position read below is valid.
        int[] location = new int[2];

        switchImage.getLocationOnScreen(location);

        float toScreenX = location[0];
        float toScreenY = location[1];

        // With a single value, ofFloat animates from the hand's current y to the switch's screen
        // y.
        ObjectAnimator handMoveAnimator = ObjectAnimator.ofFloat(handImage, "y", toScreenY);
        handMoveAnimator.setDuration(1000);
        // The x animation runs from 35 to 500 pixels right of the current x. For example, an x of
        // 100 animates from 135 to 600 over 300 ms.
        handAnimator = ObjectAnimator.ofFloat(handImage, "x", handImage.getX() + 35, handImage.getX() + 500);
        handAnimator.setDuration(300);
        animatorSet = new AnimatorSet();
        handMoveAnimator.start();
        handMoveAnimator.addListener(new TrialAnimationListener(this, toScreenX));
        animatorSet.addListener(new FadeInAnimationListener(this));
        handAnimator.addListener(new FocusAnimatorListener(this));
    }
}
