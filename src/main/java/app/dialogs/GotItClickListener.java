package app.dialogs;

import android.view.View;

/**
 * "Got it" on the nearby-devices help: closes that help dialog and leaves the parent dialog open.
 */
public class GotItClickListener implements View.OnClickListener {
    public final ParentDialog owner;

    public GotItClickListener(ParentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // nearbyHelpDialog must be set before this can run; owner itself stays open.
        owner.nearbyHelpDialog.dismiss();
    }
}
