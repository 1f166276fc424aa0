/*
 * Runnable that calls showSubscriptionExpired on the activity held by the given
 * ParentActivity.OuterHolder.
 */
package app.dialogs;

public class RefreshTaskB implements Runnable {
    public final ParentActivity.OuterHolder owner;

    public RefreshTaskB(ParentActivity.OuterHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.showSubscriptionExpired();
    }
}
