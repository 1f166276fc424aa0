/*
 * Runnable that, when run, asks the holder's parent activity to show its subscription-expired UI.
 */
package app.dialogs;

public class SubscriptionExpiredRunnable implements Runnable {
    public final ParentActivity.OuterHolder owner;

    public SubscriptionExpiredRunnable(ParentActivity.OuterHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parentActivity.showSubscriptionExpired();
    }
}
