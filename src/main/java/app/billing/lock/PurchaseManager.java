package app.billing.lock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.briletia.child.lock.kids.parental.control.free.services.MyJobService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PurchaseManager implements d.b.a.a.r {
   public boolean ready = false;
   public Callback callback;
   public d.b.a.a.d_2 billingClient;

   public interface Callback {   }

   public PurchaseManager(Context context, Callback callback) {
      this.callback = callback;
      if (context == null) {
         throw new IllegalArgumentException("Please provide a valid Context.");
      } else {
         BillingClientImpl clientImpl = new BillingClientImpl(context, 0, 0, true, this);
         this.billingClient = clientImpl;
         Runnable queryOnConnect = new Runnable() {
            public void run() {
               PurchaseManager manager = ((MyJobService.BillingCallback) callback).owner.purchaseManager;

               QueryPurchasesTask task = new QueryPurchasesTask(manager);
               if (manager.ready) {
                  task.run();
               } else {
                  manager.billingClient.e(new BillingStartListener(manager, task));
               }

            }
         };
         clientImpl.e(new BillingStartListener(this, queryOnConnect));

      }
   }

   public void a(d.b.a.a.p result, List<Purchase> purchases) {
      int responseCode = result.a;

        switch (responseCode) {
            case 0:
                MyJobService.BillingCallback jobCallback = (MyJobService.BillingCallback)callback;

                Objects.requireNonNull(jobCallback);
                if (purchases.size() == 0) {
                    d.f.b.d.a_2.x0((Context) jobCallback.owner.getApplicationContext());
                } else {
                    for (Purchase item : purchases) {

                        if (jobCallback.owner.prefs == null) {
                            jobCallback.owner.prefs = new PrefsStore();
                        }

                        if (jobCallback.owner.prefs.getOfferPeriod(jobCallback.owner.getApplicationContext()).equalsIgnoreCase("ab")) {
                            (jobCallback.owner.new VerifyPurchaseTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Purchase[]) (new Purchase[]{item}));
                            continue;
                        }

                        String period = jobCallback.owner.prefs.getOfferPeriod(jobCallback.owner.getApplicationContext());
                        String[] itemArr = period.split("\\*");
                        jobCallback.owner.prefs.setOfferStart(jobCallback.owner.getApplicationContext(), itemArr[0]);
                        jobCallback.owner.prefs.setOfferEnd(jobCallback.owner.getApplicationContext(), itemArr[1]);

                        if (jobCallback.owner.isAutoTimeEnabled()) {
                            try {
                                // Round-trip through the format so the current time has second precision
                                String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                                jobCallback.owner.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                                jobCallback.owner.startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.prefs.getOfferStart(jobCallback.owner.getApplicationContext()));
                                jobCallback.owner.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.prefs.getOfferEnd(jobCallback.owner.getApplicationContext()));

                                if (jobCallback.owner.currentDate.compareTo(jobCallback.owner.startDate) >= 0 && jobCallback.owner.currentDate.compareTo(jobCallback.owner.endDate) <= 0) {
                                    jobCallback.owner.prefs.setPremium(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.prefs.setSubscribed(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.prefs.setAdsRemoved(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.prefs.setUnlocked(jobCallback.owner.getApplicationContext(), true);
                                    jobCallback.owner.prefs.setPurchaseVerified(jobCallback.owner.getApplicationContext(), true);


                                    jobCallback.owner.finishCheck();
                                } else {

                                    (
                                            jobCallback.owner.new VerifyPurchaseTask()
                                    ).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new Purchase[] { item }
                                    );

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (jobCallback.owner.isOnline()) {
                            try {
                                i.a.b.n response = new i.a.b.y.g.g_2().execute(new i.a.b.u.j.d_2(jobCallback.owner.prefs.getTimeUrl(jobCallback.owner.getApplicationContext())));

                                if (response.s().b == 200) {
                                    String content = d.f.b.d.a_2.B0(response.b(), "UTF-8");
                                    jobCallback.owner.currentDate = jobCallback.owner.parseServerDate(content);
                                    jobCallback.owner.startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.prefs.getOfferStart(jobCallback.owner.getApplicationContext()));
                                    jobCallback.owner.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.prefs.getOfferEnd(jobCallback.owner.getApplicationContext()));
                                    if (jobCallback.owner.currentDate.compareTo(jobCallback.owner.startDate) >= 0 && jobCallback.owner.currentDate.compareTo(jobCallback.owner.endDate) <= 0) {
                                        jobCallback.owner.prefs.setPremium(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setSubscribed(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setAdsRemoved(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setUnlocked(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setPurchaseVerified(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.finishCheck();
                                    } else {
                                        (jobCallback.owner.new VerifyPurchaseTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Purchase[]) (new Purchase[]{item}));
                                    }
                                } else {
                                    response.b().getContent().close();
                                    String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                                    jobCallback.owner.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                                    jobCallback.owner.startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.prefs.getOfferStart(jobCallback.owner.getApplicationContext()));
                                    jobCallback.owner.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(jobCallback.owner.prefs.getOfferEnd(jobCallback.owner.getApplicationContext()));
                                    if (jobCallback.owner.currentDate.compareTo(jobCallback.owner.startDate) >= 0 && jobCallback.owner.currentDate.compareTo(jobCallback.owner.endDate) <= 0) {
                                        jobCallback.owner.prefs.setPremium(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setSubscribed(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setAdsRemoved(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setUnlocked(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.prefs.setPurchaseVerified(jobCallback.owner.getApplicationContext(), true);
                                        jobCallback.owner.finishCheck();
                                    } else {
                                        (jobCallback.owner.new VerifyPurchaseTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Purchase[]) (new Purchase[]{item}));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                jobCallback.owner.finishCheck();
                            }
                        } else {
                            jobCallback.owner.finishCheck();
                        }
                    }
                }

                for (Purchase pending : purchases) {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            // Acknowledge purchases that are not pending and not yet acknowledged
                            if ((pending.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1 && !pending.c.optBoolean("acknowledged", true)) {
                                String token = pending.c();
                                d.b.a.a.a_2 params = new d.b.a.a.a_2(null);
                                params.a = null;
                                params.b = token;
                                billingClient.a(params, new AcknowledgeListener(PurchaseManager.this));
                            }

                        }
                    }, 1000L);
                }
                return;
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
