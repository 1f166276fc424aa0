/*
 * A button handler that clears the shared dialogOpen flag before dismissing, which lets
 * UiRefreshRunnable's app-count checks run again.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment activity;

    public DismissClickListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface d, int which) {
        activity.fingerprintHelper.dialogOpen = false;
        d.dismiss();
    }
}
