/*
 * Dialog button handler that dismisses the dialog delivering the click, for any button index.
 */
package app.dialogs;

import android.content.DialogInterface;

public class OfferDialogDismissListener implements DialogInterface.OnClickListener
{
    public OfferDialogDismissListener(ActivateTimerDialog2 thisRef0)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
