/*
 * Handles fingerprint results for the PasswordAsk screen. A failed scan shakes the icon and shows
 * a red error for one second before restoring the grey prompt. A successful scan turns the icon
 * green and, 500 ms later, may apply a one-time theme switch, then closes the screen. It also
 * releases the PIN dialog that MainService holds statically. Unlike the lock-screen callback, it
 * keeps no retry count.
 */
package app.lock.callbacks;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.PasswordAsk;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.common.UiHelper;

@SuppressWarnings("NestedClass")
public class PasswordFingerprintCallback extends FingerprintManager.AuthenticationCallback {
  public final PasswordAsk activity;

  public PasswordFingerprintCallback(PasswordAsk a) {
    activity = a;
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    // Only error code 7 moves to PIN entry; other errors are ignored.
    if (errorCode == 7) {
      activity.switchToPinEntry();
    }
  }

  @Override
  public void onAuthenticationFailed() {
    activity.shakeanimation(activity.fingerprintIcon);
    UiHelper.setText(activity.context,
            R.string.finger_error, activity.fingerPinText);
    activity.fingerPinText
            .setTextColor(activity.context.getColor(R.color.finred));
    activity.fingerprintIcon
            .setColorFilter(activity.context.getColor(R.color.finred));
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        UiHelper.setText(activity.context,
                R.string.plz_scane_finger, activity.fingerPinText);
        activity.fingerPinText
                .setTextColor(activity.context.getColor(R.color.finGray));
        activity.fingerprintIcon
                .setColorFilter(activity.context.getColor(R.color.finGray));
      }
    }, 1000);
  }

  @Override
  public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    activity.fingerprintIcon
            .setColorFilter(activity.context.getColor(R.color.finggreen));
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        String theme = activity.prefs.getLockThemeNew(activity.context);
        // The switch happens only when the saved theme matches the customsmall resource, the
        // one-time use is not yet spent and there is no subscription. It then marks the use spent,
        // sets the lock screen count to 1 and saves low_battery as the theme, so a second unlock
        // finds the flag set and skips this.
        if ((UiHelper.matchesResource(activity.context,
                R.string.customsmall, theme)) && (!activity.prefs.getOneTimeVideoUse(activity.context))
                && (!activity.prefs.getScbscription(activity.context))) {
          activity.prefs.setOneTimeVideoUse(activity.context, true);
          activity.prefs.setLockScreenCount(activity.context, 1);
          activity
                  .prefs.setLockThemeNew(activity.context, activity.context.getResources().getString(R.string.low_battery));
        }
        activity.hideKeyboard();
        PasswordAsk.launchServiceOnStop = false;

        // Fingerprint listening is cancelled before the task is removed, so no further callbacks
        // reach this closing screen.
        activity.fingerprintHelper.cancelFingerprintAuth();
        activity.finishAndRemoveTask();

        // pinUnlocked is set only when MainService still held a dialog; with no dialog, that
        // static state is left untouched.
        if (MainService.pinDialog != null) {
          if (MainService.pinDialog.isShowing()) {
            MainService.pinDialog.dismiss();
          }
          MainService.pinDialog = null;
          MainService.pinUnlocked = true;
        }
      }
    }, 500);
  }
}
