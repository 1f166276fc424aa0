package app.lock.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for the view animations.
 */
public final class Easing {

    /**
     * Quintic ease-out: fast start, slowing to a stop, 1 - (1 - t)^5; e.g. half way in time is
     * about 97% of the way.
     */
    public static final TimeInterpolator QUINT_OUT = t -> 1f - (float) Math.pow(1f - t, 5);
}
