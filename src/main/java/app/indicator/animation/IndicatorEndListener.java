/*
 * Hides the whole RippleDotsView when the animation it listens to ends; IndicatorStartListener is
 * what makes it visible again.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.widget.ViewPagerIndicator;

/** Used to set indicator visibility upon animation end. */
public class IndicatorEndListener extends AnimatorListenerAdapter {

    public final RippleDotsView indicator;

    public IndicatorEndListener(ViewPagerIndicator whipIndicator, RippleDotsView indicator) {
        this.indicator = indicator;
    }

    /**
     * Only the end event is handled; start and repeat keep the adapter's empty behavior.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
            indicator.setVisibility(View.INVISIBLE);
    }
}
