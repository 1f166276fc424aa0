/*
 * Clears the shared dialogOpen flag however the dialog closes (button, back or outside touch), so
 * UiRefreshRunnable's app-count checks run again.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class ResetFlagOnDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public ResetFlagOnDismissListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        activity.fingerprintHelper.dialogOpen = false;
    }
}
