/*
 * When the animation it watches ends, starts a 50 ms linear scale of the same view from half size
 * to full size, pivoting on the view's centre. The RateUsDialog argument is unused.
 */
package app.dialogs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class ScaleBounceListener implements Animation.AnimationListener {
    public final View view;
    public ScaleBounceListener(RateUsDialog owner, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScaleAnimation animate = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animate.setDuration(50);
        animate.setInterpolator(new LinearInterpolator());
        view.startAnimation(animate);
    }

    @Override public void onAnimationStart(Animation animation) {}

    @Override public void onAnimationRepeat(Animation animation) {}
}
