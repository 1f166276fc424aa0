package app.indicator.animation;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A {@link Scroller} whose duration is multiplied by a given factor.
 */
public class ScaledScroller extends Scroller {
    /**
     * 1 keeps the normal duration; 2 doubles it, so a 250 ms scroll runs 500 ms.
     */
    public double scaleFactor = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Truncates toward zero: 250 * 0.5 gives 125, and any factor below 0.004 gives 0 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
