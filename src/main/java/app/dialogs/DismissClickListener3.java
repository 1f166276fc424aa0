/*
 * Dialog button handler: any press, whatever its button index, just dismisses the dialog that
 * raised it.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DismissClickListener3 implements DialogInterface.OnClickListener {
    public DismissClickListener3(SubscriptionDialog2 panelHost) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
