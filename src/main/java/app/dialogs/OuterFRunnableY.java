package app.dialogs;

/**
 * Runnable that calls the parent's showSubscriptionExpired() (variant Y)
 */
public class OuterFRunnableY implements Runnable {
    public final ParentActivity.OuterHolder holder;

    public OuterFRunnableY(ParentActivity.OuterHolder holder) {
        this.holder = holder;
    }

    /**
     * Reads holder.parent when run, not when the runnable is built.
     */
    @Override
    public void run() {
        holder.parent.showSubscriptionExpired();
    }
}
