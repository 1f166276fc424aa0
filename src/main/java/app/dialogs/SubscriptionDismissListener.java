/*
 * Dismiss handler for a SettingsDialog host. Only when PrefsStore reports the sub-dialog flag as
 * set does it lower sessionState.dialogOpen and reset that flag to false.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

public class SubscriptionDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsDialog host;
    public final Context context;
    public SubscriptionDismissListener(SettingsDialog thisRef0, Context context)
    {
        this.host = thisRef0;
        this.context=context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With the flag already false, dismissal leaves both values as they are.
        if (host.prefs.getSubDialogShow(context)) {
            host.sessionState.dialogOpen = false;
            host.prefs.setSubDialogShow(context, false);
        }
    }
}
