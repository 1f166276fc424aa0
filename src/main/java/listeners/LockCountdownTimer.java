/*
 * Countdown that ends a lock session, doing nothing on ticks and all of its work in onFinish(). On
 * finish it stops Homecallservice, records a one-time analytics event, and cancels the service's
 * longLockTimer. It may then switch the lock theme, broadcast "stopact" locally, and close the PIN
 * and fingerprint dialogs. Last, it stops MainService in the foreground and in full, then clears
 * the timer preference.
 */
package listeners;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.Homecallservice;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.billing.lock.FingerprintHelper;
import app.common.UiHelper;

public class LockCountdownTimer extends CountDownTimer {
    public final MainService service;

    public LockCountdownTimer(MainService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // no-op
    }

    @Override
    public void onFinish() {
        service.stopService(new Intent(service.getApplicationContext(), Homecallservice.class));

        FirebaseAnalytics analytics = FingerprintHelper.getInstance().getFirebaseAnalytics(service.appContext);
        
        // The event is logged only on the first finish that happens while
        // FingerprintHelper.keyguardSecure is true. Setting the preference first stops later
        // finishes from logging it again.
        if (!service.prefs.getTimerUnlockEventFirst(service.appContext) && FingerprintHelper.keyguardSecure) {
            service.prefs.setTimerUnlockEventFirst(service.appContext, true);
            analytics.logEvent("tutorial_demo_complete", new Bundle());
            service.prefs.setBettOnClickDeactiveEarly(service.appContext, false);
        }

        // After this block, the early-deactivate preference is always false, whichever path came
        // before.
        if (service.prefs.getBettOnClickDeactiveEarly(service.appContext)) {
            service.prefs.setBettOnClickDeactiveEarly(service.appContext, false);
        }

        // longLockTimer must already exist at this point; a null value would throw before the
        // dialogs and the service are stopped.
        service.longLockTimer.cancel();
        String theme = service.prefs.getLockThemeNew(service.appContext);
        // The switch happens once, and only when three things hold: the current theme equals the
        // customsmall resource string, the one-time video flag is still false, and there is no
        // subscription. Then both counts reset to 1 and the theme becomes the low_battery string.
        if (UiHelper.matchesResource(service.appContext, R.string.customsmall, theme) &&
                !service.prefs.getOneTimeVideoUse(service.appContext) &&
                !service.prefs.getScbscription(service.appContext)) {
            service.prefs.setOneTimeVideoUse(service.appContext, true);
            service.prefs.setLockScreenCount(service.appContext, 1);
            service.prefs.setNextCount(service.appContext, 1);
            service.prefs.setLockThemeNew(service.appContext, service.appContext.getResources().getString(R.string.low_battery));
        }

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(service.appContext)
                .sendBroadcast(new Intent("stopact"));

        // Order matters for ignoreDismiss. The fingerprint block runs second, so when no
        // fingerprint dialog exists it resets the flag to false even if the PIN block had just set
        // it true.
        if (MainService.pinDialog != null) {
            if (MainService.pinDialog.isShowing()) {
                MainService.ignoreDismiss = true;
                MainService.pinDialog.dismiss();
            }
            MainService.pinDialog = null;
        } else {
            MainService.ignoreDismiss = false;
        }

        if (MainService.fingerprintDialog != null) {
            if (MainService.fingerprintDialog.isShowing()) {
                MainService.ignoreDismiss = true;
                MainService.fingerprintDialog.dismiss();
            }
            MainService.fingerprintDialog = null;
        } else {
            MainService.ignoreDismiss = false;
        }

        // stopSelf() only requests the stop, so the preference write after it still runs.
        service.stopForeground(true);
        service.stopSelf();
        service.prefs.setTimerEnable(service.appContext, false);
    }
}
