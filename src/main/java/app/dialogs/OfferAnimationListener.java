package app.dialogs;

import android.view.animation.Animation;

/**
 * Listener of the expired dialog's repeating offer-text animation; it reacts to nothing.
 */
public class OfferAnimationListener implements Animation.AnimationListener {
    public final SubscriptionDialog owner;

    public OfferAnimationListener(SubscriptionDialog owner) {
        this.owner = owner;
    }

    /**
     * All three callbacks are empty, so the animation starting, ending or repeating triggers
     * nothing here.
     */
    @Override public void onAnimationStart(Animation animation) {}

    @Override public void onAnimationEnd(Animation animation) {}

    @Override public void onAnimationRepeat(Animation animation) {}
}
