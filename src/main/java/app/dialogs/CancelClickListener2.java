/*
 * Dialog button handler that dismisses the dialog it was clicked in and clears the feedback
 * dialog's shared appState active flag.
 */
package app.dialogs;

import android.content.DialogInterface;

public class CancelClickListener2 implements DialogInterface.OnClickListener {
    public final FeedbackDialog2 feedbackDialog;

    public CancelClickListener2(FeedbackDialog2 feedbackDialog) {
        this.feedbackDialog = feedbackDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        feedbackDialog.appState.active = false;

    }
}
