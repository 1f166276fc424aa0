/*
 * When the attached dialog closes and the stored sub-dialog flag is set, it sets
 * fingerprintHelper.dialogOpen to false and writes the flag back as false, so both change
 * together.
 */
package app.lock.ui;

import android.content.Context;
import android.content.DialogInterface;

public class CheckedDismissResetListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public final Context context;

    public CheckedDismissResetListener(HomeFragment activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // If the flag is false nothing is written and dialogOpen is not reset.
        if (activity.prefsStore.getSubDialogShow(context)) {
            activity.fingerprintHelper.dialogOpen = false;
            activity.prefsStore.setSubDialogShow(context, false);
        }
    }
}
