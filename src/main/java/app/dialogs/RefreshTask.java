/*
 * Runnable that calls refresh() on the parent of the OuterHolder passed in.
 */
package app.dialogs;

public class RefreshTask implements Runnable {
    public final ParentActivity.OuterHolder host;

    public RefreshTask(ParentActivity.OuterHolder page) {
        host = page;
    }

    @Override
    public void run() {
        host.parent.refresh();
    }
}
