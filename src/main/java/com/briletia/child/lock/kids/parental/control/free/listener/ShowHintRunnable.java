package com.briletia.child.lock.kids.parental.control.free.listener;

import android.view.View;
import android.view.WindowManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.HelpShowActivity;

/**
 * Posted by HelpShowActivity.onResume (200 ms): readies the hint window before the hand moves.
 * The window reports touches outside it (HelpShowActivity.onTouchEvent ends the task on
 * ACTION_OUTSIDE) and the ring stays hidden until the switch is turned. The caller passes kind
 * 2; the step is the same for any kind.
 */
public class ShowHintRunnable implements Runnable {
    public final int kind;
    public final HelpShowActivity activity;

    public ShowHintRunnable(int kind, HelpShowActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passing the flag as both value and mask turns FLAG_WATCH_OUTSIDE_TOUCH on and leaves
        // every other window flag unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // INVISIBLE rather than GONE keeps the ring's space in the layout, so nothing shifts when
        // SwitchAnimatorListener shows it.
        activity.findViewById(R.id.ring).setVisibility(View.INVISIBLE);
    }
}
