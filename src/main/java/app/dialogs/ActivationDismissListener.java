/*
 * Resets the owning SettingsDialog's sub-dialog-shown preference to false when the dialog is
 * dismissed.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Class to handle dismiss event of SettingsDialog
 */
public class ActivationDismissListener implements DialogInterface.OnDismissListener {

    public final SettingsDialog mOwner;
    public final Context mContext;

    public ActivationDismissListener(SettingsDialog owner, Context context) {
        mOwner = owner;
        mContext = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The preference is written only when it is currently true, so a flag that is already
        // false causes no write.
        if (mOwner.prefs.getSubDialogShow(mContext)) {
            mOwner.prefs.setSubDialogShow(mContext, false);
        }
    }
}
