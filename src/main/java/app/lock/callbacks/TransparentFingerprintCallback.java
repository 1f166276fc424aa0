/*
 * Fingerprint callback for the transparent activity, working through static state on MainService.
 * A success disables the timer, stops Homecallservice and dismisses MainService's fingerprint
 * dialog. It may then apply the same one-time theme switch as the PasswordAsk callback and
 * finishes the task at once, with no delay. Lockout clicks the PIN view that MainService holds;
 * ordinary failed scans do nothing here.
 */
package app.lock.callbacks;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.Transperant_Activity;
import com.briletia.child.lock.kids.parental.control.free.services.Homecallservice;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.common.UiHelper;

@SuppressWarnings("NestedClass")
public class TransparentFingerprintCallback extends FingerprintManager.AuthenticationCallback {
  public final Transperant_Activity activity;

  public TransparentFingerprintCallback(Transperant_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    if (errorCode == 7) {
      //fingerprint manager: too many attempts
      if (MainService.tapPinView != null) {
        // Only acts if MainService still holds the view; performClick runs whatever click listener
        // was set on it.
        MainService.tapPinView.performClick();
      }
    }
  }

  @Override
  public void onAuthenticationFailed() {

  }

  @Override
  public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    activity.prefs.setTimerEnable(activity.context, false);
    activity.stopService(new Intent(activity, Homecallservice.class));
    if (MainService.fingerprintDialog != null) {
      if (MainService.fingerprintDialog.isShowing()) {
        // ignoreDismiss and pinUnlocked are set before dismiss so a dismiss listener sees them,
        // and only if the dialog was showing; the reference is cleared either way.
        MainService.ignoreDismiss = true;
        MainService.pinUnlocked = true;
        MainService.fingerprintDialog.dismiss();
      }
      MainService.fingerprintDialog = null;
    }

    String theme =
        activity.prefs.getLockThemeNew(activity.context);
    if ((UiHelper.matchesResource(activity.context,
        R.string.customsmall, theme)) && (!activity.prefs
        .getOneTimeVideoUse(
            activity.context))
        && (!activity.prefs.getScbscription(activity.context))) {
      activity.prefs.setOneTimeVideoUse(activity.context, true);
      activity.prefs.setLockScreenCount(activity.context, 1);
      activity.prefs
          .setLockThemeNew(activity.context,
              activity.context.getResources().getString(R.string.low_battery));
    }
    // The task is removed right after the prefs writes, with no delay, unlike the other
    // fingerprint callbacks.
    activity.finishAndRemoveTask();
  }
}
