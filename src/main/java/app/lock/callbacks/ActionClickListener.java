/*
 * Click listener that asks its LockActivity to show PIN entry.
 */
package app.lock.callbacks;

import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.activity.LockActivity;

public class ActionClickListener implements View.OnClickListener {
    public final LockActivity activity;

    public ActionClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPinEntry();
    }

}
