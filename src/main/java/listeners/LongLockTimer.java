/*
 * Countdown used as a repeating pulse for the service's help image. Every tick increments the
 * service's shared pauseTime, and on every seventh tick it fades helpImage in and then out. The
 * two animations are chained through their listeners, so fade-out starts only when fade-in ends.
 * onFinish does nothing, and LockCountdownTimer cancels this timer when the lock ends.
 */
package listeners;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class LongLockTimer extends CountDownTimer {
    public final MainService service;

    public LongLockTimer(MainService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        service.pauseTime++;
        // pauseTime is not reset here, so the pulse fires when it reaches 7, 14, 21 and so on,
        // counting any value it already held before this timer started.
        if (service.pauseTime % 7 != 0) {
            return;
        }
        // Both animations and their listeners are created anew on each pulse, so one pulse never
        // reuses another's animation objects.
        Animation fadeIn = AnimationUtils.loadAnimation(service.getApplicationContext(), R.anim.fad_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(service.getApplicationContext(), R.anim.fad_out);
        // helpImage is checked for null at every use, including inside the callbacks that run
        // after this tick returns.
        if (service.helpImage != null) {
            service.helpImage.startAnimation(fadeIn);
        }

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (service.helpImage != null) {
                    // Alpha 0.21 keeps the image faint while it fades in, and alpha 0.0 after
                    // fade-out hides it until the next pulse.
                    service.helpImage.setAlpha(0.21f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (service.helpImage != null) {
                    service.helpImage.startAnimation(fadeOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (service.helpImage != null) {
                    service.helpImage.setAlpha(0.0f);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    @Override
    public void onFinish() {
        // no-op
    }
}
