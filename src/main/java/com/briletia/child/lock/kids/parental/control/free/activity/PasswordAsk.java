/*
 * Runs a lock screen that is unlocked with a numeric PIN or, where the device allows it, a
 * fingerprint. onCreate fixes the font scale and inflates the layout. onStart binds the views,
 * creates `prefs` and attaches a watcher that checks the PIN, so it must run before onResume reads
 * `prefs`. onResume then shows either the fingerprint panel, after starting authentication, or the
 * PIN field with a delayed keyboard. The static `launchServiceOnStop` connects the screens: a
 * correct PIN clears it, and while it is set, stopping this screen re-enables the timer and starts
 * MainService.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.lock.callbacks.PasswordFingerprintCallback;
import app.billing.lock.PrefsStore;
import app.billing.lock.FingerprintHelper;

public class PasswordAsk extends AppCompatActivity {

    public PrefsStore prefs;
    public TextView fingerPinText;
    public EditText pinInput;
    public TextView tapToPinText;
    public ImageView fingerprintIcon;
    public Context context;
    public TextView setPinText;
    /**
     * Static, so every instance and other classes share it; onStop reads it, and only a correct
     * PIN clears it here.
     */
    public static boolean launchServiceOnStop;
    public ConstraintLayout pinLayout;
    public RelativeLayout fingerprintLayout;
    /**
     * Shared singleton that holds the cipher and cancellation signal used in onResume, and that
     * Transperant_Activity also uses.
     */
    public FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = getResources().getConfiguration();
        // With fontScale 1.0, scaledDensity becomes equal to density, so sp sizes match dp
        // whatever the system font setting; for example density 2.75 gives scaledDensity 2.75.
        configuration.fontScale = (float) 1.0; //0.85 small size, 1 normal size, 1,15 big etc
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getResources().updateConfiguration(configuration, metrics);
        // The layout has to exist before onStart calls findViewById on it.
        setContentView(R.layout.pinlayout);
        // The text watcher and the delayed keyboard runnable use this context after onCreate
        // returns.
        context = PasswordAsk.this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending authentication so its callback does not fire after the activity is
        // gone.
        fingerprintHelper.cancelFingerprintAuth();
    }

    @Override
    public void onResume() {
        super.onResume();

        // `prefs` comes from onStart, which always runs before onResume. When no PIN is set, no
        // panel is changed and the fingerprint panel stays hidden as onStart left it.
        if (prefs.getPinSet(context)) {
            TextView setText = findViewById(R.id.txt_set);
            setText.setText(context.getResources().getString(R.string.passcode));
            findViewById(R.id.txt_pin).setVisibility(View.GONE);
            findViewById(R.id.txt_setpin).setVisibility(View.GONE);
            // Without fingerprint hardware, the PIN entry is shown. When the permission check
            // fails, neither panel's visibility is changed here.
            if (fingerprintHelper.isFingerprintHardwareDetected(PasswordAsk.this)) {
                prefs.setFingerprint(context, true);
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    if (prefs.getFingerprintOn(context)) {
                        // With the fingerprint option on but no enrolled fingerprints, the screen
                        // falls back to PIN entry.
                        if (!fingerprintHelper.hasEnrolledFingerprints(PasswordAsk.this)) {
                            fingerprintLayout.setVisibility(View.GONE);
                            pinLayout.setVisibility(View.VISIBLE);
                            showKeyboardDelayed();
                        } else {
                            // If the keyguard check fails, the panels keep the visibility onStart
                            // gave them.
                            if (fingerprintHelper.isKeyguardSecure2(PasswordAsk.this)) {
                                fingerprintLayout.setVisibility(View.VISIBLE);
                                pinLayout.setVisibility(View.GONE);
                                // Authentication starts only when the cipher initialises. Its
                                // result goes to PasswordFingerprintCallback, which receives this
                                // activity.
                                if (fingerprintHelper.initCipher()) {
                                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(fingerprintHelper.cipher);
                                    // The signal is stored in the shared helper so that
                                    // cancelFingerprintAuth in onStop, onDestroy and
                                    // switchToPinEntry can stop this request.
                                    fingerprintHelper.cancellationSignal = new CancellationSignal();

                                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                        FingerprintManager fingerprintManager = fingerprintHelper.getFingerprintManager(PasswordAsk.this);
                                        fingerprintManager.authenticate(cryptoObject, fingerprintHelper.cancellationSignal, 0, new PasswordFingerprintCallback(this), null);
                                    }
                                }
                                // The fingerprint panel needs no typing, so any open keyboard is
                                // dismissed.
                                hideKeyboard();
                            }
                        }

                    } else {
                        fingerprintLayout.setVisibility(View.GONE);
                        pinLayout.setVisibility(View.VISIBLE);
                        showKeyboardDelayed();
                    }
                }
            } else {
                fingerprintLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);
                showKeyboardDelayed();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        fingerPinText = findViewById(R.id.txt_pin_fing);
        setPinText = findViewById(R.id.txt_setpin);
        fingerprintIcon = findViewById(R.id.fingerprint);
        fingerprintLayout = findViewById(R.id.rel_finger_print);
        // The fingerprint panel stays hidden until onResume decides to show it.
        fingerprintLayout.setVisibility(View.GONE);
        pinLayout = findViewById(R.id.pin_layout);


        tapToPinText = findViewById(R.id.txttappin);
        tapToPinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user leave the fingerprint prompt for PIN entry.
                switchToPinEntry();
            }
        });

        pinInput = findViewById(R.id.editpin);
        pinInput.setFocusable(true);
        pinInput.performClick();
        pinInput.setActivated(true);
        pinInput.setPressed(true);
        pinInput.setClickable(true);
        pinInput.setEnabled(true);
        pinInput.setSelected(true);
        // Clears any leftover digits each time the screen starts.
        pinInput.setText("", TextView.BufferType.EDITABLE);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        ImageView img2 = findViewById(R.id.img_lock);
        img2.setBackground(AppCompatResources.getDrawable(context, R.drawable.locknew));

        // The stored PIN is read once per onStart and captured as a final value, so a PIN changed
        // while this screen is visible is not picked up until the next start.
        prefs = new PrefsStore();
        final String pin = prefs.getPin(context);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!prefs.getPinSet(context))
                    return;
                // The effective length is the smaller of the stored password length and the PIN's
                // real length; for example, a stored length of 6 with PIN "1234" gives 4.
                int length = prefs.getPasswordLength(context);
                if (prefs.getPasswordLength(context) > pin.length()) {
                    length = pin.length();
                }
                // This only holds when the input length equals `length` exactly, so shorter input
                // is ignored while the user types.
                if (s.length() < length + 1 && s.length() >= length) {
                    if ((s.length() == length)
                            && (s.toString().equalsIgnoreCase(pin))) {
                        // Cleared before finishing so that the onStop triggered by
                        // finishAndRemoveTask does not restart MainService.
                        launchServiceOnStop = false;
                        finishAndRemoveTask();
                    } else if ((s.length() == length)
                            && (!pin.equalsIgnoreCase(s.toString()))) {
                        setPinText.setText(context.getResources().getString(R.string.wrong_pwd));
                        setPinText.setTextColor(context.getColor(android.R.color.holo_red_dark));
                        setPinText.setVisibility(View.VISIBLE);
                        // The error text disappears after 700 ms. The null check guards the view
                        // reference when the runnable runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (setPinText != null) {
                                    setPinText.setVisibility(View.GONE);
                                }
                            }
                        }, 700);
                        // Clearing the field calls onTextChanged again with length 0, which fails
                        // the length test, so the watcher does not loop.
                        pinInput.setText(null);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pinInput.setBackgroundColor(getColor(android.R.color.transparent));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs when the screen is stopped while still locked: it cancels the fingerprint request,
        // sets the timer flag, closes the task and starts MainService.
        if(launchServiceOnStop)
        {
            fingerprintHelper.cancelFingerprintAuth();
            prefs.setTimerEnable(context,true);
            finishAndRemoveTask();
            Intent serviceIntent = new Intent(getApplicationContext(), MainService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, a service started this way must call startForeground shortly
                // after it starts.
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        // Cancels on every stop, including when the flag is not set.
        fingerprintHelper.cancelFingerprintAuth();
    }
    public void shakeanimation(View view) {
        // Moves the view horizontally through shrinking keyframes (25, 15, 6 px) and back to 0
        // over one second.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        animation.setDuration(1000);
        animation.start();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The soft keyboard is hidden through the focused view's window token; with nothing
            // focused, nothing happens.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    public void switchToPinEntry() {
        // Cancelling first stops a late fingerprint result from arriving after the user has
        // switched to the PIN.
        fingerprintHelper.cancelFingerprintAuth();
        fingerprintLayout.setVisibility(View.GONE);
        pinLayout.setVisibility(View.VISIBLE);
        pinLayout.requestLayout();
        pinInput.setFocusable(true);
        pinInput.setFocusableInTouchMode(true);
        pinInput.performClick();
        pinInput.setActivated(true);
        pinInput.setPressed(true);
        pinInput.setClickable(true);
        pinInput.setEnabled(true);
        pinInput.setSelected(true);
        // The field needs focus before showKeyboardDelayed runs, because showSoftInput acts on a
        // focused view.
        pinInput.requestFocus();
        showKeyboardDelayed();
    }
    public void showKeyboardDelayed() {
        // Waits 700 ms so the layout change and window focus can settle before the keyboard is
        // requested. The Handler is bound to the calling thread's looper, which for the lifecycle
        // callbacks that call this is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(pinInput, 0);
                }
            }
        }, 700);
    }
}
