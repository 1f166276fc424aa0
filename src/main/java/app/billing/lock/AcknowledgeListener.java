package app.billing.lock;

public class AcknowledgeListener implements d.b.a.a.b_2 {

   public AcknowledgeListener(PurchaseManager owner) {
   }

   @Override
   public void a(d.b.a.a.p billingResult) {
      // The acknowledgement result is ignored.
   }
}
