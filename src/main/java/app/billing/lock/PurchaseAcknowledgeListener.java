/*
 * Acknowledgement callback passed by BillingManager. It keeps no reference to the owner and leaves
 * every acknowledgement result without effect.
 */
package app.billing.lock;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public PurchaseAcknowledgeListener(BillingManager owner) {
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
    }
}
