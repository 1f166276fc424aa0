/*
 * Runs the lock screen, which either sets up a new PIN or unlocks with a stored PIN or a
 * fingerprint. The lifecycle order matters: onAttach takes the context and the shared
 * FingerprintHelper, and onStart creates the PrefsStore, reads whether a PIN exists and finds the
 * views. onResume then relies on those fields to install a PinTextWatcher and, when all checks
 * pass, start a fingerprint scan with a FingerprintCallback. Both helpers read and write this
 * fragment's public fields and the shared retryCount, and both end in navigateToMain. The resumed
 * flag is true from onStart until onDestroyView and guards delayed work against released views.
 */
package app.lock.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;
import app.common.UiHelper;
import app.dialogs.ForgetPinDialog;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

import java.util.Objects;

public class PinEntryFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the first entry during setup. PinTextWatcher keeps it until the confirmation matches,
     * and resets it when the confirmation does not.
     */
    public String firstPin = "";
    public Context context;
    public TextView titleText; // txt_set
    public TextView pinHintText; // txt_setpin
    /**
     * True from onStart until onDestroyView. Delayed runnables and FingerprintCallback check it
     * before touching views.
     */
    public boolean resumed = false;
    /**
     * During setup, true means the next full-length entry becomes firstPin and false means it is
     * the confirmation. It is set true in onCreate and after a mismatch, and set false by
     * PinTextWatcher 400 ms after the first entry.
     */
    public boolean reenterPending;
    public TextView fingerPromptText; // txt_pin_fing
    public TextView tapPinText; // txttappin
    public View rootView;
    public ImageView fingerprintIcon;
    public RelativeLayout fingerprintLayout;
    public FingerprintHelper lockManager;
    /**
     * The forgot-PIN dialog. At most one is kept, and it is dismissed and dropped on stop, on
     * fingerprint success and before a new one is shown.
     */
    public ForgetPinDialog subscriptionDialog;
    /**
     * Read from pinStore in onStart. It chooses between setup (false) and unlock (true) in
     * onResume and in PinTextWatcher.
     */
    public boolean pinAlreadySet = false;
    public PrefsStore pinStore;
    public AppCompatEditText passcodeField; // editpin
    public TextView forgotPinText; // txt_forget_pin
    public FirebaseAnalytics analytics;
    public ConstraintLayout pinLayout;

    public static PinEntryFragment instance = null;

    private PinTextWatcher pinWatcher;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The shared FingerprintHelper instance, whose retryCount, cipher and cancellationSignal
        // are also used by FingerprintCallback and PinTextWatcher.
        lockManager = FingerprintHelper.getInstance();
        this.context = context;

        FingerprintHelper.getInstance().resetFontScale(this.context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts setup in its first-entry phase. Later resumes do not reset it, so a half-finished
        // setup keeps its phase.
        reenterPending = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.pinlayout, container, false);

        rootView = v;

        return v;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before the views are nulled, so pending runnables and fingerprint callbacks skip
        // their view updates.
        resumed = false;

        passcodeField = null;
        titleText = null;
        pinHintText = null;
        rootView = null;
        forgotPinText = null;
        fingerprintIcon = null;
        fingerprintLayout = null;
        pinLayout = null;
        instance = null;
        fingerPromptText = null;
        tapPinText = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The scan stops whenever the screen leaves the foreground, and onResume may start a new
        // one.
        lockManager.cancelFingerprintAuth();
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume depends on onStart having run, because pinStore, pinAlreadySet, passcodeField,
        // fingerprintLayout and pinLayout are all assigned there.
        titleText = (TextView) rootView.findViewById(R.id.txt_set);
        final String passcode = pinStore.getPin(context);
        final int pinLength = pinStore.getPasswordLength(context);

        // Unlock limits input to the stored PIN's length, and setup limits it to the configured
        // length. For example, a length of 6 lets at most six digits in.
        if (pinAlreadySet) {
            passcodeField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(passcode.length())
            });
        } else {
            passcodeField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(pinLength)
            });

            showKeyboardDelayed();
        }

        // A new watcher is added on every resume. The watcher from the previous resume is removed
        // from the field first.
        if (pinWatcher != null) {
            passcodeField.removeTextChangedListener(pinWatcher);
        }
        // The watcher takes the stored PIN and length read just above, so a PIN changed elsewhere
        // only takes effect on the next resume.
        pinWatcher = new PinTextWatcher(this, passcode, pinLength);
        passcodeField.addTextChangedListener(pinWatcher);

        passcodeField.setBackgroundColor(context.getColor(android.R.color.transparent));

        // In unlock mode the heading changes and both setup hints are hidden.
        if (pinAlreadySet) {
            UiHelper.setText(context, R.string.passcode, titleText);

            rootView.findViewById(R.id.txt_pin).setVisibility(View.GONE);
            pinHintText = (TextView) rootView.findViewById(R.id.txt_setpin);
            pinHintText.setVisibility(View.GONE);
        }

        // Looked up again because the setup path has not assigned it yet. PinTextWatcher later
        // shows wrong-PIN messages in this view.
        pinHintText = (TextView) rootView.findViewById(R.id.txt_setpin);

        final String pindigits = context.getResources().getString(R.string.pindigits);

        String text;

        if (!pinAlreadySet) {
            // Setup replaces every "4" in the pindigits string with the configured length, so with
            // length 6 each "4" reads "6". Unlock shows the string unchanged.
            text = pindigits.replace("4", "" + pinLength);
        } else {
            text = pindigits;
        }

        pinHintText.setText(text);

        fingerPromptText = (TextView) rootView.findViewById(R.id.txt_pin_fing);
        fingerprintIcon = (ImageView) rootView.findViewById(R.id.fingerprint);
        tapPinText = (TextView) rootView.findViewById(R.id.txttappin);
        tapPinText.setOnClickListener(this);

        // Turns false when no fingerprint hardware is found, which skips all of the scan setup
        // below.
        boolean useInLauncher = true;

        if (pinAlreadySet) {
            if (lockManager.isFingerprintHardwareDetected(context)) {
                pinStore.setFingerprint(context, true);
            } else {
                fingerprintLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);

                pinStore.setFingerprint(context, false);

                useInLauncher = false;
                showKeyboardDelayed();
            }

            // A scan starts only when the permission is granted, fingerprint is on in pinStore, a
            // finger is enrolled, isKeyguardSecure2 passes and initCipher succeeds. If no finger
            // is enrolled or the setting is off, the keypad shows with the keyboard instead.
            if (useInLauncher && ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {

                if (pinStore.getFingerprintOn(context)) {
                    if (lockManager.hasEnrolledFingerprints(context)) {

                        if (lockManager.isKeyguardSecure2(context)) {

                            fingerprintLayout.setVisibility(View.VISIBLE);
                            pinLayout.setVisibility(View.GONE);

                            if (lockManager.initCipher()) {
                                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(lockManager.cipher);

                                // A fresh CancellationSignal is created for each scan and kept on
                                // lockManager.
                                lockManager.cancellationSignal = new CancellationSignal();

                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                    lockManager.getFingerprintManager(context).authenticate(cryptoObject, lockManager.cancellationSignal, 0, new FingerprintCallback(this), null);
                                }
                            }
                        }
                    } else {
                        fingerprintLayout.setVisibility(View.GONE);
                        pinLayout.setVisibility(View.VISIBLE);
                        showKeyboardDelayed();
                    }
                } else {
                    fingerprintLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.VISIBLE);
                    showKeyboardDelayed();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        pinStore = new PrefsStore();
        // Read on every start, so a PIN saved during setup switches the next start to unlock mode.
        pinAlreadySet = pinStore.getPinSet(context);

        resumed = true;

        analytics = lockManager.getFirebaseAnalytics(this.context);

        forgotPinText = (TextView) rootView.findViewById(R.id.txt_forget_pin);

        // Keeps the forgot-PIN link visible after returning to the screen if three or more misses
        // were already counted.
        if (pinAlreadySet && lockManager.retryCount > 2) {
            forgotPinText.setVisibility(View.VISIBLE);
        }

        forgotPinText.setOnClickListener(this);


        /*
         * Setup the views
         */

        passcodeField = (AppCompatEditText) rootView.findViewById(R.id.editpin);

        passcodeField.setFocusable(true);
        passcodeField.performClick();
        passcodeField.setActivated(true);
        passcodeField.setPressed(true);
        passcodeField.setClickable(true);
        passcodeField.setEnabled(true);
        passcodeField.setSelected(true);
        passcodeField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        fingerprintLayout = (RelativeLayout) rootView.findViewById(R.id.rel_finger_print);

        // Hidden until onResume decides that a scan can run.
        fingerprintLayout.setVisibility(View.GONE);

        pinLayout = (ConstraintLayout) rootView.findViewById(R.id.pin_layout);

        // Turns the fingerprint setting on whenever hardware is present. The PIN field only gets
        // focus when that setting is off.
        if (lockManager.isFingerprintHardwareDetected(context)) {
            pinStore.setFingerprint(context, true);
        }

        if (!pinStore.getFingerprintOn(context)) {
            passcodeField.requestFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen before a PIN was saved closes the whole activity. Any exception, for
        // example when no activity is attached, is printed and ignored.
        if (!pinStore.getPinSet(context)) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (subscriptionDialog != null) {
            if (subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss();
            }
            subscriptionDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.txt_forget_pin) {
            if (subscriptionDialog != null) {
                if (subscriptionDialog.isShowing()) {
                    subscriptionDialog.dismiss();
                }
                subscriptionDialog = null;
            }
            // Any earlier dialog is dismissed first, so only one forgot-PIN dialog is shown at a
            // time.
            subscriptionDialog = new ForgetPinDialog(context, R.style.subscription);
            subscriptionDialog.show();
        } else if (id == R.id.txttappin) {
            // After a 300 ms delay this switches from the fingerprint view to the keypad, but only
            // if the fragment still has its views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resumed) {
                        showPinEntry();
                    }
                }
            }, 300);
        }
    }

    /**
     * Uses passcodeField's window token, so it must run while the views exist.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passcodeField.getWindowToken(), 0);
        }
    }

    /**
     * Called from the tap-PIN link and from FingerprintCallback on error 7. It stops the scan,
     * swaps the fingerprint layout for the keypad, focuses the field and shows the keyboard after
     * 700 ms.
     */
    public void showPinEntry() {
        lockManager.cancelFingerprintAuth();

        fingerprintLayout.setVisibility(View.GONE);
        pinLayout.setVisibility(View.VISIBLE);

        passcodeField.setFocusable(true);
        passcodeField.setFocusableInTouchMode(true);
        passcodeField.performClick();
        passcodeField.setActivated(true);
        passcodeField.setPressed(true);
        passcodeField.setClickable(true);
        passcodeField.setEnabled(true);
        passcodeField.setSelected(true);

        passcodeField.requestFocus();

        showKeyboardDelayed();
    }

    /**
     * The shared end point of PIN unlock, fingerprint unlock and first-time setup. It replaces the
     * framelayout container with HomeFragment's instance under the tag main, adds the change to
     * the back stack and zeroes retryCount. It needs an attached activity.
     */
    public void navigateToMain() {
        boolean isRunning = MainActivity.appStarted;
        androidx.fragment.app.FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = Objects.requireNonNull(supportFragmentManager).beginTransaction();

        HomeFragment.homeInstance = null;
        Fragment videoFragment = HomeFragment.getHomeInstance();
        ft.replace(R.id.framelayout, videoFragment, "main");
        ft.addToBackStack(null);
        ft.commit();
        lockManager.retryCount = 0;
    }

    /**
     * context and passcodeField are read when the runnable runs after 700 ms, not when it is
     * posted.
     */
    public void showKeyboardDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(passcodeField, 0);
                }
            }
        }, 700);
    }
}
