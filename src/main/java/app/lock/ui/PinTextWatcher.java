/*
 * Checks the digits typed into the PIN field, working in one of two modes chosen by the fragment's
 * pinAlreadySet. In setup, a first full-length entry is stored in fragment.firstPin, the field is
 * cleared after 400 ms and reenterPending flips. The second entry is then compared: a match saves
 * the PIN and opens the main screen, and a mismatch starts over. In unlock mode, a full-length
 * entry is compared with the stored PIN. A match opens the main screen; otherwise a miss is
 * counted in the retryCount shared with FingerprintCallback. Only onTextChanged does any work.
 */
package app.lock.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.briletia.child.lock.kids.parental.control.free.R;
import app.common.UiHelper;

/**
 * Handles the creation, confirmation and validation of the entered PIN.
 */
public class PinTextWatcher implements TextWatcher {

    public final PinEntryFragment fragment;
    /**
     * The stored PIN read in onResume. During unlock its length, not pinLength, decides when input
     * is checked.
     */
    public final String expectedPin;
    /**
     * The required length for a new PIN during setup.
     */
    public final int pinLength;

    public PinTextWatcher(PinEntryFragment fragment, String expectedPin, int pinLength) {

        this.fragment = fragment;
        this.expectedPin = expectedPin;//passcode
        this.pinLength = pinLength;//length
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int count) {

        /** First-time setup: the user enters a PIN and then re-enters it to confirm it.
         * If both entries match, the PIN is saved. **/

        if (!fragment.pinAlreadySet) {

            // Input past pinLength is ignored during setup. Because of that, the next branch is
            // reached when reenterPending is false, which means on the confirmation.
            if (s.length() >= pinLength + 1) {
                return;
            }

            if (s.length() > pinLength || !fragment.reenterPending) {

                // Partial input either returns here or falls through. Only a full-length
                // confirmation is acted on below.
                if (s.length() < pinLength && fragment.firstPin.contains(s)) {
                    return;
                }

                if (s.length() == pinLength) {
                    // Compared ignoring case. For example, with length 4 and a first entry of
                    // 1234, a confirmation of 1234 saves the PIN, while 1243 resets to a fresh
                    // first entry.
                    if (fragment.firstPin.equalsIgnoreCase(s.toString())) {
                        final SharedPreferences sharedPreferences = fragment.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

                        final boolean check;

                        // PINREENTERDONE is a one-time flag in MyPreferences, so
                        // tutorial_re_enter_pin is logged only the first time a confirmation
                        // succeeds.
                        if (sharedPreferences.contains("PINREENTERDONE")) {
                            check = !sharedPreferences.getBoolean("PINREENTERDONE", false);
                        } else {
                            check = true;
                        }

                        if (check) {
                            UiHelper.putBoolean(fragment.context, "MyPreferences", Context.MODE_PRIVATE, "PINREENTERDONE", true);
                            UiHelper.logEvent(fragment.analytics, "tutorial_re_enter_pin");
                        }

                        // The keyboard and any scan are stopped before the PIN and the set flag
                        // are stored. The main screen opens one second later.
                        fragment.hideKeyboard();

                        fragment.lockManager.cancelFingerprintAuth();

                        fragment.pinStore.setPin(fragment.context, s.toString());
                        fragment.pinStore.setPinSet(fragment.context, true);

                        // Save the passcode and lead to the next step
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                fragment.navigateToMain();
                            }
                        }, 1000);

                    } else {
                        // Confirmation does not match: start over
                        fragment.reenterPending = true;
                        // Back to the first-entry phase. With reenterPending true again, the next
                        // full-length entry becomes the new firstPin.
                        fragment.firstPin = "";

                        fragment.titleText.setText(fragment.getResources().getString(R.string.screen_lock));
                        Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.passwordnotmatch), Toast.LENGTH_SHORT).show();
                        // Clearing the field fires this method again with short text, which does
                        // nothing while reenterPending is true.
                        fragment.passcodeField.setText("", null);
                    }
                }

            }
            // Block for the setting of the passcode
            else if (s.length() == pinLength) {

                // The same one-time pattern with PINENTERDONE: tutorial_enter_pin is logged only
                // the first time a first entry is completed.
                final SharedPreferences sharedPreferences = fragment.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

                final boolean check;

                if (sharedPreferences.contains("PINENTERDONE")) {
                    check = !sharedPreferences.getBoolean("PINENTERDONE", false);
                } else {
                    check = true;
                }

                if (check) {
                    UiHelper.putBoolean(fragment.context, "MyPreferences", Context.MODE_PRIVATE, "PINENTERDONE", true);
                    UiHelper.logEvent(fragment.analytics, "tutorial_enter_pin");
                }

                UiHelper.setText(fragment.context, R.string.re_enter, fragment.titleText);
                // The first entry is read from the field itself. For length 4, typing 1234 stores
                // 1234 and the title asks the user to re-enter it.
                fragment.firstPin = fragment.passcodeField.getText().toString();

                // After 400 ms the phase switches and the field is cleared. reenterPending turns
                // false before the clear, so the resulting text change lands in the confirmation
                // branch and has no effect there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.reenterPending = false;
                        fragment.passcodeField.setText("", null);
                    }
                }, 400);
            }
        } else {
            /** Validating an already created passcode. **/
            // Only check once the full passcode has been entered
            if (s.length() >= expectedPin.length()) {

                // A match stops the keyboard and any scan, then opens the main screen after one
                // second.
                if (s.length() == expectedPin.length() && s.toString().equalsIgnoreCase(expectedPin)) {
                    fragment.hideKeyboard();

                    fragment.lockManager.cancelFingerprintAuth();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.navigateToMain();
                        }
                    }, 1000);

                } else if (s.length() == expectedPin.length() && !expectedPin.equalsIgnoreCase(s.toString())) {

                    // A wrong full-length PIN shows wrong_pwd in the hint view for 700 ms and
                    // counts a miss. Fingerprint misses count too, so two failed scans followed by
                    // one wrong PIN reach 3 and show the forgot-PIN link.
                    UiHelper.setText(fragment.context, R.string.wrong_pwd, fragment.pinHintText);
                    fragment.pinHintText.setTextColor(fragment.context.getColor(android.R.color.holo_red_dark));
                    fragment.pinHintText.setVisibility(View.VISIBLE);

                    fragment.lockManager.retryCount = fragment.lockManager.retryCount + 1;

                    if (fragment.pinAlreadySet && fragment.lockManager.retryCount > 2) {
                        fragment.forgotPinText.setVisibility(View.VISIBLE);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Null check because onDestroyView may release the view before the 700
                            // ms have passed.
                            if (fragment.pinHintText != null) {
                                fragment.pinHintText.setVisibility(View.GONE);
                            }
                        }
                    }, 700);

                    // Clears the entry so the next attempt starts from an empty field.
                    fragment.passcodeField.setText(null);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
}
