/*
 * Has the same effect as ResetFlagOnDismissListener: any way of closing the dialog clears
 * dialogOpen and reopens the path that flag guards in UiRefreshRunnable.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public ResetOnDismissListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        activity.fingerprintHelper.dialogOpen = false;
    }
}
