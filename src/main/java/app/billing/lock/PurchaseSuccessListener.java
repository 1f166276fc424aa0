/*
 * Task success listener that holds a LockController. On success it reads the controller's
 * lockListener and, if that is non-null, casts it to ParentDialog, so a listener of any other type
 * throws ClassCastException.
 */
package app.billing.lock;

import app.dialogs.ParentDialog;

public class PurchaseSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final LockController owner;

    public PurchaseSuccessListener(LockController owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        LockController.LockListener listener = owner.lockListener;
        if (listener != null) {
            ParentDialog parentDialog = (ParentDialog) listener;
        }
    }
}
