/*
 * Calls the owner's startAdvertising() and then startDiscovery(), in that order, every time it
 * runs.
 */
package app.billing.lock;

public class DelayedRefreshTask implements Runnable {
    public final LockController owner;

    public DelayedRefreshTask(LockController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startAdvertising();
        owner.startDiscovery();
    }
}
