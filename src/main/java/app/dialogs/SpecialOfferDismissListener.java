/*
 * Dialog button handler that dismisses the dialog it was clicked in, for any button index.
 */
package app.dialogs;

import android.content.DialogInterface;

public class SpecialOfferDismissListener implements DialogInterface.OnClickListener
{
    public SpecialOfferDismissListener(SubscriptionDialog thisRef0)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
