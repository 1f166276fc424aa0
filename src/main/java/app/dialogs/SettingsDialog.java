/*
 * Each switch starts from its stored PrefsStore value and writes every change straight back, so
 * the dialog keeps no state of its own beyond the views. The call switch can only be turned on
 * once READ_PHONE_STATE is granted; until then it is pushed back off and a prompt offers the
 * permission request or a cancel.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

/**
 * The settings of the home menu: pause the lock during calls, the fingerprint on the PIN screens
 * (only on a phone with the hardware) and blocking the volume keys on the lock screen.
 */
public class SettingsDialog extends Dialog {
    public Context context;
    public PrefsStore prefs = new PrefsStore();
    public FingerprintHelper sessionState = FingerprintHelper.getInstance();
    /**
     * A field so HomeFragment can turn it on through pendingDialog.callSwitch once the phone
     * permission (request 140) is granted.
     */
    public CompoundButton callSwitch;

    public SettingsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_dialog);
        callSwitch = findViewById(R.id.switch_call);
        CompoundButton fingerprintSwitch = findViewById(R.id.switch_fingerprint);
        CompoundButton volumeSwitch = findViewById(R.id.switch_volume);
        // The stored states are applied before any listener is attached, so these setChecked calls
        // neither write preferences nor open the permission prompt.
        callSwitch.setChecked(prefs.getCallReceive(context));
        fingerprintSwitch.setChecked(prefs.getFingerprintOn(context));
        // Hidden when the device reports no fingerprint support; its stored on state is still
        // applied.
        fingerprintSwitch.setVisibility(prefs.getFingerprint(context) ? View.VISIBLE : View.GONE);
        volumeSwitch.setChecked(prefs.getVolumeOn(context));
        callSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                // Without the phone permission the switch stays off and the permission is asked for.
                if (on && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    // This re-enters the listener with on false, which passes the check and stores
                    // false through setCallReceive.
                    button.setChecked(false);
                    new AlertDialog.Builder(context).setTitle(R.string.calltitle).setMessage(R.string.callpermission)
                            .setPositiveButton(android.R.string.ok, new PermissionClickListener(SettingsDialog.this))
                            .setNegativeButton(android.R.string.cancel, new ResetFlagClickListener(SettingsDialog.this)).show();
                    // The refused on value is never stored.
                    return;
                }
                prefs.setCallReceive(context, on);
            }
        });
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                // Written at once, with no confirmation step.
                prefs.setFingerprintOn(context, on);
            }
        });
        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                prefs.setVolumeOn(context, on);
            }
        });
    }
}
