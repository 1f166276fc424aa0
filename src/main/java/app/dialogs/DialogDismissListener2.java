/*
 * Button listener that only dismisses the dialog it fires on. The constructor argument is ignored.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DialogDismissListener2 implements DialogInterface.OnClickListener {
    public DialogDismissListener2(FullScreenUpdateDialog owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
