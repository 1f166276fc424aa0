/*
 * When an animation ends, makes the given AnimatedDialog's decor view focusable and requests focus
 * for it; the other callbacks do nothing.
 */
package app.dialogs;

import android.animation.Animator;

/**
 * Animation listener that requests focus after animation ends
 */
public class FocusAnimatorListener implements Animator.AnimatorListener {
    public final AnimatedDialog dialog;

    public FocusAnimatorListener(AnimatedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The view must also be focusable in touch mode, because requestFocus fails in touch mode
        // on a view that is only focusable.
        dialog.getWindow().getDecorView().setFocusable(true);
        dialog.getWindow().getDecorView().setFocusableInTouchMode(true);
        dialog.getWindow().getDecorView().requestFocus();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
