/*
 * When run, calls showConnectionErrorOnUi on the ParentActivity held by the given OuterHolder, so
 * the call can be posted as a Runnable.
 */
package app.dialogs;

/**
 * Runnable that calls the parent's showConnectionErrorOnUi()
 */
public class OuterIRunnable implements Runnable {
    public final ParentActivity.OuterHolder holder;

    public OuterIRunnable(ParentActivity.OuterHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.parent.showConnectionErrorOnUi();
    }
}
