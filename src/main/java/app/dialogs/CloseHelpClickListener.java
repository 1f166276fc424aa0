/*
 * Click handler that closes the owning ParentDialog first, then the child dialog that the owner
 * holds.
 */
package app.dialogs;

import android.view.View;

public class CloseHelpClickListener implements View.OnClickListener {
    public final ParentDialog owner;

    public CloseHelpClickListener(ParentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        owner.childDialog.dismiss();

    }
}
