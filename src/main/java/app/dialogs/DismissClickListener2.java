/*
 * Dialog button handler that only dismisses the clicked dialog; the constructor argument is
 * accepted but never kept.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DismissClickListener2 implements DialogInterface.OnClickListener {
    public DismissClickListener2(VideoPermissionDialog permissionDialog) {

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
