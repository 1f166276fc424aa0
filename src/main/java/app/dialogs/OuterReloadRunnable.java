/*
 * Runnable that, when run, asks the holder's parent to show its time error.
 */
package app.dialogs;

public class OuterReloadRunnable implements Runnable {
    public final OuterHolder holder;

    public OuterReloadRunnable(OuterHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.parent.showTimeError();
    }
}
