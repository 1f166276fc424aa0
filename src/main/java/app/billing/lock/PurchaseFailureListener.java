package app.billing.lock;

public class PurchaseFailureListener implements d.f.b.c.m.d_2 {
    public final LockController owner;

    public PurchaseFailureListener(LockController owner) {
        this.owner = owner;
    }

    /**
     * The error is read but not passed on or rethrown, so failures have no further effect.
     */
    @Override
    public void onFailure(Exception error) {
        error.getMessage();
    }
}
