/*
 * Positive-button handler for the settings dialog that asks for the phone-state permission through
 * the home fragment. It first registers the dialog as the home's pending dialog. If the permission
 * is missing, it either shows the home's denied dialog, when a stored deny flag is set, or
 * requests the permission with request code 140. In every case it then clears the dialog's session
 * flag.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import app.billing.lock.PrefsStore;
import app.common.util.CommonUtils;
import app.lock.ui.HomeFragment;

public class PermissionClickListener implements DialogInterface.OnClickListener {
    public final app.dialogs.SettingsDialog permissionDialog;

    public PermissionClickListener(SettingsDialog permissionDialog) {
        this.permissionDialog = permissionDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        HomeFragment home = HomeFragment.getHomeInstance();
        home.pendingDialog = this.permissionDialog;
        if (ContextCompat.checkSelfPermission(home.context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            PrefsStore prefsStore = home.prefsStore;
            Context context = home.context;
            Objects.requireNonNull(prefsStore);
            SharedPreferences sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            // The flag is read from the private "MyPreferences" file and defaults to false, so a
            // device with no stored denial goes straight to the system request.
            if (sharedPref.getBoolean("CallpermissionDeny", false)) {
                home.showDeniedDialog();
            } else {
                CommonUtils.requestPermission(
                        home, null, 140,
                        "android.permission.READ_PHONE_STATE");
            }
        }

        // Runs whether or not the permission was already granted.
        this.permissionDialog.sessionState.enabled = false;
    }
}
