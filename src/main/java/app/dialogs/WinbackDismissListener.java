/*
 * OK-button handler for the subscription info alert that dismisses that alert, whatever button
 * index arrives.
 */
package app.dialogs;

import android.content.DialogInterface;

public class WinbackDismissListener implements DialogInterface.OnClickListener
{
    public WinbackDismissListener(SubscriptionPlanDialog thisRef0)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
