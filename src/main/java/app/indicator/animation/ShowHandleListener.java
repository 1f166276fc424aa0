/*
 * Makes the indicator's center image visible as an animation starts; RippleDotsView creates it
 * GONE, and PivotAnimatorListener hides it again on end.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the center image of the indicator when the animation starts.
 */
public class ShowHandleListener extends AnimatorListenerAdapter {

    public final RippleDotsView indicator;

    public ShowHandleListener(RippleDotsView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Done on start rather than at construction, so the image stays hidden through any start
        // delay.
        indicator.centerImage.setVisibility(View.VISIBLE);
    }
}
