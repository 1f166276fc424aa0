package app.billing.lock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Queries details for the given SKUs, then launches a purchase screen for each result.
 * BillingManager runs this only once the client has connected.
 */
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
        // Copies the caller's list, so later changes to it do not affect the query.
        ArrayList<String> skuList = new ArrayList<>(this.purchases);
        String type = this.skuType;
        d.b.a.a.d_2 billingClient = manager.billingClient;
        d.b.a.a.s listener = new d.b.a.a.s() {
            @Override
            public void a(d.b.a.a.p result, List<SkuDetails> details) {
                // Each detail is handled on its own. A failure for one item moves on to the next
                // via continue instead of ending the loop.
                for (SkuDetails detail : details) {
                    // Only the detail is set. The replace, account, vr, proration and developer
                    // fields stay empty, so skuType stays false and the extras check below never
                    // trips here.
                    d.b.a.a.o flowParams = new d.b.a.a.o();
                    flowParams.a = detail;
                    String skuSku = null;
                    flowParams.b = null;
                    flowParams.c = null;
                    boolean skuType = false;
                    flowParams.d = false;
                    flowParams.e = 0;
                    flowParams.f = null;
                    BillingManager manager = BuyFlowRunnable.this.manager;
                    d.b.a.a.d_2 billingClient = manager.billingClient;
                    Activity activity = manager.activity;
                    BillingClientImpl client = (BillingClientImpl) billingClient;
                    // A client failing k() reports q.n and skips this item.
                    if (!client.k()) {
                        client.g(d.b.a.a.q.n);
                        continue;
                    }

                    SkuDetails skuDetails = flowParams.a;
                    // optString returns "" for a missing key, never null. So only a null detail
                    // trips the null checks below.
                    String sku = skuDetails == null ? null : skuDetails.b.optString("type");
                    SkuDetails skuDetails2 = flowParams.a;
                    if (skuDetails2 != null) {
                        skuSku = skuDetails2.b.optString("productId");
                    }
                    SkuDetails skuDetails3 = flowParams.a;
                    boolean newSkuStyle = (skuDetails3 != null) && skuDetails3.b.has("rewardToken");

                    if (skuSku == null) {
                        d.b.a.b.a_2.g("BillingClient", "Please fix the input params. SKU can't be null.");
                        client.g(d.b.a.a.q.k);
                        continue;
                    }
                    if (sku == null) {
                        d.b.a.b.a_2.g("BillingClient", "Please fix the input params. SkuType can't be null.");
                        client.g(d.b.a.a.q.l);
                        continue;
                    }
                    // Subscription items need client flag j; without it the item is skipped.
                    if (sku.equals("subs") && !client.j) {
                        d.b.a.b.a_2.g("BillingClient", "Current client doesn't support subscriptions.");
                        client.g(d.b.a.a.q.p_3);
                        continue;
                    }
                    if (flowParams.b != null) {
                        skuType = true;
                    }
                    if (skuType && !client.k) {
                        d.b.a.b.a_2.g("BillingClient", "Current client doesn't support subscriptions update.");
                        client.g(d.b.a.a.q.q);
                        continue;
                    }
                    if ((flowParams.d || flowParams.c != null || flowParams.f != null || flowParams.e != 0)
                            && !client.l) {
                        d.b.a.b.a_2.g("BillingClient",
                                "Current client doesn't support extra params for buy intent.");
                        client.g(d.b.a.a.q.g);
                        continue;
                    }
                    // Details carrying rewardToken also need flag l.
                    if (newSkuStyle && !client.l) {
                        d.b.a.b.a_2.g("BillingClient",
                                "Current client doesn't support extra params for buy intent.");
                        client.g(d.b.a.a.q.g);
                        continue;
                    }

                    d.b.a.b.a_2.f("BillingClient",
                            "Constructing buy intent for " + skuSku + ", item type: " + sku);

                    Future currentLoop;
                    // With flag l set, all options go into one Bundle. Without it, the replace
                    // call is used when old SKUs are given, otherwise the plain call.
                    if (client.l) {
                        boolean enablePendingPurchases = client.n;
                        boolean enablePendingPurchases2 = client.p_3;
                        Bundle buyIntentParams = d.b.c.a.a_2.I("playBillingLibraryVersion", client.b);
                        int prorationMode = flowParams.e;
                        if (prorationMode != 0) {
                            buyIntentParams.putInt("prorationMode", prorationMode);
                        }
                        if (!TextUtils.isEmpty(flowParams.c)) {
                            buyIntentParams.putString("accountId", flowParams.c);
                        }
                        if (flowParams.d) {
                            buyIntentParams.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(flowParams.b)) {
                            buyIntentParams.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(flowParams.b)));
                        }
                        if (!TextUtils.isEmpty(flowParams.f)) {
                            buyIntentParams.putString("developerId", flowParams.f);
                        }
                        // Pending purchases are enabled only when both n and p_3 are set.
                        if (enablePendingPurchases && enablePendingPurchases2) {
                            buyIntentParams.putBoolean("enablePendingPurchases", true);
                        }
                        // skuDetails3 is non-null here, because a null detail already left at the
                        // SKU check. The token is sent only when non-empty.
                        if (!skuDetails3.b.optString("skuDetailsToken").isEmpty()) {
                            buyIntentParams.putString("skuDetailsToken",
                                    skuDetails3.b.optString("skuDetailsToken"));
                        }
                        if (newSkuStyle) {
                            buyIntentParams.putString("rewardToken",
                                    skuDetails3.b.optString("rewardToken"));
                            // childDirected and underAgeOfConsent are sent only with a
                            // rewardToken, and only when non-zero.
                            if (client.f != 0) {
                                buyIntentParams.putInt("childDirected", client.f);
                            }
                            if (client.g != 0) {
                                buyIntentParams.putInt("underAgeOfConsent", client.g);
                            }
                        }
                        // Flow type is 6 by default, 9 when n is set, else 7 when vr is requested.
                        // n takes precedence over vr.
                        int buyFlowType = 6;
                        if (client.n) {
                            buyFlowType = 9;
                        } else if (flowParams.d) {
                            buyFlowType = 7;
                        }

                        currentLoop = client.h(new d.b.a.a.j(client, buyFlowType, skuSku, sku, buyIntentParams), 5000L, null);
                    } else if (skuType) {
                        currentLoop = client.h(new d.b.a.a.k(client, flowParams, skuSku), 5000L, null);
                    } else {
                        currentLoop = client.h(new d.b.a.a.l(client, skuSku, sku), 5000L, null);
                    }

                    try {
                        // Waits up to 5000 ms for the reply. Timeout or cancellation reports q.o,
                        // any other exception q.n, and the item is skipped.
                        Bundle response = (Bundle) currentLoop.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = d.b.a.b.a_2.e(response, "BillingClient");
                        String debugMessage = d.b.a.b.a_2.d(response, "BillingClient");

                        // A non-zero code becomes a result carrying the debug message, passed on
                        // with a null purchase list.
                        if (responseCode != 0) {
                            d.b.a.b.a_2.g("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            d.b.a.a.p.b_2 br = d.b.a.a.p.a();
                            br.a = responseCode;
                            br.b = debugMessage;
                            d.b.a.a.p failureResult = br.a();
                            client.d_5.b.a.a(failureResult, null);
                            continue;
                        }

                        // The PendingIntent is launched through ProxyBillingActivity, with the
                        // client's result receiver attached.
                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                        intent.putExtra("result_receiver", client.r);
                        intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                        activity.startActivity(intent);
                    } catch (TimeoutException | CancellationException e) {
                        d.b.a.b.a_2.g("BillingClient", "Time out while launching billing flow: ; for sku: " + skuSku + "; try to reconnect");
                        client.g(d.b.a.a.q.o);
                        continue;
                    } catch (Exception e) {
                        d.b.a.b.a_2.g("BillingClient", "Exception while launching billing flow: ; for sku: " + skuSku + "; try to reconnect");
                        client.g(d.b.a.a.q.n);
                        continue;
                    }
                    d.b.a.a.p buyResult = d.b.a.a.q.m;
                }
            }
        };

        BillingClientImpl impl = (BillingClientImpl) billingClient;
        // These checks end the run with an exception, not a callback. That happens for a client
        // failing k(), a null or empty type, or a submit returning null (after i() runs).
        if (!impl.k()) {
            d.b.a.a.p failureResult = d.b.a.a.q.n;
            throw new NullPointerException();
        }

        if (TextUtils.isEmpty(type)) {
            d.b.a.b.a_2.g("BillingClient", "Please fix the input params. SKU type can't be empty.");
            d.b.a.a.p detailsErrorResult = d.b.a.a.q.f;
            throw new NullPointerException();
        }

        // The details query gets 30000 ms, six times the 5000 ms allowed for each buy request.
        Future future = impl.h(new d.b.a.a.f_2(impl, type, skuList, listener), 30000L, new d.b.a.a.g_2(impl, listener));
        if (future == null) {
            impl.i();
            throw new NullPointerException();
        }
    }
}
