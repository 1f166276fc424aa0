package app.billing.lock;

public class BillingStartListener implements d.b.a.a.n {
   public final Runnable callback;
   public final PurchaseManager owner;

   public BillingStartListener(PurchaseManager owner, Runnable callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public void a(d.b.a.a.p billingResult) {
      if (billingResult.a == 0) {
         owner.ready = true;
         Runnable pending = this.callback;
         if (pending != null) {
            pending.run();
         }
      }
   }

   public void b() {
      owner.ready = false;
   }
}
