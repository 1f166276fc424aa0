package app.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Any key, not just back, closes the dialog; false lets the event go on.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {
    public BackKeyListener(ReportCardFragment owner) {

    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        return false;
    }
}
