/*
 * Links a BillingClient connection to its PurchaseManager: a successful setup marks the manager
 * ready and runs the supplied callback, and a lost connection clears ready again.
 */
package app.billing.lock;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingStartListener implements BillingClientStateListener {
   public final Runnable callback;
   public final PurchaseManager owner;

   public BillingStartListener(PurchaseManager owner, Runnable callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public void onBillingSetupFinished(BillingResult billingResult) {
      // 0 is BillingResponseCode.OK; any other setup result leaves ready unchanged and never runs
      // the callback.
      if (billingResult.getResponseCode() == 0) {
         owner.ready = true;
         Runnable pending = this.callback;
         if (pending != null) {
            pending.run();
         }
      }
   }

   public void onBillingServiceDisconnected() {
      owner.ready = false;
   }
}
