/*
 * OK-button handler for the info alert: it dismisses only the clicked alert and ignores the
 * subscription dialog passed in.
 */
package app.dialogs;

import android.content.DialogInterface;

public class SubscriptionDismissListener2 implements DialogInterface.OnClickListener {
    public SubscriptionDismissListener2(SubscriptionDialog2 subscriptionDialog) {

    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
