/*
 * A delayed task that keeps a view and passes it to showHintOverlay when it runs, but only while
 * the stored animation-stop flag is set.
 */
package app.lock.ui;

import android.view.View;

public class DelayedViewShowRunnable implements Runnable {
    public final HomeFragment activity;
    public final View view;

    public DelayedViewShowRunnable(HomeFragment activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override public void run() {
        if (activity.prefsStore.getAnimationStop(activity.context))
            activity.showHintOverlay(view);
    }
}
