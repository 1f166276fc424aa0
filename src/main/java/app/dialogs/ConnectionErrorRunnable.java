/*
 * Runnable that, when run, asks the holder's parent activity to show its connection-error UI.
 */
package app.dialogs;

public class ConnectionErrorRunnable implements Runnable {
    public final ParentActivity.OuterHolder owner;

    public ConnectionErrorRunnable(ParentActivity.OuterHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parentActivity.showConnectionErrorOnUi();
    }
}
