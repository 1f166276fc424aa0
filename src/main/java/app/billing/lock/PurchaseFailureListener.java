/*
 * Task failure listener that holds a LockController. On failure it reads the exception message and
 * discards it, changing no state.
 */
package app.billing.lock;

public class PurchaseFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public final LockController owner;

    public PurchaseFailureListener(LockController owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception error) {
        error.getMessage();
    }
}
