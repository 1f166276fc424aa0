package app.dialogs;

import android.view.View;

/**
 * Back button of the FAQ dialog: closes it.
 */
public class FaqBackClickListener implements View.OnClickListener {
    public final FaqDialog owner;

    public FaqBackClickListener(FaqDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; nothing is stored.
        owner.dismiss();
    }
}
