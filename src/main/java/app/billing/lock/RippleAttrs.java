/*
 * Billing connection listener that keeps BillingManager.connected in step with the service and
 * runs a deferred action once setup succeeds.
 */
package app.billing.lock;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class RippleAttrs implements BillingClientStateListener {
    public final Runnable callback;
    public final BillingManager manager;

    public RippleAttrs(BillingManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();
        // Only code 0 sets connected and runs the callback. Any other setup result leaves both
        // unchanged, and the callback never runs.
        if (responseCode == 0) {
            this.manager.connected = true;
            Runnable onConnect = this.callback;
            if (onConnect != null) {
                onConnect.run();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Clearing the flag makes the next startBuyFlow() or queryPurchases() reconnect instead of
        // running directly.
        this.manager.connected = false;
    }
}
