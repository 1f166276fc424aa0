/*
 * Main lock screen for a PIN or fingerprint. It also serves first-time PIN setup, since its length
 * filter and labels differ when no PIN is stored. onCreate fixes the font scale to 1 and creates
 * prefs. onStart chooses fingerprint or PIN mode and starts a scan that
 * ActivityFingerprintCallback handles. onResume binds the views again, sets the length filter and
 * installs a PinTextWatcher holding the stored PIN, which does the checking. Back needs two
 * presses within 2 seconds and then opens the home screen. Public fields let the callback and
 * listener classes built with this activity reach its views and state.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.lock.callbacks.ActivityFingerprintCallback;
import app.lock.callbacks.SubscribeClickListener;
import app.lock.callbacks.PinTextWatcher;
import app.lock.callbacks.ActionClickListener;
import app.dialogs.ForgetPinDialog;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

public class LockActivity extends AppCompatActivity {
    /**
     * Static, so it is shared across instances; it is cleared on the confirmed back press and not
     * read in this class.
     */
    public static boolean exitFlag;
    public EditText pinField;
    public Context context;
    public PrefsStore prefs;
    public String pinBuffer = "";
    public boolean firstLaunch = true;

    public TextView forgetPinView;
    public TextView setPinView;
    public ConstraintLayout pinLayout;
    public ImageView fingerprintIcon;
    public TextView fingerprintLabel;
    public ForgetPinDialog dialog;
    public FirebaseAnalytics analytics;
    public RelativeLayout fingerprintLayout;
    public FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();
    public TextView setPinTitle;
    /**
     * True for 2 seconds after a first back press; a second press during that window leaves the
     * screen.
     */
    public Boolean backPressedOnce = false;
    /**
     * Set when the user leaves through the double back press and reset on every onStart.
     */
    public Boolean  leavingApp = false;
    /**
     * Kept so onResume can remove the previous watcher before adding a new one; without this, each
     * resume would stack another watcher and every keystroke would be checked several times.
     */
    private PinTextWatcher pinWatcher;

    @Override
    public void onBackPressed() {

        // Second press within the window: clear exitFlag, mark leavingApp and start the home
        // screen. The activity itself is not finished here.
        if (backPressedOnce) {
            LockActivity.exitFlag = false;
            leavingApp=true;
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

            return;
        }else{
            backPressedOnce = true;
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.press_again), Toast.LENGTH_SHORT).show();
        }
        // Only the first press reaches this, because the second returns early; after 2000 ms the
        // flag resets, so two presses 3 seconds apart each just show the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);




    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        // fontScale is set to 1 and scaledDensity is recomputed before inflation, so the text
        // ignores the system font size.
        android.content.res.Configuration configuration = this.getResources().getConfiguration();
        float fontScale = 1;
        configuration.fontScale = fontScale;

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;

        this.getResources().updateConfiguration(configuration, metrics);

        setContentView(R.layout.pinlayout);

        context = LockActivity.this;
        // prefs must exist before onStart and onResume, which both read it.
        prefs = new PrefsStore();







    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
