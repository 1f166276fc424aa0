/*
 * Handles fingerprint scan results for a PinEntryFragment by reading and writing that fragment's
 * public views, its shared lockManager retry counter and its subscriptionDialog. A failed scan
 * turns the icon and prompt red, shakes the icon and counts a miss, and one second later both go
 * back to gray. A successful scan clears the miss count and the dialog, cancels the scan and opens
 * the main screen. Error code 7 switches to the PIN keypad. The failure and success paths check
 * fragment.resumed first, because that flag turns false when the fragment's views are released.
 */
package app.lock.ui;

import android.animation.ObjectAnimator;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.R;
import app.common.UiHelper;

public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    public final PinEntryFragment fragment;


    public FingerprintCallback(PinEntryFragment fragment) {

        this.fragment = fragment;
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Only error code 7 is handled. Any other error leaves the current screen as it is.
        if (errMsgId == 7) {
            fragment.showPinEntry();
        }
    }

    @Override
    public void onAuthenticationFailed() {

        if (fragment.resumed) {
            fragment.fingerprintIcon.setColorFilter(fragment.context.getColor(R.color.finred));
            UiHelper.setText(fragment.context, R.string.finger_error, fragment.fingerPromptText);
            fragment.fingerPromptText.setTextColor(fragment.context.getColor(R.color.finred));

            // The icon slides through offsets that shrink from 25 to 6 pixels over one second and
            // ends at 0, so it comes back to its resting place.
            final ObjectAnimator mAnimation = ObjectAnimator.ofFloat(fragment.fingerprintIcon, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
            mAnimation.setDuration(1000);
            mAnimation.start();

            // retryCount is shared with PIN entry in PinTextWatcher, so wrong scans and wrong PINs
            // add up. At the third miss in total (count 3) the forgot-PIN link appears, but only
            // once a PIN has been saved.
            fragment.lockManager.retryCount = fragment.lockManager.retryCount + 1;

            if (fragment.pinAlreadySet && fragment.lockManager.retryCount > 2) {
                fragment.forgotPinText.setVisibility(View.VISIBLE);
            }
        }

        // Restores the gray prompt and icon after 1000 ms, the same length as the shake. The
        // runnable checks resumed again because the views may have been released in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.resumed) {
                    UiHelper.setText(fragment.context, R.string.plz_scane_finger, fragment.fingerPromptText);

                    if (fragment.context != null) {
                        fragment.fingerPromptText.setTextColor(fragment.context.getColor(R.color.finGray));
                    }
                }

                if (fragment.resumed) {
                    fragment.fingerprintIcon.setColorFilter(fragment.context.getColor(R.color.finGray));
                }
            }
        }, 1000);
    }

    @Override
    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
        if (fragment.resumed) {
            fragment.fingerprintIcon.setColorFilter(fragment.context.getColor(R.color.finggreen));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clears the shared miss counter so later failures count from zero again.
            fragment.lockManager.retryCount = 0;
            if (fragment.subscriptionDialog != null) {
                if (fragment.subscriptionDialog.isShowing()) {
                    fragment.subscriptionDialog.dismiss();
                }
                fragment.subscriptionDialog = null;
            }
        }

        if (fragment.resumed) {
            // Cancels the scan through lockManager before this screen is replaced with the main
            // one.
            fragment.lockManager.cancelFingerprintAuth();

            fragment.navigateToMain();
        }
    }
}
