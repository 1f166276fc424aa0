package app.dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Any key, not just back, closes the dialog; false lets the event go on.
 * Made with a ParentDialog, back closes the dialog and its owner after 300 ms instead.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {

    public final ParentDialog owner;

    public BackKeyListener(ReportCardFragment owner) {
        this.owner = null;
    }

    public BackKeyListener(ParentDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
        if (owner == null) {
            dialog.dismiss();
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    owner.dismiss();
                    dialog.dismiss();
                }
            }, 300);
        }
        return true;
    }
}
