/*
 * When the hint animation dialog closes, this drops the helper's reference to it, so the next
 * permission click builds a new dialog instead of holding a dismissed one.
 */
package app.lock.ui;

import android.content.DialogInterface;

public class DialogClearOnDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public DialogClearOnDismissListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (activity.fingerprintHelper.hintAnimationDialog != null) activity.fingerprintHelper.hintAnimationDialog = null;
    }
}
