/*
 * When run, calls showSubscriptionExpired on the ParentActivity held by the given OuterHolder, so
 * the call can be posted as a Runnable.
 */
package app.dialogs;

/**
 * Runnable that calls the parent's showSubscriptionExpired()
 */
public class OuterFRunnableX implements Runnable {
    public final ParentActivity.OuterHolder holder;

    public OuterFRunnableX(ParentActivity.OuterHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.parent.showSubscriptionExpired();
    }
}
