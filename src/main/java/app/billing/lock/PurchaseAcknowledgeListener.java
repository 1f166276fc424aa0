package app.billing.lock;

/**
 * Acknowledgement results are ignored, whether they succeed or fail.
 */
public class PurchaseAcknowledgeListener implements d.b.a.a.b_2 {
    public PurchaseAcknowledgeListener(BillingManager owner) {
    }

    @Override
    public void a(d.b.a.a.p result) {
    }
}
