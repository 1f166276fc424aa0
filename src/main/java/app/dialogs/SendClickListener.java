/*
 * Send-button handler for the feedback dialog that holds the dialog and its email and comment
 * fields and, on click, posts a SendTask to run 50 ms later through a Handler on the current
 * thread.
 */
package app.dialogs;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

public class SendClickListener implements View.OnClickListener {

    public final FeedbackDialog2 owner;
    public final EditText emailField;
    public final EditText commentField;

    public SendClickListener(FeedbackDialog2 owner, EditText emailField, EditText commentField) {
        this.owner = owner;
        this.emailField = emailField;
        this.commentField = commentField;
    }

    @Override
    public void onClick(View v) {
        Handler handler = new Handler();
        handler.postDelayed(new SendTask(this), 50);
    }
}
