/*
 * When an animation ends, restores the state's view to default alpha, scale, translation, rotation
 * and a centered pivot through resetView.
 */
package app.lock.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ResetAnimatorListener extends AnimatorListenerAdapter {

    public final AnimationState state;

    public ResetAnimatorListener(AnimationState s) {

        state = s;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        state.resetView();
    }
}
