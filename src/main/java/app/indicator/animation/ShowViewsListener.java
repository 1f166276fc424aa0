/*
 * Shows both plain dots of a RippleDotsView when an animation starts, leaving the ripples and the
 * center image as they are.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Used to show the indicator dots upon animation start. */
public class ShowViewsListener extends AnimatorListenerAdapter {

    public final RippleDotsView indicator;

    public ShowViewsListener(RippleDotsView indicator) {
        this.indicator = indicator;
    }

    /**
     * Nothing happens on end, so the dots stay visible afterwards.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        indicator.leftDot.setVisibility(View.VISIBLE);
        indicator.rightDot.setVisibility(View.VISIBLE);
    }
}
