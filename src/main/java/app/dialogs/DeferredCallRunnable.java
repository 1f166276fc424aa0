/*
 * Posted to the main looper, it shows the parent's connection error when a subscription check has
 * no network.
 */
package app.dialogs;

public class DeferredCallRunnable implements Runnable {
    public final ParentActivity.OuterHolder host;

    public DeferredCallRunnable(ParentActivity.OuterHolder host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.parent.showConnectionErrorOnUi();
    }
}
