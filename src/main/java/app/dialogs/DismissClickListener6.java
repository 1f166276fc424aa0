/*
 * Closes whichever dialog's button was clicked; the FullScreenSubscribeDialog passed to the
 * constructor is not kept.
 */
package app.dialogs;

import android.content.DialogInterface;

/**
 * Click listener that dismisses the dialog
 */
public class DismissClickListener6 implements DialogInterface.OnClickListener {
    public DismissClickListener6(FullScreenSubscribeDialog dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
