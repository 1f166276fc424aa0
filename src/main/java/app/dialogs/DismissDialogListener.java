/*
 * Closes whichever dialog's button was clicked; the ReportCardFragment passed to the constructor
 * is not kept.
 */
package app.dialogs;

import android.content.DialogInterface;

/**
 * Click listener that dismisses the dialog
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(ReportCardFragment reportCardFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
