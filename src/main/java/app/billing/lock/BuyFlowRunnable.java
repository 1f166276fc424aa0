/*
 * Asks the billing client for SKU details of the given ids and type, and when the asynchronous
 * reply arrives it launches one billing flow for each returned detail on the manager's activity.
 * BillingManager runs it directly when connected, or from the connection callback otherwise.
 */
package app.billing.lock;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BuyFlowRunnable implements Runnable {
    public final BillingManager manager;
    public final List purchases;
    public final String skuType;

    public BuyFlowRunnable(BillingManager manager, List purchases, String skuType) {
        this.manager = manager;
        this.purchases = purchases;
        this.skuType = skuType;
    }

    @Override
    public void run() {
        // A new typed list is built because setSkusList takes strings, so the caller's list is not
        // handed to the query itself.
        ArrayList<String> skuList = new ArrayList<>(this.purchases);
        String type = this.skuType;
        BillingClient billingClient = manager.billingClient;
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // Each detail gets its own purchase screen.
                for (SkuDetails detail : details) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(detail).build();
                    // The manager's client and activity are read when the reply arrives, not when
                    // run() started, so later changes to those fields take effect.
                    BillingManager manager = BuyFlowRunnable.this.manager;
                    BillingClient billingClient = manager.billingClient;
                    Activity activity = manager.activity;
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            }
        };

        // The reply's response code is not consulted. An empty details list simply launches no
        // flow.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(type).build(), listener);
    }
}
