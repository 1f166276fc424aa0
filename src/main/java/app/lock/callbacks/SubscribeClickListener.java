/*
 * On click, dismisses and drops any dialog the LockActivity holds, then shows a new
 * ForgetPinDialog styled with R.style.subscription.
 */
package app.lock.callbacks;

import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.LockActivity;

import app.dialogs.ForgetPinDialog;

public class SubscribeClickListener implements View.OnClickListener {
    public final LockActivity activity;

    public SubscribeClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dialog != null) {
            if (activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            activity.dialog = null;
        }
        activity.dialog = new ForgetPinDialog(activity.context, R.style.subscription);
        activity.dialog.show();
    }
}
