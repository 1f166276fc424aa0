/*
 * Click listener that dismisses the clicked dialog and then sets isShown to false on the settings
 * of the FeedbackDialog it was given.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DismissExpiredListener implements DialogInterface.OnClickListener {
    public final FeedbackDialog host;

    public DismissExpiredListener(FeedbackDialog dialog) {
        host = dialog;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        host.settings.isShown=false;
    }
}
