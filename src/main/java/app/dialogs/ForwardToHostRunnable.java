/*
 * Runnable that, when run, asks the parent reached through the given holder to show its
 * subscription-expired screen.
 */
package app.dialogs;

public class ForwardToHostRunnable implements Runnable {
    public final ParentActivity.OuterHolder host;

    public ForwardToHostRunnable(ParentActivity.OuterHolder holder) {
        this.host = holder;
    }

    @Override
    public void run() {
        host.parent.showSubscriptionExpired();
    }
}
