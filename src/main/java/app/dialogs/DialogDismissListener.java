/*
 * Dismiss callback for SubscriptionDialog2 that clears the shared dialogOpen flag on its state,
 * however the dialog closed.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SubscriptionDialog2 host;

    public DialogDismissListener(SubscriptionDialog2 host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.state.dialogOpen = false;
    }
}
