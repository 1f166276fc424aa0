/*
 * Synchronously queries owned in-app items and, where the device supports them, subscriptions,
 * then passes the combined list to the owner's onPurchasesUpdated as if Play had reported it.
 */
package app.billing.lock;

import com.android.billingclient.api.Purchase;

public class QueryPurchasesTask implements Runnable {
   public final PurchaseManager owner;

   public QueryPurchasesTask(PurchaseManager owner) {
      this.owner = owner;
   }

   public void run() {
      Purchase.PurchasesResult purchasesResult = owner.billingClient.queryPurchases("inapp");
      boolean subscriptionsSupported = owner.billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0;

      if (subscriptionsSupported) {
         Purchase.PurchasesResult thissubscriptionPurchaseResult = owner.billingClient.queryPurchases("subs");
         if (thissubscriptionPurchaseResult.getResponseCode() == 0) {
            // Subscriptions are appended into the in-app result's own list; if the in-app query
            // failed they are dropped with it below.
            purchasesResult.getPurchasesList().addAll(thissubscriptionPurchaseResult.getPurchasesList());
         }
      }

      if (owner.billingClient != null && purchasesResult.getResponseCode() == 0) {
         owner.onPurchasesUpdated(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
      }

   }
}
