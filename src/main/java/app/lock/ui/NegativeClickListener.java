/*
 * A dialog's negative button. It clears dialogOpen, calls queryPurchases on the lock PIN helper,
 * and resets the stored already-connected flag to false.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class NegativeClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment activity;

    public NegativeClickListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.fingerprintHelper.dialogOpen = false;
        activity.fingerprintHelper.lockPin.queryPurchases();
        activity.prefsStore.setAlreadyConnected(activity.context, false);
    }
}
