/*
 * Connects to the Play Billing library and turns the user's purchases into locally stored
 * subscription state. The constructor opens a BillingClient connection; when setup succeeds
 * BillingStartListener runs a runnable that builds a QueryPurchasesTask, which queries owned items
 * and feeds them to onPurchasesUpdated, the same method Play calls on new purchases. For each
 * purchase, start and end dates taken from a stored subscription ticket are compared with the
 * current time, from the device clock or a time URL, to set subscription flags, or the purchase is
 * handed to VerifyPurchaseTask. Every purchase is then acknowledged after a one-second delay if
 * still needed.
 */
package app.billing.lock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.briletia.child.lock.kids.parental.control.free.services.MyJobService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import org.apache.http.util.EntityUtils;

public class PurchaseManager implements PurchasesUpdatedListener {
   /**
    * Set by BillingStartListener on a successful setup and cleared on disconnect; read by the
    * query runnable to decide whether to reconnect first.
    */
   public boolean ready = false;
   /**
    * Declared as a method-less interface, but every use casts it to MyJobService.BillingCallback,
    * so any other implementation fails with ClassCastException.
    */
   public Callback callback;
   public BillingClient billingClient;

   public interface Callback {   }

   public PurchaseManager(Context context, Callback callback) {
      this.callback = callback;
      // A null context is rejected before any BillingClient is built.
      if (context == null) {
         throw new IllegalArgumentException("Please provide a valid Context.");
      } else {
         // This manager is the purchases listener, so Play results arrive in onPurchasesUpdated;
         // the builder requires pending purchases to be enabled.
         BillingClient clientImpl = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
         this.billingClient = clientImpl;
         Runnable queryOnConnect = new Runnable() {
            public void run() {
               // Reaches the manager through the callback's owner.billingHelper rather than this;
               // if that field holds a different instance, the query and any reconnection go to
               // it.
               PurchaseManager manager = ((MyJobService.BillingCallback) callback).owner.billingHelper;

               QueryPurchasesTask task = new QueryPurchasesTask(manager);
               // A ready manager is queried at once; otherwise a new connection is started and the
               // query runs from BillingStartListener once setup returns OK.
               if (manager.ready) {
                  task.run();
               } else {
                  manager.billingClient.startConnection(new BillingStartListener(manager, task));
               }

            }
         };
         // Starts the first connection; an OK setup marks this manager ready and runs
         // queryOnConnect, which leads through QueryPurchasesTask back into onPurchasesUpdated.
         clientImpl.startConnection(new BillingStartListener(this, queryOnConnect));

      }
   }

   /**
    * Handles both Play purchase updates and the results forwarded by QueryPurchasesTask. On OK
    * each purchase updates the owner's subscription state or is sent to VerifyPurchaseTask, then
    * every purchase is queued for acknowledgement; other codes only check that the callback is
    * non-null.
    */
   public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
      int responseCode = result.getResponseCode();

