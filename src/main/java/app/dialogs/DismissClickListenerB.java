/*
 * Dialog button listener that only dismisses the dialog it was clicked in. The TryPremiumFragment
 * argument is not kept.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DismissClickListenerB implements DialogInterface.OnClickListener {
    public DismissClickListenerB(TryPremiumFragment tryPremiumFragment) {
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
