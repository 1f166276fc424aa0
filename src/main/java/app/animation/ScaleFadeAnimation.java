/*
 * Builds one combined animation that grows the view to 1.5 times its size on both axes while
 * fading it from opaque to invisible, all on the same quintic ease-out curve.
 */
package app.animation;

import android.animation.ObjectAnimator;

import app.lock.animation.AnimationState;
import app.lock.animation.Easing;

public class ScaleFadeAnimation extends AnimationState {

    @Override
    public void prepare() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        scaleX.setInterpolator(Easing.QUINT_OUT);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        scaleY.setInterpolator(Easing.QUINT_OUT);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fade.setInterpolator(Easing.QUINT_OUT);
        // The three animators go into the inherited set to run side by side; this method only
        // configures the set and never starts it.
        animatorSet.playTogether(scaleX, scaleY, fade);
    }
}
