/*
 * Unlock screen that closes and removes its task when the stored PIN is typed, and can otherwise
 * run a fingerprint scan that FingerprintAuthCallback handles. onCreate fixes the font scale to 1
 * and sets the layout. onStart looks up the views, creates prefs and installs the PIN watcher.
 * onResume then chooses fingerprint or PIN mode, so it depends on the fields that onStart filled.
 * The static exitRequested flag is cleared on a correct PIN; when it is set, leaving the screen
 * turns the timer preference on. The FingerprintHelper singleton holds the cipher and cancellation
 * signal that the scan uses.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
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

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.lock.callbacks.FingerprintAuthCallback;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

public class FingerLockActivity extends AppCompatActivity {
    public EditText pinField;
    public Context context;
    public PrefsStore prefs;
    /**
     * Static, so its value is kept across instances of this activity; it is never set to true in
     * this class, and the only change made here is clearing it on a correct PIN.
     */
    public static boolean exitRequested;
    public ConstraintLayout pinLayout;
    public ImageView fingerprintIcon;
    public TextView fingerPrompt;

    public RelativeLayout fingerprintLayout;
    /**
     * Shared singleton whose cipher and cancellationSignal fields are filled in onResume before
     * authenticate runs.
     */
    public FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();



    /**
     * Back goes to the activity's back dispatcher (which closes the screen).
     */
    public void onBackPressed() {
        // This runs after the dispatcher has handled back, so the timer preference is still
        // written while the screen closes.
        getOnBackPressedDispatcher().onBackPressed();
        if (exitRequested) {
            prefs.setTimerEnable(context, true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        android.content.res.Configuration configuration = this.getResources().getConfiguration();
        // Setting fontScale to 1 and deriving scaledDensity from the plain density keeps sp-sized
        // text at its designed size whatever the system font setting is; updateConfiguration runs
        // before setContentView so the layout is inflated with it.
        float fontScale = 1;
        configuration.fontScale = fontScale;

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;

        this.getResources().updateConfiguration(configuration, metrics);
        setContentView(R.layout.pinlayout);
        // context is used later by the text watcher, the preference calls and the delayed keyboard
        // runnable.
        context = FingerLockActivity.this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any fingerprint scan still running so it does not outlive the activity.
        fingerprintHelper.cancelFingerprintAuth();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no PIN has been set, nothing changes here and the views keep the state onStart gave
        // them.
        if (prefs.getPinSet(context)) {

            // Fingerprint mode needs hardware, the permission, the user's fingerprint setting,
            // enrolled prints and a secure keyguard. A missing permission or an insecure keyguard
            // leaves the views as they are; every other failed check shows PIN entry and the
            // keyboard.
            if (fingerprintHelper.isFingerprintHardwareDetected(FingerLockActivity.this)) {
                // Records that fingerprint hardware exists; the no-hardware branch stores false
                // instead.
                prefs.setFingerprint(context, true);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    if (prefs.getFingerprintOn(context)) {
                        if (fingerprintHelper.hasEnrolledFingerprints(FingerLockActivity.this)) {
                            if (fingerprintHelper.isKeyguardSecure2(FingerLockActivity.this)) {

                                fingerprintLayout.setVisibility(View.VISIBLE);
                                pinLayout.setVisibility(View.GONE);


                                // If initCipher fails, the fingerprint layout stays shown with no
                                // scan running; tapping the txttappin view still switches to PIN
                                // entry.
                                if (fingerprintHelper.initCipher()) {
                                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(fingerprintHelper.cipher);
                                    // Each resume creates a new CancellationSignal and stores it
                                    // on the shared helper before authenticate receives it.
                                    fingerprintHelper.cancellationSignal = new CancellationSignal();

                                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                        //calling the authenticate method
                                        fingerprintHelper.getFingerprintManager(FingerLockActivity.this).authenticate(cryptoObject, fingerprintHelper.cancellationSignal,
                                                0, new FingerprintAuthCallback(FingerLockActivity.this), null);
                                    }


                                }


                            }
                        } else {
                            fingerprintLayout.setVisibility(View.GONE);
                            pinLayout.setVisibility(View.VISIBLE);
                            showKeyboard();

                        }
                    } else {
                        fingerprintLayout.setVisibility(View.GONE);
                        pinLayout.setVisibility(View.VISIBLE);
                        showKeyboard();
                    }


                }


            } else {
                fingerprintLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);
                prefs.setFingerprint(context, false);
                showKeyboard();
            }

        }


    }


    @Override
    public void onStart() {
        super.onStart();

        fingerPrompt = (TextView) findViewById(R.id.txt_pin_fing);
        fingerprintIcon = (ImageView) findViewById(R.id.fingerprint);


        fingerprintLayout = (RelativeLayout) findViewById(R.id.rel_finger_print);
        // Starts hidden; onResume decides whether the fingerprint or the PIN layout is shown.
        fingerprintLayout.setVisibility(View.GONE);
        pinLayout = (ConstraintLayout) findViewById(R.id.pin_layout);

        TextView setuPinView = (TextView) findViewById(R.id.txttappin);
        // Tapping this text gives up the fingerprint scan and switches to typing the PIN.
        setuPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinEntry();


            }
        });


        // On each start the field is emptied and set to numeric password input.
        pinField = findViewById(R.id.editpin);
        pinField.setFocusable(true);
        pinField.performClick();
        pinField.setActivated(true);
        pinField.setPressed(true);
        pinField.setClickable(true);
        pinField.setEnabled(true);
        pinField.setSelected(true);
        pinField.setText("", TextView.BufferType.EDITABLE);
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        ImageView imagelock = findViewById(R.id.img_lock);
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.locknew);
        imagelock.setBackground(drawable);

        // prefs is first created here, and onResume, onStop and back handling use this same
        // instance.
        prefs = new PrefsStore();
        // The stored PIN is read once per onStart, and the watcher compares input against this
        // copy.
        final String correctPin = prefs.getPin(context);
        pinField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (prefs.getPinSet(context)) {

                    // The required length is the configured password length capped at the stored
                    // PIN's length; for example, a setting of 6 with a 4-digit PIN gives 4.
                    int pinLength = prefs.getPasswordLength(
                            context);


                    if (prefs.getPasswordLength(
                            context) > correctPin.length()) {
                        pinLength = correctPin.length();
                    }

                    // Acts only when exactly pinLength characters are present; shorter input waits
                    // for more digits.
                    if (s.length() < (pinLength + 1) && s.length() >= pinLength) {
                        // The comparison ignores case. A match clears exitRequested before the
                        // task is removed, so onStop will not turn the timer back on.
                        if (s.length() == pinLength && s.toString().equalsIgnoreCase(
                                correctPin)) {

                            exitRequested = false;
                            FingerLockActivity.this.finishAndRemoveTask();


                        } else if (s.length() == pinLength && !correctPin.equalsIgnoreCase(
                                s.toString())) {
                            // A wrong PIN of full length empties the field so the user can try
                            // again.
                            pinField.setText(null);

                        }


                    }

                }


            }

        });


        pinField.setBackgroundColor(context.getColor(android.R.color.transparent));
        // When a PIN is already set, the title shows the passcode text and the setup labels are
        // hidden.
        if (prefs.getPinSet(context)) {
            TextView accent = findViewById(R.id.txt_set);

            accent.setText(context.getResources().getString(R.string.passcode));

            findViewById(R.id.txt_pin).setVisibility(View.GONE);
            findViewById(R.id.txt_setpin).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is turned on and the scan stopped only when exitRequested is set; otherwise
        // the scan is cancelled later in onDestroy.
        if (exitRequested) {
            prefs.setTimerEnable(context, true);
            fingerprintHelper.cancelFingerprintAuth();
        }

    }

    public void shakeanimation(View container) {
        // Shakes the view sideways through offsets of 25, 15 and 6 pixels in both directions over
        // one second, ending back at 0.
        ObjectAnimator mover = ObjectAnimator.ofFloat(container, "translationX", 0, 25, -25, 25, -25,15, -15, 6, -6, 0);
        mover.setDuration(1000);
        mover.start();
    }

    public void showPinEntry() {
        // The running scan is cancelled before the PIN layout replaces the fingerprint layout.
        fingerprintHelper.cancelFingerprintAuth();
        //Show the layout
        fingerprintLayout.setVisibility(View.GONE);
        pinLayout.setVisibility(View.VISIBLE);

        pinLayout.requestLayout();
        pinField.setFocusable(true);
        // Focusable in touch mode is needed for requestFocus to take effect on a touch screen.
        pinField.setFocusableInTouchMode(true);

        pinField.performClick();
        pinField.setActivated(true);
        pinField.setPressed(true);
        pinField.setClickable(true);

        pinField.setEnabled(true);

        pinField.setSelected(true);

        pinField.requestFocus();

        showKeyboard();

    }

    public void showKeyboard() {

        Handler handler = new Handler();
        // The 700 ms delay lets the newly shown field take focus before showSoftInput is called;
        // the null check covers a missing input method service.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imgr != null)
                    imgr.showSoftInput(pinField, 0);
            }
        }, 700);
    }

}
