/*
 * Completion target for PurchaseManager's purchase acknowledgements; the constructor drops its
 * owner argument and the callback does nothing, so a failed acknowledgement gets no retry or
 * report.
 */
package app.billing.lock;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

   public AcknowledgeListener(PurchaseManager owner) {
   }

   @Override
   public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
      // The acknowledgement result is ignored.
   }
}
