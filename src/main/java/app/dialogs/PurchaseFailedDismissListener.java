/*
 * OK-button handler for the purchase-failed alert that closes the alert it belongs to.
 */
package app.dialogs;

import android.content.DialogInterface;

public class PurchaseFailedDismissListener implements DialogInterface.OnClickListener
{
    public PurchaseFailedDismissListener(SubscriptionPlanDialog thisRef0)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
