/*
 * Chains animations for a HomeCallDialog: when the animator it is attached to ends, it calls the
 * dialog's animateBlueImage.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
    public final HomeCallDialog owner;

    public AnimationEndListener(HomeCallDialog owner) {
        this.owner = owner;
    }

    @Override public void onAnimationEnd(Animator animation) { owner.animateBlueImage(); }
}
