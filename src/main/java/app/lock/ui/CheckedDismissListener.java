/*
 * Dismiss callback for a HomeFragment dialog that acts only when the stored sub-dialog flag is
 * true, then marks the fingerprint helper's dialog as closed and clears that stored flag.
 */
package app.lock.ui;

import android.content.Context;
import android.content.DialogInterface;

public class CheckedDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public final Context context;

    public CheckedDismissListener(HomeFragment activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With the flag already false, dismissal leaves dialogOpen exactly as it was.
        if (activity.prefsStore.getSubDialogShow(context)) {
            activity.fingerprintHelper.dialogOpen = false;
            activity.prefsStore.setSubDialogShow(context, false);
        }
    }
}
