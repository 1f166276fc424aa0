/*
 * Imitates the Play Billing client without contacting Play; the test purchases and launched SKUs
 * are static, so all clients in the process share them, where the library reads purchases from the
 * Play account.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (Play Billing is not reachable here). It answers
 * unpaid:
 * - startConnection reports OK (callbacks arrive on the main looper, as with the real library);
 * - querySkuDetailsAsync reports one SkuDetails for exactly each SKU id queried, with that id and
 *   the queried type;
 * - launchBillingFlow records the SKU and the purchase flow ends USER_CANCELED with no purchases;
 * - queryPurchases returns no purchase, except those a test added with addTestPurchase;
 * - acknowledgePurchase marks such a test purchase acknowledged.
 * Nothing in the app calls addTestPurchase, launchedSkus or resetTestState: only tests do.
 */
public class BillingClient {
    private static final List<Purchase> TEST_PURCHASES = new ArrayList<>();
    private static final List<String> LAUNCHED_SKUS = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The library exposes this flag through isReady(), which this stub lacks; here it only gates
     * the other calls.
     */
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook, called only by tests: the purchase then appears in queryPurchases("subs"). */
    public static void addTestPurchase(Purchase purchase) {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.add(purchase);
        }
    }

    /** Test hook, called only by tests: the SKUs launchBillingFlow was asked for, in order. */
    public static List<String> launchedSkus() {
        synchronized (LAUNCHED_SKUS) {
            return new ArrayList<>(LAUNCHED_SKUS);
        }
    }

    /** Test hook, called only by tests: forgets the test purchases and the launched SKUs. */
    public static void resetTestState() {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.clear();
        }
        synchronized (LAUNCHED_SKUS) {
            LAUNCHED_SKUS.clear();
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        final BillingResult result = result(BillingResponseCode.OK);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Only the subscriptions feature is reported supported here, and any other gives
     * FEATURE_NOT_SUPPORTED, whereas the library asks Play what the device supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK);
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result;
        final List<SkuDetails> details;
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED);
            details = null;
        } else if (params.getSkuType() == null || params.getSkuType().isEmpty()) {
            result = result(BillingResponseCode.DEVELOPER_ERROR);
            details = null;
        } else {
            details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    details.add(new SkuDetails(json.toString()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = result(BillingResponseCode.OK);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final BillingResult update;
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED);
            update = result;
        } else if (params.getSku() == null || params.getSku().isEmpty()) {
            result = result(BillingResponseCode.DEVELOPER_ERROR);
            update = result;
        } else {
            synchronized (LAUNCHED_SKUS) {
                LAUNCHED_SKUS.add(params.getSku());
            }
            result = result(BillingResponseCode.OK);
            // The user backs out of the purchase screen: nothing is bought.
            update = result(BillingResponseCode.USER_CANCELED);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(update, null);
            }
        });
        return result;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        // Any type other than subs, such as inapp, always gets an empty list here.
        if (SkuType.SUBS.equals(skuType)) {
            synchronized (TEST_PURCHASES) {
                purchases.addAll(TEST_PURCHASES);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        // A token that matches no test purchase answers ITEM_NOT_OWNED, a code chosen by this
        // stub; the library would send the token to Play.
        BillingResult result = result(BillingResponseCode.ITEM_NOT_OWNED);
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED);
        } else {
            synchronized (TEST_PURCHASES) {
                for (int i = 0; i < TEST_PURCHASES.size(); i++) {
                    Purchase purchase = TEST_PURCHASES.get(i);
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        try {
                            JSONObject json = new JSONObject(purchase.getOriginalJson());
                            json.put("acknowledged", true);
                            TEST_PURCHASES.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        result = result(BillingResponseCode.OK);
                        break;
                    }
                }
            }
        }
        final BillingResult answer = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * Only the codes this stub returns; the library also defines others, such as ERROR (6) and
     * ITEM_ALREADY_OWNED (7).
     */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * The library also defines INAPP ("inapp"), which is missing here.
     */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }
}
