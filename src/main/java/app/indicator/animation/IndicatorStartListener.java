/*
 * When an animation starts, makes the RippleDotsView visible and hides one chosen dot, so the
 * indicator is drawn while that dot is not.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.widget.ViewPagerIndicator;

/** Used to set visibility of indicator dots, and an indicator dot, upon animation start. */
public class IndicatorStartListener extends AnimatorListenerAdapter {

    public final RippleDotsView indicator;
    public final DotView dot;

    public IndicatorStartListener(ViewPagerIndicator whipIndicator, RippleDotsView indicator, DotView dot) {
        this.indicator = indicator;
        this.dot = dot;
    }

    /**
     * Both changes happen at start only and nothing is restored on end, so other listeners such as
     * IndicatorEndListener or ShowDotListener undo them.
     */
    @Override
    public void onAnimationStart(Animator animation) {
            indicator.setVisibility(View.VISIBLE);
            dot.setVisibility(View.INVISIBLE);
    }
}
