/*
 * Dialog button handler that closes the dialog the click came from, whatever button index it
 * receives.
 */
package app.dialogs;

import android.content.DialogInterface;

public class AdDialogDismissListener implements DialogInterface.OnClickListener
{
    public AdDialogDismissListener(ActivateTimerDialog2 thisRef0)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
