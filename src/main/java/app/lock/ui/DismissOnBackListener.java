/*
 * The back key dismisses the stored backDialog. Returning false for every key leaves the event
 * unconsumed, so the dialog's default handling still runs afterwards.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DismissOnBackListener implements DialogInterface.OnKeyListener {
    public final HomeFragment activity;

    public DismissOnBackListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            activity.backDialog.dismiss();
        return false;
    }
}
