/*
 * Reacts to fingerprint results on the lock screen by working directly on the LockActivity it was
 * given. A failed scan flashes a red error state, bumps the retry counter and may reveal the
 * forgot-PIN link. A successful scan turns the icon green and, half a second later, closes the
 * lock task. The activity's views, prefs and fingerprint helper must already be set up before the
 * system delivers any of these callbacks.
 */
package app.lock.callbacks;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.LockActivity;

import app.common.UiHelper;

@SuppressWarnings("NestedClass")
public class ActivityFingerprintCallback extends FingerprintManager.AuthenticationCallback {
  public final LockActivity activity;

  public ActivityFingerprintCallback(LockActivity a) {
    activity = a;
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    // Only this one error code switches to PIN entry; every other error leaves the screen as it
    // is.
    if (errorCode == 7) {
      activity.showPinEntry();
    }
  }

  @Override
  public void onAuthenticationFailed() {
    UiHelper.setText(activity.context,
            R.string.finger_error, activity.fingerprintLabel);
    activity.fingerprintLabel
            .setTextColor(activity.context.getColor(R.color.finred));
    activity.fingerprintIcon
            .setColorFilter(activity.context.getColor(R.color.finred));
    activity.shakeanimation(activity.fingerprintIcon);
    // retryCount lives on the activity's fingerprint helper, which PinTextWatcher also increments
    // for wrong PINs, so failed scans and wrong PINs add to one total; the third miss (count 3)
    // shows the link.
    activity.fingerprintHelper.retryCount++;
    if (activity.prefs.getPinSet(activity.context)) {
      //If user enters wrong PIN three times in one attempt, highlight forget PIN label
      if (activity.fingerprintHelper.retryCount > 2) {
        activity.forgetPinView.setVisibility(View.VISIBLE);
      }
    }
    // Each failure posts its own one-second reset to the grey prompt, so an earlier reset can
    // repaint the label while a later failure's red state is still meant to show.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        UiHelper.setText(activity.context,
                R.string.plz_scane_finger, activity.fingerprintLabel);
        activity.fingerprintLabel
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
        // leavingApp is read when the delayed task runs, not when the scan succeeded, so leaving
        // within those 500 ms cancels the unlock.
        if (!activity.leavingApp) {
          // exitFlag is static, so it stays set after this activity is gone; the retry count is
          // zeroed so the next lock starts counting from none.
          LockActivity.exitFlag = true;
          activity.fingerprintHelper.retryCount = 0;
          activity.fingerprintHelper.cancelFingerprintAuth();
          if (activity.dialog != null) {
            if (activity.dialog.isShowing()) {
              activity.dialog.dismiss();
            }
            activity.dialog = null;
          }
          activity.finishAndRemoveTask();
        }

      }
    }, 500);
  }
}
