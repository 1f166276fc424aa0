/*
 * Stops a RipplePulseLayout when a view Animation ends, by ending its AnimatorSet and clearing its
 * started flag.
 */
package app.lock.animation;

import android.view.animation.Animation;

import com.briletia.child.lock.kids.parental.control.free.utils.RipplePulseLayout;

public class RipplePulseListener implements Animation.AnimationListener {
    public final RipplePulseLayout layout;

    public RipplePulseListener(RipplePulseLayout layout) {
        this.layout = layout;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // end() jumps the animators to their final values instead of leaving them partway through.
        layout.animatorSet.end();
        layout.started = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
