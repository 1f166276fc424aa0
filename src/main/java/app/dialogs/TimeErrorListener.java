/*
 * Button listener that only dismisses the dialog it was clicked in. The FeedbackDialog2 argument
 * is not kept.
 */
package app.dialogs;

import android.content.DialogInterface;

public class TimeErrorListener implements DialogInterface.OnClickListener {
    public TimeErrorListener(FeedbackDialog2 feedbackDialog2) {
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
