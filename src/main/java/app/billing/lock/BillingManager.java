/*
 * Wraps a Play Billing client and routes its results to a BillingListener. The constructor builds
 * the client with this object as the purchase-update listener and starts connecting at once. A
 * RippleAttrs state listener keeps the shared connected flag current, so startBuyFlow() and
 * queryPurchases() run their work directly when connected and otherwise reconnect and run it after
 * setup succeeds. Purchases from the buy flow and from queryPurchases() both end in
 * onPurchasesUpdated(), which passes the list to the listener and later acknowledges completed
 * purchases.
 */
package app.billing.lock;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    public BillingListener listener;
    public Activity activity;
    public BillingClient billingClient;
    /**
     * Set by RippleAttrs: true after a setup result of 0 and false after a disconnect. It starts
     * false, so the first call made before setup finishes opens another connection.
     */
    public boolean connected = false;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;

        // The fields above are already assigned when this throws, but no client is built or
        // connected for a null activity.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        BillingClient client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        this.billingClient = client;
        // RippleAttrs runs its runnable only when setup returns code 0, so this
        // onConnectionFailed() call happens after a successful setup.
        final BillingListener connectionListener = this.listener;
        client.startConnection(new RippleAttrs(this, new Runnable() {
            @Override
            public void run() {
                connectionListener.onConnectionFailed();
            }
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // Code 0 is the library's OK result. Only then does the listener get the purchases, and it
        // gets them before any acknowledgement is attempted.
        if (responseCode == 0) {
            this.listener.onPurchasesLoaded(purchases);

            // Each purchase gets its own post, run one second later. The no-argument Handler binds
            // to the calling thread's Looper, so this method must run on a thread that has one.
            for (final Purchase purchase : purchases) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // purchase state 4 is pending; only completed purchases get acknowledged
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Already acknowledged purchases are skipped, so a purchase reported
                            // again through queryPurchases() is not acknowledged a second time.
                            if (!purchase.isAcknowledged()) {
                                String token = purchase.getPurchaseToken();
                                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(token).build();
                                billingClient.acknowledgePurchase(params, new PurchaseAcknowledgeListener(BillingManager.this));
                            }
                        }
                    }
                }, 1000);
            }
        } else if (responseCode == 1) {
            this.listener.onPurchaseError();
        } else if (responseCode == 4) {
            this.listener.onPurchaseError();
        } else {
            this.listener.onPurchaseError();
        }
    }

    /**
     * purchases holds SKU id strings, which BuyFlowRunnable copies into the details query, and
     * skuType becomes that query's type, such as "inapp" or "subs".
     */
    public void startBuyFlow(List purchases, String skuType) {
        Runnable buyFlowRunnable = new BuyFlowRunnable(this, purchases, skuType);
        if (this.connected) {
            buyFlowRunnable.run();
        } else {
            this.billingClient.startConnection(new RippleAttrs(this, buyFlowRunnable));
        }
    }

    /**
     * Collects in-app purchases, adds subscriptions when the feature check returns 0, and feeds
     * the merged list through onPurchasesUpdated() like a purchase update.
     */
    public void queryPurchases() {
        Runnable queryRunnable = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // This is the blocking queryPurchases call, so the whole runnable runs
                // synchronously on whichever thread runs it.
                Purchase.PurchasesResult inappResult = billingClient.queryPurchases("inapp");
                boolean subsResult = billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0;
                if (subsResult) {
                    Purchase.PurchasesResult subsPurchases = billingClient.queryPurchases("subs");
                    if (subsPurchases.getResponseCode() == 0) {
                        // Subscriptions are appended into the in-app result's own list, so the
                        // merged purchases travel under the in-app result and its response code.
                        inappResult.getPurchasesList().addAll(subsPurchases.getPurchasesList());
                    }
                } else {
                    int i = inappResult.getResponseCode();
                }

                if (billingClient != null) {
                    Purchase.PurchasesResult result = inappResult;
                    // Only the in-app response code decides delivery. If it is non-zero, nothing
                    // reaches onPurchasesUpdated(), even when subscriptions were found.
                    if (result.getResponseCode() == 0) {
                        // Routing through onPurchasesUpdated() means that queried purchases also
                        // reach the listener and get the delayed acknowledgement.
                        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
                    }
                }
            }
        };
        if (this.connected) {
            queryRunnable.run();
        } else {
            this.billingClient.startConnection(new RippleAttrs(this, queryRunnable));
        }
    }

    public interface BillingListener {
        void onPurchasesLoaded(List<Purchase> purchases);

        void onConnectionFailed();

        void onPurchaseError();
    }
}
