/*
 * Touch handler for an unlock gesture whose mode depends on getSelectTapOrClick: in long-press
 * mode, a finger held inside the view past getLongPressTime unlocks; in tap mode, taps are counted
 * in service.mode and unlock on reaching getTapValue. Unlocking calls stopAndRelaunch and, the
 * first time on a device with a secure keyguard, sets a flag and logs a tutorial_demo_complete
 * analytics event. Gesture state (lastTime, started, mode) is stored on the service and shared
 * across events.
 */
package listeners;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.billing.lock.FingerprintHelper;

public class TutorialTouchListener implements View.OnTouchListener {
    public final MainService service;

    public TutorialTouchListener(MainService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In long-press mode with a press in progress, the up event is consumed only if the hold
        // lasted longer than the threshold; if started was cleared by leaving the view, the up
        // falls through to the tap branch.
        if (event.getAction() == MotionEvent.ACTION_UP && !service.prefs.getSelectTapOrClick(service.appContext) && service.started) {
            long difference = System.currentTimeMillis() - service.lastTime;
            return difference > service.prefs.getLongPressTime(service.appContext);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // count taps; once enough arrive before the delay runs out, unlock
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each delayed run adds one, and every new up event resets mode to 0. With a
                    // tap value of 3 the delay is 600 ms: taps at 0, 100 and 200 ms post runs at
                    // 600, 700 and 800 ms, which count 1, 2, 3 and unlock, unless another tap in
                    // between resets the count.
                    ++service.mode;
                    if (service.mode >= service.prefs.getTapValue(service.appContext)) {
                        FirebaseAnalytics firebaseAnalytics = FingerprintHelper.
                                getInstance().getFirebaseAnalytics(service.appContext);
                        if (!service.prefs.getTimerUnlockEventFirst(service.appContext) && FingerprintHelper.keyguardSecure) {
                            service.prefs.setTimerUnlockEventFirst(service.appContext, true);
                            service.prefs.setBettOnClickDeactiveEarly(service.appContext, false);
                            Bundle bundle = new Bundle();
                            firebaseAnalytics.logEvent("tutorial_demo_complete", bundle);
                        }
                        service.stopAndRelaunch();
                        service.mode = 0;
                    }
                }
            }, service.prefs.getTapValue(service.appContext) * 200);
            // Resetting right after posting means only delayed runs that happen after the latest
            // tap count toward the target.
            service.mode = 0;
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Marks the start of a press for the long-press timing and arms the gesture.
            service.lastTime = System.currentTimeMillis();
            service.started = true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // The view's bounds are in parent coordinates while the event's are relative to the
            // view, so left and top are added before testing; moving outside cancels the press.
            if (service.started && !new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom())
                    .contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                service.started = false;
            }
            // The hold time is only checked on move events, so unlocking happens on the first move
            // after the threshold has passed.
            if (service.started && !service.prefs.getSelectTapOrClick(service.appContext)) {
                long difference = System.currentTimeMillis() - service.lastTime;
                if (difference > service.prefs.getLongPressTime(service.appContext)) {
                    FirebaseAnalytics firebaseAnalytics = FingerprintHelper.
                            getInstance().getFirebaseAnalytics(service.appContext);
                    if (!service.prefs.getTimerUnlockEventFirst(service.appContext) && FingerprintHelper.keyguardSecure) {
                        service.prefs.setTimerUnlockEventFirst(service.appContext, true);
                        service.prefs.setBettOnClickDeactiveEarly(service.appContext, false);

                        Bundle bundle = new Bundle();
                        firebaseAnalytics.logEvent("tutorial_demo_complete", bundle);
                    }
                    service.stopAndRelaunch();
                }
            }
        }
        return true;
    }
}
