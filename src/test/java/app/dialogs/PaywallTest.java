/*
 * Exercises SubscriptionDialog2 under Robolectric against BillingClient's test hooks: a test
 * registers purchases, then reads back which SKUs were launched and what PrefsStore shows as
 * unlocked. setUp makes the host activity the one FingerprintHelper bills through and runs
 * AsyncTask background work inline, so a looper advance carries the purchase check through.
 * tearDown undoes each of these and empties the DynamoDB tables shared with SupportFormTest.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.briletia.child.lock.kids.parental.control.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Collections;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

/** The subscription paywall (SubscriptionDialog2, as HomeFragment.showPaywall opens it). */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    private static final String MONTHLY = "com.briletia.child.lock.parental.control.monthly";

    private final PrefsStore prefs = new PrefsStore();
    private AppCompatActivity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(AppCompatActivity.class);
        // MainActivity.onCreate makes itself the activity the paywalls bill through.
        FingerprintHelper.getInstance().activity = host;
        // The purchase check's AsyncTask runs its background part at once, in order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        FingerprintHelper.getInstance().activity = null;
        FingerprintHelper.getInstance().lockPin = null;
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Drops the launched SKUs and test purchases so they do not carry into the next test.
        BillingClient.resetTestState();
        // Uses SupportFormTest's reflective access to the mapper's shared tables.
        SupportFormTest.tables().clear();
    }

    /** "Try" launches the monthly SKU; the user backs out, the failure note shows, nothing unlocks. */
    @Test
    public void tappingSubscribeLaunchesTheMonthlySkuAndACancelledFlowUnlocksNothing() {
        SubscriptionDialog2 paywall = openPaywall();

        paywall.findViewById(R.id.btn_try).performClick();
        idle(0);

        // Exactly one launch, for the monthly SKU.
        assertEquals(Collections.singletonList(MONTHLY), BillingClient.launchedSkus());
        // The paywall closes, and a dialog whose message is txtPurchaseFailed takes its place.
        assertFalse(paywall.isShowing());
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(host.getString(R.string.txtPurchaseFailed),
                ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        assertLocked();
    }

    /** A purchase Play reports is verified first; the licence server refusing, nothing unlocks. */
    @Test
    public void aReportedPurchaseIsVerifiedAndTheRefusedCheckUnlocksNothing() throws Exception {
        BillingClient.addTestPurchase(new Purchase("{\"orderId\":\"GPA.1234-5678-9012-34567\","
                + "\"packageName\":\"" + host.getPackageName() + "\",\"productId\":\"" + MONTHLY + "\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":1,\"acknowledged\":false}", "signature"));

        openPaywall();
        // 1100 ms of looper time carries the reported purchase into the verification step.
        idle(1100);

        Dialog verifying = ShadowDialog.getLatestDialog();
        assertTrue(verifying instanceof ProgressDialog);
        assertEquals(host.getString(R.string.verify_purchase),
                shadowOf((ProgressDialog) verifying).getMessage().toString());
        // No purchase flow is launched while a reported purchase is being verified.
        assertTrue(BillingClient.launchedSkus().isEmpty());
        assertLocked();
        // The refused check writes no rows to any table.
        assertTrue(SupportFormTest.tables().isEmpty());
    }

    private SubscriptionDialog2 openPaywall() {
        SubscriptionDialog2 paywall = new SubscriptionDialog2(host, R.style.subscription, 1);
        paywall.setCanceledOnTouchOutside(false);
        paywall.show();
        idle(0);
        return paywall;
    }

    /**
     * Locked means both subscription flags are false and the ticket still holds its default value.
     */
    private void assertLocked() {
        assertFalse(prefs.getScbscription(host));
        assertFalse(prefs.getDeviceHaveSubscription(host));
        assertEquals("ab", prefs.getSubscriptionTicket(host));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