@Override
    public void onRestart() {
        super.onRestart();
    // When the screen returns from the background, the framelayout view is hidden; a fresh create
    // leaves it as the layout defines.
    findViewById(R.id.framelayout).setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();

        forgetPinView = (TextView) findViewById(R.id.txt_forget_pin);


        if (prefs.getPinSet(context)) {

            setPinView = (TextView) findViewById(R.id.txt_setpin);
            setPinView.setVisibility(View.GONE);
            // The forget-PIN link appears only when the shared helper's retryCount is above 2,
            // that is from 3 upward.
            if (fingerprintHelper.retryCount > 2) {
                forgetPinView.setVisibility(View.VISIBLE);




            }
        }

        // Views and listeners are re-bound on every resume, so the watcher on pinField is replaced
        // each time.
        forgetPinView.setOnClickListener(new SubscribeClickListener(LockActivity.this));


        fingerprintLabel = (TextView) findViewById(R.id.txt_pin_fing);
        fingerprintIcon = (ImageView) findViewById(R.id.fingerprint);

        fingerprintLayout = (RelativeLayout) findViewById(R.id.rel_finger_print);


        pinLayout = (ConstraintLayout) findViewById(R.id.pin_layout);
        pinField = (EditText) findViewById(R.id.editpin);

        TextView setuPinView = (TextView) findViewById(R.id.txttappin);
        setuPinView.setOnClickListener(new ActionClickListener(LockActivity.this));


        pinField.setFocusable(true);
        pinField.performClick();
        pinField.setActivated(true);
        pinField.setPressed(true);
        pinField.setClickable(true);
        pinField.setEnabled(true);
        pinField.setSelected(true);
        setPinTitle = (TextView) findViewById(R.id.txt_set);


        pinField.setText("", TextView.BufferType.EDITABLE);
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Read once per resume; both the length filter and the watcher are built from this value.
        final String correctPin = prefs.getPin(context);

        int filterMaxLength;

        // With a PIN set, the field accepts at most as many digits as the stored PIN, for example
        // 4 for a 4-digit PIN; during setup the configured password length is the limit instead.
        if (prefs.getPinSet(context)) {

            filterMaxLength = correctPin.length();
            InputFilter[] filterArray = new InputFilter[1];

            filterArray[0] = new InputFilter.LengthFilter(filterMaxLength);
            pinField.setFilters(filterArray);


        } else {

            InputFilter[] filterArray = new InputFilter[1];
            filterMaxLength = prefs.getPasswordLength(context);

            filterArray[0] = new InputFilter.LengthFilter(filterMaxLength);
            pinField.setFilters(filterArray);


        }


        ImageView imagelock = findViewById(R.id.img_lock);
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.locknew);
        imagelock.setBackground(drawable);


        if (pinWatcher != null) {
            pinField.removeTextChangedListener(pinWatcher);
        }
        // The watcher receives the activity and the stored PIN, and the entered digits are checked
        // there rather than in this class.
        pinWatcher = new PinTextWatcher(this,correctPin);
        pinField.addTextChangedListener(pinWatcher);


        pinField.setBackgroundColor(context.getColor(android.R.color.transparent));
        if (prefs.getPinSet(context)) {


            setPinTitle.setText(context.getResources().getString(R.string.passcode));

            findViewById(R.id.txt_pin).setVisibility(View.GONE);
            findViewById(R.id.txt_setpin).setVisibility(View.GONE);
        }


    }


    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so only a new double back press can set it again.
        leavingApp = false;
        fingerprintLabel = (TextView) findViewById(R.id.txt_pin_fing);
        fingerprintIcon = (ImageView) findViewById(R.id.fingerprint);


        fingerprintLayout = (RelativeLayout) findViewById(R.id.rel_finger_print);
        // Hidden until the checks below decide the mode.
        fingerprintLayout.setVisibility(View.GONE);
        pinLayout = (ConstraintLayout) findViewById(R.id.pin_layout);
        // Kept in a public field; this class does not use it further.
        analytics = fingerprintHelper.getFirebaseAnalytics(context);


        // A missing permission or an insecure keyguard leaves the layouts unchanged; missing
        // hardware, the fingerprint setting being off or no enrolled prints each show PIN entry
        // and the keyboard.
        if (prefs.getPinSet(context)) {

            if (fingerprintHelper.isFingerprintHardwareDetected(LockActivity.this)) {
                prefs.setFingerprint(context, true);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    if (prefs.getFingerprintOn(context)) {
                        if (fingerprintHelper.hasEnrolledFingerprints(LockActivity.this)) {
                            if (fingerprintHelper.isKeyguardSecure2(LockActivity.this)) {
                                // The label and icon are set to the finGray colour each time a
                                // scan is about to start.
                                fingerprintLabel.setTextColor(context.getColor(R.color.finGray));
                                fingerprintIcon.setColorFilter(context.getColor(R.color.finGray));
                                fingerprintLayout.setVisibility(View.VISIBLE);
                                pinLayout.setVisibility(View.GONE);


                                if (fingerprintHelper.initCipher()) {
                                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(fingerprintHelper.cipher);
                                    // A new CancellationSignal is stored on the shared helper for
                                    // each scan before authenticate receives it.
                                    fingerprintHelper.cancellationSignal = new CancellationSignal();

                                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                        //calling the authenticate method


                                        fingerprintHelper.getFingerprintManager(LockActivity.this).authenticate(cryptoObject, fingerprintHelper.cancellationSignal,
                                                0, new ActivityFingerprintCallback(LockActivity.this), null);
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
    public void onStop() {
        super.onStop();

        // The scan is stopped on every stop, so coming back to the screen relies on onStart to
        // start a new one.
        fingerprintHelper.cancelFingerprintAuth();
        // A showing ForgetPinDialog is dismissed and the reference dropped so it does not outlive
        // the visible screen; dialog is not assigned in this class.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }



    }

    public void shakeanimation(View container) {
        // Shakes the view sideways through offsets of 25, 15 and 6 pixels over one second and ends
        // at 0.
        ObjectAnimator mover = ObjectAnimator.ofFloat(container, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        mover.setDuration(1000);
        mover.start();
    }

    public void hideKeyboard() {


        // Uses the pin field's window token, so pinField must already have been bound by onResume.
        InputMethodManager imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);

    }

    public void showPinEntry() {
        // The scan is cancelled first, then the layouts are swapped and the field is focused
        // before the delayed keyboard call.
        fingerprintHelper.cancelFingerprintAuth();
        //Show the layout
        fingerprintLayout.setVisibility(View.GONE);
        pinLayout.setVisibility(View.VISIBLE);

        pinLayout.requestLayout();
        pinField.setFocusable(true);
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
        // The 700 ms delay lets the field become visible and focused before showSoftInput is
        // called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imgr != null)
                    imgr.showSoftInput(pinField, 0);
            }
        }, 700);
    }


};
