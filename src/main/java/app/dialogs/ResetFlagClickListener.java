/*
 * Negative-button handler for the settings dialog: it clears the session state's enabled flag,
 * then dismisses the clicked dialog, without requesting any permission.
 */
package app.dialogs;

import android.content.DialogInterface;

public class ResetFlagClickListener implements DialogInterface.OnClickListener {
    public final app.dialogs.SettingsDialog permissionDialog;

    public ResetFlagClickListener(SettingsDialog permissionDialog) {
        this.permissionDialog = permissionDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.permissionDialog.sessionState.enabled = false;
        dialog.dismiss();
    }
}
