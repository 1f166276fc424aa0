/*
 * Shows a screen whose only work is running fingerprint authentication while it is in front.
 * onResume starts authentication only when the hardware, the permission, the fingerprint setting,
 * enrolled fingerprints, a secure keyguard and the cipher all allow it, and
 * TransparentFingerprintCallback handles the result. The screen closes its task on a "stopact"
 * local broadcast, on back, and on every stop. When it stops with the timer flag set, it also
 * performs a click on MainService.tapPinView.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.lock.callbacks.TransparentFingerprintCallback;
import app.billing.lock.PrefsStore;
import app.billing.lock.FingerprintHelper;

public class Transperant_Activity extends AppCompatActivity {


    public PrefsStore prefs;
    public FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();
    public Context context;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        // Cancels the fingerprint request before the whole task is closed.
        fingerprintHelper.cancelFingerprintAuth();
        finishAndRemoveTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transperant_);
        prefs = new PrefsStore();
        context = Transperant_Activity.this;
        IntentFilter iF = new IntentFilter();
        iF.addAction("stopact");
        // The receiver is unregistered in onDestroy, so the local broadcast manager drops its
        // reference to it after destroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(stopReceiver, iF);
    }

    @Override
    public void onDestroy() {
        // The guard makes sure the flag is still cleared even if `prefs` was never created.
        if (prefs == null) {
            prefs = new PrefsStore();
        }
        // Clears the flag that records this screen as shown, so it reads false whenever the screen
        // is gone.
        prefs.setTransActivityShow(Transperant_Activity.this, false);
        LocalBroadcastManager.getInstance(Transperant_Activity.this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Matches the action ignoring case; intents with no action are ignored.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("stopact")) {
                fingerprintHelper.cancelFingerprintAuth();
                finishAndRemoveTask();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Without fingerprint hardware, the setting is stored as false; the PIN screen leaves it
        // unchanged in that case.
        if (fingerprintHelper.isFingerprintHardwareDetected(context)) {
            prefs.setFingerprint(context, true);
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                if (prefs.getFingerprintOn(context)) {
                    if (fingerprintHelper.hasEnrolledFingerprints(context)) {
                        if (fingerprintHelper.isKeyguardSecure2(context)) {
                            if (fingerprintHelper.initCipher()) {
                                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(fingerprintHelper.cipher);
                                // Kept in the shared helper so that cancelFingerprintAuth in back,
                                // stop or the broadcast receiver can end this request.
                                fingerprintHelper.cancellationSignal = new CancellationSignal();
                                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                    FingerprintManager fingerprintManager = fingerprintHelper.getFingerprintManager(context);
                                    fingerprintManager.authenticate(cryptoObject, fingerprintHelper.cancellationSignal, 0, new TransparentFingerprintCallback(this), null);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            prefs.setFingerprint(context, false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // When the timer flag is set, performClick runs whatever click listener MainService has
        // put on its static view, if that view exists.
        if(prefs.getTimerEnable(context)) {
            if (null != MainService.tapPinView) {
                MainService.tapPinView.performClick();
            }
        }
        fingerprintHelper.cancelFingerprintAuth();
        // Finishes on every stop, so this screen never stays in the background.
        finishAndRemoveTask();
    }
}
