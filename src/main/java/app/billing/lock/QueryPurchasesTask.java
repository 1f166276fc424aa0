package app.billing.lock;

import com.android.billingclient.api.Purchase;

public class QueryPurchasesTask implements Runnable {
   public final PurchaseManager owner;

   public QueryPurchasesTask(PurchaseManager owner) {
      this.owner = owner;
   }

   public void run() {
      Purchase.a_2 purchasesResult = owner.billingClient.d("inapp");
      boolean subscriptionsSupported = owner.billingClient.c("subscriptions").a == 0;

      if (subscriptionsSupported) {
         Purchase.a_2 thissubscriptionPurchaseResult = owner.billingClient.d("subs");
         if (thissubscriptionPurchaseResult.b.a == 0) {
            purchasesResult.a.addAll(thissubscriptionPurchaseResult.a);
         }
      }

      if (owner.billingClient != null && purchasesResult.b.a == 0) {
         owner.a(purchasesResult.b, purchasesResult.a);
      }

   }
}
