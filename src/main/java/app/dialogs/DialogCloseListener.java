/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the ActivateTimerDialog2
 * argument is ignored.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DialogCloseListener implements DialogInterface.OnClickListener {
    public DialogCloseListener(ActivateTimerDialog2 owner) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
