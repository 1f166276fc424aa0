/*
 * Makes one dot visible when an animation starts, undoing hides such as those done by
 * HideAndTranslateListener or IndicatorStartListener; the end of the animation leaves the dot
 * alone.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes {@code dot} visible when the animation starts.
 */
public class ShowDotListener extends AnimatorListenerAdapter {

    public final DotView dot;

    public ShowDotListener(DotView dot) {
        this.dot = dot;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        dot.setVisibility(View.VISIBLE);
    }
}