        switch (responseCode) {
            // 0 is BillingResponseCode.OK; purchases must be non-null here because its size is
            // read directly.
            case 0:
                MyJobService.BillingCallback jobCallback = (MyJobService.BillingCallback)callback;

                Objects.requireNonNull(jobCallback);
                // With no purchases only a follow-up check is scheduled, and the acknowledgement
                // loop below has nothing to do.
                if (purchases.size() == 0) {
                    MyJobService.scheduleCheck((Context) jobCallback.owner.getApplicationContext());
                } else {
                    for (Purchase item : purchases) {

                        // The preferences store is created on first use and kept on the owner for
                        // the remaining purchases.
                        if (jobCallback.owner.preferences == null) {
                            jobCallback.owner.preferences = new PrefsStore();
                        }

                        // A ticket equal to "ab", ignoring case, skips the local date check and
                        // goes straight to VerifyPurchaseTask.
                        if (jobCallback.owner.preferences.getSubscriptionTicket(jobCallback.owner.getApplicationContext()).equalsIgnoreCase("ab")) {
                            (jobCallback.owner.new VerifyPurchaseTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Purchase[]) (new Purchase[]{item}));
                            continue;
                        }

                        String period = jobCallback.owner.preferences.getSubscriptionTicket(jobCallback.owner.getApplicationContext());
                        // The ticket is split as "<start>*<end>", both in the dd/MM/yyyy HH:mm:ss
                        // pattern parsed below; split takes a regex, so the star is escaped. A
                        // ticket without "*" gives one element and itemArr[1] throws
                        // ArrayIndexOutOfBoundsException, which nothing here catches.
                        String[] itemArr = period.split("\\*");
                        jobCallback.owner.preferences.setSubStartDate(jobCallback.owner.getApplicationContext(), itemArr[0]);
                        jobCallback.owner.preferences.setSubEndDate(jobCallback.owner.getApplicationContext(), itemArr[1]);

                        // With automatic time the device clock is used as the current time;
                        // otherwise the time is fetched from a URL when online, and offline the
                        // state is only reset.
                        if (jobCallback.owner.isAutoTimeEnabled()) {
                            try {
                                // Round-trip through the format so the current time has second precision
                                String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                                jobCallback.owner.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                                jobCallback.owner.startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.preferences.getSubStartDate(jobCallback.owner.getApplicationContext()));
                                jobCallback.owner.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.preferences.getSubEndDate(jobCallback.owner.getApplicationContext()));

                                // The window is inclusive at both ends, so a current time equal to
                                // the start or the end counts as inside; inside sets five
                                // subscription flags and resets state, outside sends the purchase
                                // to VerifyPurchaseTask.
                                if (jobCallback.owner.currentDate.compareTo(jobCallback.owner.startDate) >= 0 && jobCallback.owner.currentDate.compareTo(jobCallback.owner.endDate) <= 0) {
                                    jobCallback.owner.preferences.setDateBetween(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.preferences.setScbscription(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.preferences.setOneTimeVideoUse(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.preferences.setFirstTimeSubscription(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.preferences.setDeviceHaveSubscription(jobCallback.owner.getApplicationContext(), true);


                                    jobCallback.owner.resetState();
                                } else {

                                    (
                                            jobCallback.owner.new VerifyPurchaseTask()
                                    ).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new Purchase[] { item }
                                    );

                                }
                            } catch (ParseException e) {
                                // An unparsable stored start or end date leaves this purchase with
                                // no flags, no verification and no reset.
                                e.printStackTrace();
                            }
                        } else if (jobCallback.owner.isOnline()) {
                            try {
                                // Blocking HTTP GET on the calling thread; the body returned from
                                // the stored time URL is turned into the current time by
                                // parseServerDate.
                                org.apache.http.HttpResponse response = new org.apache.http.impl.client.DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(jobCallback.owner.preferences.getTimeUrl(jobCallback.owner.getApplicationContext())));

                                // Only status 200 uses the server time; any other status closes
                                // the body and falls back to the device clock with the same window
                                // check.
                                if (response.getStatusLine().getStatusCode() == 200) {
                                    String content = EntityUtils.toString(response.getEntity(), "UTF-8");
                                    jobCallback.owner.currentDate = jobCallback.owner.parseServerDate(content);
                                    jobCallback.owner.startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.preferences.getSubStartDate(jobCallback.owner.getApplicationContext()));
                                    jobCallback.owner.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.preferences.getSubEndDate(jobCallback.owner.getApplicationContext()));
                                    if (jobCallback.owner.currentDate.compareTo(jobCallback.owner.startDate) >= 0 && jobCallback.owner.currentDate.compareTo(jobCallback.owner.endDate) <= 0) {
                                        jobCallback.owner.preferences.setDateBetween(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setScbscription(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setOneTimeVideoUse(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setFirstTimeSubscription(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setDeviceHaveSubscription(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.resetState();
                                    } else {
                                        (jobCallback.owner.new VerifyPurchaseTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Purchase[]) (new Purchase[]{item}));
                                    }
                                } else {
                                    response.getEntity().getContent().close();
                                    String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                                    jobCallback.owner.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                                    jobCallback.owner.startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.preferences.getSubStartDate(jobCallback.owner.getApplicationContext()));
                                    jobCallback.owner.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.preferences.getSubEndDate(jobCallback.owner.getApplicationContext()));
                                    if (jobCallback.owner.currentDate.compareTo(jobCallback.owner.startDate) >= 0 && jobCallback.owner.currentDate.compareTo(jobCallback.owner.endDate) <= 0) {
                                        jobCallback.owner.preferences.setDateBetween(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setScbscription(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setOneTimeVideoUse(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setFirstTimeSubscription(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.preferences.setDeviceHaveSubscription(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.resetState();
                                    } else {
                                        (jobCallback.owner.new VerifyPurchaseTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Purchase[]) (new Purchase[]{item}));
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in the request, the parsing or starting verification
                                // resets the owner's state instead of setting flags.
                                e.printStackTrace();
                                jobCallback.owner.resetState();
                            }
                        } else {
                            // Offline and without automatic time no current time is available, so
                            // the state is reset.
                            jobCallback.owner.resetState();
                        }
                    }
                }

                // Runs after the loop above for every purchase in the list, including those sent
                // to VerifyPurchaseTask.
                for (Purchase pending : purchases) {
                    (new Handler()).postDelayed(new Runnable() {
                        // Each acknowledgement runs one second later on a Handler of the calling
                        // thread's Looper; new Handler() needs that thread to have one.
                        public void run() {
                            // Acknowledge purchases that are not pending and not yet acknowledged
                            if (pending.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !pending.isAcknowledged()) {
                                // Only PURCHASED purchases that are not yet acknowledged are
                                // acknowledged; pending ones are skipped.
                                String token = pending.getPurchaseToken();
                                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(token).build();
                                // The result goes to AcknowledgeListener, which ignores it, so a
                                // failed acknowledgement is not retried here.
                                billingClient.acknowledgePurchase(params, new AcknowledgeListener(PurchaseManager.this));
                            }

                        }
                    }, 1000L);
                }
                return;
            // 1 is USER_CANCELED and 4 is ITEM_UNAVAILABLE; these and every other code only
            // require a non-null callback and change nothing.
            case 1:
                MyJobService.BillingCallback canceledCallback = (MyJobService.BillingCallback)callback;
                Objects.requireNonNull(canceledCallback);

                return;
            case 4:
                MyJobService.BillingCallback unavailableCallback = (MyJobService.BillingCallback)callback;
                Objects.requireNonNull(unavailableCallback);

                return;
            default:
                MyJobService.BillingCallback otherCallback = (MyJobService.BillingCallback)callback;
                Objects.requireNonNull(otherCallback);

                return;
        }
   }
}
