/*
 * Fingerprint callback for FingerLockActivity. A lockout error switches to PIN entry; other errors
 * are ignored. A failed match shakes the icon and shows a red prompt, which returns to grey after
 * one second. A match turns the icon green and, half a second later, hides the keyboard and closes
 * the task. It also dismisses any PIN dialog held by MainService.
 */
package app.lock.callbacks;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.FingerLockActivity;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    public final FingerLockActivity activity;

    public FingerprintAuthCallback(FingerLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            activity.showPinEntry();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        activity.shakeanimation(activity.fingerprintIcon);
        activity.fingerPrompt.setText(activity.context.getResources().getString(R.string.finger_error));
        activity.fingerPrompt.setTextColor(activity.context.getColor(R.color.finred));
        activity.fingerprintIcon.setColorFilter(activity.context.getColor(R.color.finred));
        // A Handler created with no argument binds to the looper of the thread delivering this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.fingerPrompt.setText(activity.context.getResources().getString(R.string.plz_scane_finger));
                activity.fingerPrompt.setTextColor(activity.context.getColor(R.color.finGray));
                activity.fingerprintIcon.setColorFilter(activity.context.getColor(R.color.finGray));
            }
        }, 1000);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        activity.fingerprintIcon.setColorFilter(activity.context.getColor(R.color.finggreen));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
                // Cleared before finishing so the activity's exit state starts fresh next time.
                FingerLockActivity.exitRequested = false;
                activity.finishAndRemoveTask();
                if (MainService.pinDialog != null) {
                    if (MainService.pinDialog.isShowing()) {
                        MainService.pinDialog.dismiss();
                    }
                    MainService.pinDialog = null;
                    // Only set when a PIN dialog existed; without one, pinUnlocked is left
                    // unchanged.
                    MainService.pinUnlocked = true;
                }
            }
        }, 500);
    }
}
