/*
 * A delayed task that rechecks permissions only when the stored animation-stop flag is set;
 * otherwise it does nothing.
 */
package app.lock.ui;

public class DelayedCheckRunnable implements Runnable {
    public final HomeFragment activity;

    public DelayedCheckRunnable(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void run() {
        if (activity.prefsStore.getAnimationStop(activity.context))
            activity.recheckPermissions();
    }
}
