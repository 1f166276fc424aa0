package app.dialogs;

import android.view.View;

/**
 * click listener that forwards click events to RateUsDialog2
 */
public class ClickForwarder implements View.OnClickListener {

    public final RateUsDialog2 mParentDialog;

    public ClickForwarder(RateUsDialog2 parentDialog) {
        mParentDialog = parentDialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view along so the dialog can tell which control fired.
        RateUsDialog2.handleDislike(mParentDialog, v);
    }
}
