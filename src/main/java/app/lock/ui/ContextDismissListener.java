/*
 * Dismiss callback that only clears the stored sub-dialog flag, and only when it is currently set;
 * unlike similar listeners, it never touches the fingerprint helper's dialogOpen state.
 */
package app.lock.ui;

import android.content.Context;
import android.content.DialogInterface;

public class ContextDismissListener implements DialogInterface.OnDismissListener {
    public final HomeFragment activity;

    public final Context context;

    public ContextDismissListener(HomeFragment activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.prefsStore.getSubDialogShow(context)) {
            activity.prefsStore.setSubDialogShow(context, false);
        }
    }
}
