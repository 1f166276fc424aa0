/*
 * Button listener that only dismisses the clicked dialog. The TryPremiumFragment passed in is
 * ignored.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DismissClickListenerC implements DialogInterface.OnClickListener {
    public DismissClickListenerC(TryPremiumFragment tryPremiumFragment) {
    }

    public void onClick(DialogInterface dialogInterface, int i2) {
        dialogInterface.dismiss();
    }
}
