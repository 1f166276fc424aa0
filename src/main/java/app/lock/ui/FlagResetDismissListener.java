/*
 * On every dismiss, without any check, clears the fingerprint helper's dialogOpen flag and stores
 * the stop-session preference as false through the fragment's context.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class FlagResetDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public FlagResetDismissListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.fingerprintHelper.dialogOpen = false;
        activity.prefsStore.setStopSession(activity.context, false);
    }
}
