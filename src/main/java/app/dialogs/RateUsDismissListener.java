/*
 * Dismiss handler that lowers dialogOpen in its SettingsDialog host's sessionState each time the
 * watched dialog closes, with no preference check.
 */
package app.dialogs;

import android.content.DialogInterface;

public class RateUsDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsDialog host;
    public RateUsDismissListener(SettingsDialog thisRef0)
    {
        this.host = thisRef0;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.host.sessionState.dialogOpen = false;
    }
}
