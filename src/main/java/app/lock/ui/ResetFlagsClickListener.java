/*
 * A button handler that clears dialogOpen and five trial flags (app, minute, theme, remote offer,
 * freq), which PermissionClickListener reads to choose its analytics event name, and then
 * dismisses the dialog.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class ResetFlagsClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment activity;

    public ResetFlagsClickListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.fingerprintHelper.dialogOpen = false;
        activity.fingerprintHelper.appFreeTrial = false;
        activity.fingerprintHelper.minuteFreeTrial = false;
        activity.fingerprintHelper.themeFreeTrial = false;
        activity.fingerprintHelper.remoteTrialOffer = false;
        activity.fingerprintHelper.freqFreeTrial = false;
        dialog.dismiss();
    }
}
