/*
 * Runs the app's main screen and decides, on start, whether the device counts as subscribed, on a
 * trial or expired. Lifecycle callbacks register and unregister broadcast receivers, choose
 * between a PIN-entry fragment and the home fragment, and create a BillingManager whose
 * purchaseListener launches either PurchaseVerifyTask, which asks the Google Play Android
 * Publisher API for a purchase's state, or SubscriptionCheckTask, which runs
 * verifySubscriptionStatus against DynamoDB tables queried by advertising id and subscription id.
 * Each check compares the current time, from the device clock when automatic time is on or from a
 * time URL otherwise, against start and end strings in dd/MM/yyyy HH:mm:ss form. Results are
 * written as PrefsStore flags and a '*'-separated ticket and published through refreshLockState.
 * The Date fields, dynamoMapper and the shared FingerprintHelper state are written from the UI
 * thread, plain threads and AsyncTask workers alike.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.models.nosql.HLTrialTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.Purchase;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.receiver.RestartReceiver;
import com.briletia.child.lock.kids.parental.control.free.receiver.ScreenOnReceiver;
import com.briletia.child.lock.kids.parental.control.free.services.Homecallservice;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;
import com.briletia.child.lock.kids.parental.control.free.services.LocalService;
import com.briletia.child.lock.kids.parental.control.free.services.MyJobService;
import com.briletia.child.lock.kids.parental.control.free.utils.MaterialBetterSpinner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.lock.callbacks.DismissClickListener;
import app.lock.callbacks.ResetFlagsClickListener;
import app.lock.callbacks.UsageAccessClickListener;
import app.lock.ui.HomeFragment;
import app.lock.ui.PinEntryFragment;
import app.lock.ui.UiRefreshRunnable;
import app.billing.lock.BillingManager;
import app.billing.lock.CrashHandler;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.billing.lock.RemoteConfigManager;
import app.billing.lock.AppLoadTask;
import app.billing.lock.LockController;

import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import app.common.util.CommonUtils;
import org.apache.http.util.EntityUtils;

/**
 * Holds the subscription and lock state for the main screen. Its checks run off the UI thread:
 * verifySubscriptionStatus inside SubscriptionCheckTask, the Play lookup inside
 * PurchaseVerifyTask, and the server-time fallbacks that checkSubscription and checkTrialStatus
 * start on new threads, so several threads can write the Date fields and prefs at once. Besides
 * the PrefsStore setters, the class writes some keys of the "MyPreferences" file directly, such as
 * "showtrial", "appcount", "newrateus", "newsubcount", "payment_faild", "videopath" and
 * "APPTIMEFORBACKGROUND".
 */
public class MainActivity extends AppCompatActivity {

  public FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Obtained from LockController.getInstance() and initialised with this activity in onCreate;
   * onResume registers its timeReceiver on the controller's context, onStop unregisters it, and
   * onBackPressed and onDestroy call disconnect().
   */
  public LockController receiverManager;
  /**
   * Created and registered in onStart only when overlay permission and recent usage stats are both
   * available. onStop and onDestroy unregister it but leave the field set, so the same instance
   * can be unregistered twice; both call sites sit in a try for that reason.
   */
  public ScreenOnReceiver screenOnReceiver;
  public RestartReceiver restartReceiver;
  /**
   * Process-wide FingerprintHelper singleton used as shared state: activity, appContext,
   * dialogOpen, refreshPending, retryCount, loadTask, localPackageManager and the BillingManager
   * kept in lockPin are all read or written through it by this class.
   */
  public FingerprintHelper appState = FingerprintHelper.getInstance();
  /**
   * True from onRestart until the next onStop. onStart uses it to tell a first start (false) from
   * a return to the activity (true), and the fragment thread in onStart shows the PIN screen only
   * when it is false.
   */
  public boolean restarted = false;
  /**
   * Wall-clock milliseconds recorded in onStop; onStart subtracts it from the current time to
   * decide whether more than 120 seconds passed since the activity was last stopped.
   */
  public long stopTime = 0L;
  /**
   * Written by the thread started in onRestart: TRUE when it launched LockActivity because a PIN
   * is set and the app is not unlocked, FALSE otherwise. After a restart, onStart considers a
   * subscription refresh only when this is TRUE.
   */
  public Boolean lockPending = Boolean.FALSE;
  public AlertDialog overlayDialog;
  /**
   * The first back press with no layer open sets this and a Handler clears it 2000 ms later; a
   * second press while it is TRUE closes the task.
   */
  public Boolean backPressed = Boolean.FALSE;
  public PrefsStore prefsHelper;
  /**
   * Built in the onPreExecute of both task classes and used by every DynamoDB query and save here,
   * so the methods that query through it rely on one of those tasks having been started first.
   */
  public DynamoDBMapper dynamoMapper;
  /**
   * Static flag set true by the startup thread in onCreate; no code in this class sets it back to
   * false.
   */
  public static boolean appStarted;
  /**
   * Only the latest task of each kind is referenced: code that starts a new PurchaseVerifyTask or
   * SubscriptionCheckTask first cancels a running one and drops the reference, and onStop and
   * onDestroy cancel both.
   */
  public PurchaseVerifyTask purchaseTask;
  public SubscriptionCheckTask checkTask;
  /**
   * Android Publisher client built in PurchaseVerifyTask.onPreExecute from a bundled service
   * credential and read in its doInBackground; if building fails the field keeps its earlier
   * value.
   */
  public AndroidPublisher publisherClient;
  public FrameLayout frameLayout;
  /**
   * currentDate, subscriptionStart and subscriptionEnd are scratch values for the window test:
   * each comparison site overwrites all three first, and the test treats both bounds as inclusive.
   */
  public Date currentDate;
  public Date subscriptionStart;
  public Date subscriptionEnd;
  /**
   * RemoteConfigManager singleton; the startup thread in onCreate fetches it again if null and
   * applies remote config only when FingerprintHelper reports a network.
   */
  public RemoteConfigManager helper = RemoteConfigManager.getInstance();

  public boolean isAutoTimeEnabled() {
    // Reads Settings.Global "auto_time" and treats any value other than "0" as enabled. When this
    // is true the checks trust the device clock; when false they fetch the time from
    // PrefsStore.getTimeUrl or raise the show-time-dialog flag instead.
    return !Settings.Global.getString(this.getContentResolver(), "auto_time").contentEquals("0");
  }

  public String getAdvertisingId(Context context) {
    // Creates a PrefsStore on demand so callers reached before prefsHelper is assigned still get
    // one. The id comes from PrefsStore.getAdvertisingId and is the hash key for the device and
    // trial table queries.
    if (this.prefsHelper == null) {
      this.prefsHelper = new PrefsStore();
    }

    return this.prefsHelper.getAdvertisingId(context);
  }

  // Converts a server time ("yyyy-MM-dd HH:mm:ss") into the app's date format
  public Date parseServerDate(String serverTime) {
    // Parses with the server pattern, formats the result with the app pattern and parses that
    // string back, so the returned Date holds the same second as the input; both patterns use the
    // default time zone, so no shift happens in between.
    SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    try {
      Date parsed = serverFormat.parse(serverTime);
      SimpleDateFormat appFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
      return appFormat.parse(appFormat.format(parsed));
    } catch (Exception e) {
      e.printStackTrace();
      // Any parse failure is printed and null is returned, so callers get no Date rather than an
      // exception from this method.
      return null;
    }
  }

  /**
   * Looks up this device's subscription from scratch. Online with automatic time, the device table
   * is queried by advertising id, each linked subscription row is copied into the ticket and
   * start/end prefs, and the clock is tested against that window; no device row hands over to
   * checkTrialStatus. Online without automatic time only raises the show-time-dialog flag.
   * Offline, the stored window is tested with the device clock when automatic time is on. Any
   * exception ends in refreshLockState, so FatchComplete is still set.
   */
  public void checkSubscription() {
    try {
      if (this.isOnline()) {
        if (this.isAutoTimeEnabled()) {
          HLDeviceTableDO deviceQuery = new HLDeviceTableDO();
          deviceQuery.setAdvId(this.getAdvertisingId(this.getApplicationContext()));
          // withConsistentRead(false) allows eventually consistent DynamoDB reads, so a row saved
          // moments before by saveSubscriptionRecords may not be returned yet.
          DynamoDBQueryExpression deviceExpression = new DynamoDBQueryExpression().withHashKeyValues(deviceQuery);
          deviceExpression.withConsistentRead(false);
          List devices = this.dynamoMapper.query(HLDeviceTableDO.class, deviceExpression);
          if (devices.size() != 0) {
            for (int deviceIndex = 0; deviceIndex < devices.size(); ++deviceIndex) {
              HLSubscriptionTableDO subscriptionQuery = new HLSubscriptionTableDO();
              subscriptionQuery.setSubId(((HLDeviceTableDO) devices.get(deviceIndex)).getSubId());
              DynamoDBQueryExpression subscriptionExpression = new DynamoDBQueryExpression().withHashKeyValues(subscriptionQuery);
              subscriptionExpression.withConsistentRead(false);
              List subscriptions = this.dynamoMapper.query(HLSubscriptionTableDO.class, subscriptionExpression);
              // A device row whose subscription id has no subscription row clears the subscription
              // and device flags and resets the ticket to "ab", the marker every ticket reader in
              // this class compares against, ignoring case, to mean no ticket.
              if (subscriptions.size() == 0) {
                this.prefsHelper.setScbscription(this, false);
                this.prefsHelper.setSubscriptionTicket(this, "ab");
                this.prefsHelper.setDeviceHaveSubscription(this, false);
                this.refreshLockState();
              } else {
                for (int subIndex = 0; subIndex < subscriptions.size(); ++subIndex) {
                  // Ticket layout is start*end*subId*sharedCount, which verifySubscriptionStatus
                  // splits on "*" into parts 0 to 3. The count is a Double appended by
                  // concatenation, so 2 is stored as "2.0". With several rows each iteration
                  // overwrites the ticket and dates, so the last row's values remain.
                  this.prefsHelper.setSubscriptionTicket(this, ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubSd() + "*" + ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubEd() + "*" + ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubId() + "*" + ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSharedCount());
                  this.prefsHelper.setSubStartDate(this.getApplicationContext(), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubSd());
                  this.prefsHelper.setSubEndDate(this.getApplicationContext(), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubEd());
                  // The setting is read again here; the else-if below runs only if automatic time
                  // now reads as off although it read as on at the outer check.
                  if (this.isAutoTimeEnabled()) {
                    try {
                      String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                      this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                      this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                      this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                      // Worked case: with an end of 10:00:00 on the last day, a clock of exactly
                      // 10:00:00 that day is still active because the bounds are inclusive, while
                      // 10:00:01 makes compareTo positive and calls applyExpiredState(TRUE).
                      // continue then skips the active-state writes for this row.
                      if (this.currentDate.compareTo(this.subscriptionStart) < 0 || this.currentDate.compareTo(this.subscriptionEnd) > 0) {
                        this.applyExpiredState(Boolean.TRUE);
                        continue;
                      }

                      // Active window: the in-window, subscription, one-time-video, first-time and
                      // device flags are set before refreshLockState, which schedules the
                      // MyJobService re-check when the subscription flag is on and the ticket is
                      // not "ab".
                      this.prefsHelper.setDateBetween(this, true);
                      this.prefsHelper.setScbscription(this, true);
                      this.prefsHelper.setOneTimeVideoUse(this, true);
                      this.prefsHelper.setFirstTimeSubscription(this, true);
                      this.prefsHelper.setDeviceHaveSubscription(this, true);

                      // Any exception from the home fragment refresh is caught and printed, so
                      // refreshLockState below still runs.
                      try {
                        HomeFragment.getHomeInstance().refreshSubscriptionState();
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      this.refreshLockState();
                    } catch (ParseException e) {
                      e.printStackTrace();
                    }
                  } else if (this.isOnline()) {
                    // The server-time fetch runs on its own thread while the loop moves on, so
                    // with several rows several threads may write the shared Date fields and prefs
                    // in any order.
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        Boolean expired = Boolean.TRUE;
                        try {
                          // A 200 response body is taken as the server time in yyyy-MM-dd HH:mm:ss
                          // form and converted by parseServerDate; inside the window the flags are
                          // set and the thread returns, otherwise applyExpiredState(TRUE) picks
                          // between the offer-expired and subscription-end flags.
                          org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(MainActivity.this.prefsHelper.getTimeUrl(MainActivity.this.getApplicationContext())));
                          if (response.getStatusLine().getStatusCode() == 200) {
                            String serverTime = EntityUtils.toString(response.getEntity(), "UTF-8");
                            MainActivity.this.currentDate = MainActivity.this.parseServerDate(serverTime);
                            MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                            MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                            if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                              MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                              MainActivity.this.refreshLockState();
                              return;
                            }

                            MainActivity.this.applyExpiredState(expired);
                          } else {
                            // Any other status closes the response body and falls back to the
                            // device clock; on this path an active window does not write the
                            // one-time-video flag.
                            response.getEntity().getContent().close();
                            String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                            MainActivity.this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                            MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                            MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                            if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                              MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                              MainActivity.this.refreshLockState();
                              return;
                            }

                            MainActivity.this.applyExpiredState(expired);
                          }
                        } catch (Exception e) {
                          try {
                            e.printStackTrace();
                          } catch (Exception e2) {
                            e2.printStackTrace();
                          }
                        }
                      }
                    }).start();
                  }
                }
              }
            }
          } else {
            // No device row links this advertising id to a subscription, so the trial table is
            // checked instead.
            this.checkTrialStatus();
          }
        } else {
          // Online but automatic time is off: nothing is queried, the show-time-dialog flag is
          // raised and refreshLockState publishes it.
          this.prefsHelper.setShowTimeDialog(this, true);
          this.refreshLockState();
        }
      } else if (this.isAutoTimeEnabled()) {
        // Offline with automatic time: the start and end last saved in prefs are tested against
        // the device clock. Outside the window applyExpiredState(FALSE) runs, which, unless a
        // grace period is active, clears the subscription flags and resets the ticket.
        try {
          String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
          this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
          this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
          this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
          if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
            this.prefsHelper.setDateBetween(this, true);
            this.prefsHelper.setScbscription(this, true);
            this.prefsHelper.setOneTimeVideoUse(this, true);
            this.prefsHelper.setFirstTimeSubscription(this, true);
            this.prefsHelper.setDeviceHaveSubscription(this, true);
            this.refreshLockState();
          } else {
            this.applyExpiredState(Boolean.FALSE);
          }
        } catch (ParseException e) {
          e.printStackTrace();
          this.refreshLockState();
        }
      } else {
        this.prefsHelper.setShowTimeDialog(this, true);
        this.refreshLockState();
      }
    } catch (Exception e) {
      // Any exception, including one from the DynamoDB queries or from an unparseable stored date
      // string, is printed and refreshLockState still runs.
      e.printStackTrace();
      this.refreshLockState();
    }
  }

  // Checks connectivity by opening a socket to a public DNS server
  public boolean isOnline() {
    // permitAll lifts StrictMode's network-on-main-thread check for the calling thread, so the
    // socket connect below does not throw when called on the main thread; the relaxed policy stays
    // set on that thread afterwards.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

    try {
      Socket socket = new Socket();
      // Online means a TCP connect to KidslockApp.probeHost on probePort completes within 1500 ms;
      // any IOException, a timeout included, counts as offline. Each call opens a fresh
      // connection, and several methods here call it more than once per check.
      socket.connect(new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort), 1500);
      socket.close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Records that the current window is not active. Online, all JobScheduler jobs of the app are
   * cancelled and one outcome is written: grace period sets offer-expired; otherwise showExpired
   * TRUE sets subscription-end, and FALSE clears the subscription and device flags and resets the
   * ticket to "ab". Offline with automatic time on, the stored window is tested once more and an
   * in-window clock restores the active flags instead. Offline without automatic time, only the
   * show-time-dialog flag is raised.
   */
  public void applyExpiredState(Boolean showExpired) {
    if (this.isOnline()) {
      // cancelAll removes every job this app has scheduled, including the MyJobService re-check
      // that refreshLockState schedules while the subscription is active.
      this.getApplicationContext().getSystemService(JobScheduler.class).cancelAll();
      // The grace-period check comes first, so during a grace period neither the subscription-end
      // flag nor the reset is written.
      if (this.prefsHelper.isInGracePeriod(this)) {
        this.prefsHelper.setOfferExpired(this, true);
      } else if (showExpired) {
        this.prefsHelper.setSubscriptionEnd(this, true);
      } else {
        this.prefsHelper.setScbscription(this, false);
        this.prefsHelper.setSubscriptionTicket(this, "ab");
        this.prefsHelper.setDeviceHaveSubscription(this, false);
      }

      this.refreshLockState();
    } else if (this.isAutoTimeEnabled()) {
      // The offline re-test uses fresh local Date values rather than the shared fields; any
      // exception here, such as an unparseable stored date, raises the show-time-dialog flag.
      try {
        String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        Date nowDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
        Date startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
        Date endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
        if (nowDate.compareTo(startDate) >= 0 && nowDate.compareTo(endDate) <= 0) {
          this.prefsHelper.setDateBetween(this, true);
          this.prefsHelper.setScbscription(this, true);
          this.prefsHelper.setOneTimeVideoUse(this, true);
          this.prefsHelper.setFirstTimeSubscription(this, true);
          this.prefsHelper.setDeviceHaveSubscription(this, true);
          this.refreshLockState();
        } else {
          this.getApplicationContext().getSystemService(JobScheduler.class).cancelAll();
          if (this.prefsHelper.isInGracePeriod(this)) {
            this.prefsHelper.setOfferExpired(this, true);
          } else if (showExpired) {
            this.prefsHelper.setSubscriptionEnd(this, true);
          } else {
            this.prefsHelper.setScbscription(this, false);
            this.prefsHelper.setSubscriptionTicket(this, "ab");
            this.prefsHelper.setDeviceHaveSubscription(this, false);
          }

          this.refreshLockState();
        }
      } catch (Exception e) {
        this.prefsHelper.setShowTimeDialog(this, true);
        this.refreshLockState();
        e.printStackTrace();
      }
    } else {
      this.prefsHelper.setShowTimeDialog(this, true);
      this.refreshLockState();
    }
  }

  /**
   * Shows the not-set message and marks FingerprintHelper.dialogOpen while it is up; onStart
   * defers a subscription refresh while dialogOpen is true.
   */
  public final void showVideoNotSetDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    String message = this.getResources().getString(R.string.videonotsetmsg);
    builder.setMessage(message);
    builder.setCancelable(true);
    builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Only the OK button clears dialogOpen; the dialog is cancelable, and closing it another
        // way leaves the flag set.
        FingerprintHelper.getInstance().dialogOpen = false;
        dialog.dismiss();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.setTitle(this.getResources().getString(R.string.notset));
    dialog.show();
    FingerprintHelper.getInstance().dialogOpen = true;
  }

  /**
   * Decides whether the device is on an active trial. The trial path runs only when PrefsStore
   * reports the trial is not blocked and the remote trial length is above zero; otherwise the
   * trial ticket is reset to "ab". Online with automatic time, the trial table is queried by
   * advertising id and each record's dates and ticket are written, with device-time and
   * server-time branches like checkSubscription. An active trial sets only the in-window,
   * subscription and one-time-video flags, not the first-time or device-subscription flags.
   */
  public final void checkTrialStatus() {
    Boolean expired = Boolean.TRUE;
    if (!this.prefsHelper.isTrialBlocked(this) && this.prefsHelper.getTrialDaysRemote(this) > 0) {
      if (this.isOnline()) {
        if (this.isAutoTimeEnabled()) {
          try {
            HLTrialTableDO trialQuery = new HLTrialTableDO();
            trialQuery.setTriAdvId(this.getAdvertisingId(this.getApplicationContext()));
            DynamoDBQueryExpression expression = new DynamoDBQueryExpression().withHashKeyValues(trialQuery);
            expression.withConsistentRead(false);
            // Query, parse and other failures in this block are printed only; unlike
            // checkSubscription, no refreshLockState follows an exception here.
            List trials = this.dynamoMapper.query(HLTrialTableDO.class, expression);
            // No trial row for this advertising id: "showtrial" is set true directly in the
            // "MyPreferences" file rather than through PrefsStore, and no trial dates are written.
            if (trials.size() == 0) {
              SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
              editor.putBoolean("showtrial", true);
              editor.apply();
              this.refreshLockState();
            } else {
              for (int trialIndex = 0; trialIndex < trials.size(); ++trialIndex) {
                this.prefsHelper.setStartDate(this.getApplicationContext(), ((HLTrialTableDO) trials.get(trialIndex)).getTriDevSd());
                this.prefsHelper.setEndDate(this.getApplicationContext(), ((HLTrialTableDO) trials.get(trialIndex)).getTriDevEd());
                // Trial ticket layout is start*end*shareVal, three parts, unlike the four-part
                // subscription ticket. With several records each iteration overwrites the dates
                // and ticket.
                this.prefsHelper.setTrialTicket(this, ((HLTrialTableDO) trials.get(trialIndex)).getTriDevSd() + "*" + ((HLTrialTableDO) trials.get(trialIndex)).getTriDevEd() + "*" + ((HLTrialTableDO) trials.get(trialIndex)).getTriShareVal());
                if (this.isAutoTimeEnabled()) {
                  try {
                    String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                    this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                    this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getStartDate(this.getApplicationContext()));
                    this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getEndDate(this.getApplicationContext()));
                    // Outside the trial window: renewal is offered only when the record's renew
                    // value is not exactly 1.0, so 1.0 marks a trial that cannot be renewed while
                    // 0.0 or any other value sets renewable true. The subscription flag is cleared
                    // and the trial marked expired before continue moves to the next record.
                    if (this.currentDate.compareTo(this.subscriptionStart) < 0 || this.currentDate.compareTo(this.subscriptionEnd) > 0) {
                      if (((HLTrialTableDO) trials.get(trialIndex)).getTriRenewVal().doubleValue() == 1.0) {
                        this.prefsHelper.setTrialRenewable(this.getApplicationContext(), false);
                      } else {
                        this.prefsHelper.setTrialRenewable(this.getApplicationContext(), true);
                      }

                      this.prefsHelper.setScbscription(this, false);
                      this.prefsHelper.setTrialExpired(this, expired);
                      this.refreshLockState();
                      continue;
                    }

                    // Inside the window; HomeFragment.homeInstance is read directly and its
                    // refresh skipped when null.
                    this.prefsHelper.setDateBetween(this, true);
                    this.prefsHelper.setScbscription(this, true);
                    this.prefsHelper.setOneTimeVideoUse(this, true);

                    try {
                      HomeFragment home = HomeFragment.homeInstance;
                      if (home != null) {
                        home.refreshSubscriptionState();
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }

                    this.refreshLockState();
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                } else if (this.isOnline()) {
                  // trialIndex is copied into a final local so the thread can read the matching
                  // record after the loop has moved on.
                  final int index = trialIndex;
                  new Thread(new Runnable() {
                    @Override
                    public void run() {
                      Boolean trialExpired = Boolean.TRUE;
                      try {
                        org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(MainActivity.this.prefsHelper.getTimeUrl(MainActivity.this.getApplicationContext())));
                        if (response.getStatusLine().getStatusCode() == 200) {
                          // On 200 this branch takes the time from the response's Date header,
                          // where the subscription branches read the body through parseServerDate,
                          // and parses it with the app pattern; a ParseException lands in the
                          // catch below and the thread ends without writing flags.
                          String value = response.getFirstHeader("Date").getValue();
                          MainActivity.this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(value);
                          MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getStartDate(MainActivity.this.getApplicationContext()));
                          MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getEndDate(MainActivity.this.getApplicationContext()));
                          if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                            MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                            MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                            MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                            MainActivity.this.refreshLockState();
                            return;
                          }

                          if (((HLTrialTableDO) trials.get(index)).getTriRenewVal().doubleValue() == 1.0) {
                            MainActivity.this.prefsHelper.setTrialRenewable(MainActivity.this.getApplicationContext(), false);
                          } else {
                            MainActivity.this.prefsHelper.setTrialRenewable(MainActivity.this.getApplicationContext(), true);
                          }

                          MainActivity.this.prefsHelper.setScbscription(MainActivity.this, false);
                          MainActivity.this.prefsHelper.setTrialExpired(MainActivity.this, trialExpired);
                          MainActivity.this.refreshLockState();
                        } else {
                          response.getEntity().getContent().close();
                          String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                          MainActivity.this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                          MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getStartDate(MainActivity.this.getApplicationContext()));
                          MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getEndDate(MainActivity.this.getApplicationContext()));
                          if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                            MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                            MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                            MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                            MainActivity.this.refreshLockState();
                            return;
                          }

                          // In this non-200 branch renewability comes from the stored trial ticket
                          // rather than the record's renew value: false when the ticket already
                          // reads "ab", true otherwise; the ticket is then reset to "ab".
                          if (MainActivity.this.prefsHelper.getTrialTicket(MainActivity.this).equalsIgnoreCase("ab")) {
                            MainActivity.this.prefsHelper.setTrialRenewable(MainActivity.this.getApplicationContext(), false);
                          } else {
                            MainActivity.this.prefsHelper.setTrialRenewable(MainActivity.this.getApplicationContext(), true);
                          }

                          MainActivity.this.prefsHelper.setTrialTicket(MainActivity.this, "ab");
                          MainActivity.this.prefsHelper.setScbscription(MainActivity.this, false);
                          MainActivity.this.prefsHelper.setTrialExpired(MainActivity.this, trialExpired);
                          MainActivity.this.refreshLockState();
                        }
                      } catch (Exception e) {
                        try {
                          e.printStackTrace();
                        } catch (Exception e2) {
                          e2.printStackTrace();
                        }
                      }
                    }
                  }).start();
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // Online but automatic time is off: no query, only the show-time-dialog flag.
          this.prefsHelper.setShowTimeDialog(this, true);
          this.refreshLockState();
        }
      } else if (this.isAutoTimeEnabled()) {
        // Offline with automatic time: the trial start and end saved in prefs are tested against
        // the device clock, and an expired trial is set not renewable on this path.
        try {
          String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
          this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
          this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getStartDate(this.getApplicationContext()));
          this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getEndDate(this.getApplicationContext()));
          if (this.currentDate.compareTo(this.subscriptionStart) < 0 || this.currentDate.compareTo(this.subscriptionEnd) > 0) {
            this.prefsHelper.setTrialRenewable(this.getApplicationContext(), false);
            this.prefsHelper.setScbscription(this, false);
            this.prefsHelper.setTrialExpired(this, expired);
            this.refreshLockState();
            return;
          }

          this.prefsHelper.setDateBetween(this, true);
          this.prefsHelper.setScbscription(this, true);
          this.prefsHelper.setOneTimeVideoUse(this, true);
          this.refreshLockState();
        } catch (ParseException e) {
          e.printStackTrace();
          return;
        }

        // Reached only after the in-window case, since the out-of-window and parse-failure
        // branches return first.
        try {
          HomeFragment home = HomeFragment.homeInstance;
          if (home != null) {
            home.refreshSubscriptionState();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        this.prefsHelper.setShowTimeDialog(this, true);
        this.refreshLockState();
      }
    } else {
      // Trial blocked or no remote trial days: the trial ticket is reset to the "ab" marker and
      // the state published.
      this.prefsHelper.setTrialTicket(this, "ab");
      this.refreshLockState();
    }
  }

  /**
   * Counts app launches for the rate-us and subscribe prompts and runs only when getHelpMainScreen
   * is true. If the skip flag is set, this launch is not counted and the flag is cleared so the
   * next one is; otherwise "appcount" grows by one and each prompt counter grows once the count
   * passes its limit. The launch-counted flag is cleared at the end either way.
   */
  public final void updateAppLaunchCounters() {
    if (this.prefsHelper.getHelpMainScreen(this)) {
      if (!this.prefsHelper.isLaunchCountSkipped(this)) {
        this.prefsHelper.setFirstLaunchToday(this, false);
        int appCount = this.prefsHelper.getAppCount(this) + 1;
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt("appcount", appCount);
        editor.apply();
        // The limit is the second-to-last entry of the comma-separated frequency. Example:
        // "2,5,10,20" gives four entries, index 2 is 10, so "newrateus" grows on each counted
        // launch once appcount reaches 11. The frequency needs at least two entries and no spaces
        // around commas, because get with a negative index or parseInt on " 10" throws.
        ArrayList rateUsSteps = new ArrayList<>(Arrays.asList(this.prefsHelper.getRateUsFrequency(this).trim().split(",")));
        int rateUsLimit = Integer.parseInt((String) rateUsSteps.get(rateUsSteps.size() - 2));
        if (this.prefsHelper.getAppCount(this) > rateUsLimit) {
          int rateUsCount = this.prefsHelper.getNewRateUs(this) + 1;
          SharedPreferences.Editor rateUsEditor = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
          rateUsEditor.putInt("newrateus", rateUsCount);
          rateUsEditor.apply();
        }

        // Same rule for the subscribe prompt: the limit is the second-to-last entry of its own
        // frequency, and "newsubcount" grows by one per counted launch beyond it.
        ArrayList subscribeSteps = new ArrayList<>(Arrays.asList(this.prefsHelper.getSubscriptionPopUpFrequency(this).trim().split(",")));
        int subscribeLimit = Integer.parseInt((String) subscribeSteps.get(subscribeSteps.size() - 2));
        if (this.prefsHelper.getAppCount(this) > subscribeLimit) {
          int subscribeCount = this.prefsHelper.getNewSubCount(this) + 1;
          SharedPreferences.Editor subscribeEditor = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
          subscribeEditor.putInt("newsubcount", subscribeCount);
          subscribeEditor.apply();
        }
      } else {
        this.prefsHelper.setLaunchCountSkipped(this, false);
      }

      this.prefsHelper.setLaunchCounted(this, false);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Action 0 is ACTION_DOWN: a press outside the focused MaterialBetterSpinner's visible
    // rectangle clears its focus and closes the home fragment's drop-down, then the event is
    // dispatched normally so the touched view still receives it.
    if (event.getAction() == 0) {
      View currentFocus = this.getCurrentFocus();
      if (currentFocus instanceof MaterialBetterSpinner) {
        Rect rect = new Rect();
        currentFocus.getGlobalVisibleRect(rect);
        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
          currentFocus.clearFocus();
          if (HomeFragment.getHomeInstance().dropDownSpinner != null) {
            HomeFragment.getHomeInstance().dropDownSpinner.dismissDropDown();
          }
        }
      }
    }

    return super.dispatchTouchEvent(event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 500 returns a picked video; its path is resolved through TrimActivity.getVideoPath
    // and opened with MediaMetadataRetriever first, so a null path or a file the retriever cannot
    // read ends in the not-set dialog instead of launching TrimActivity with request 151.
    if (requestCode == 500) {
      if (data != null) {
        Uri uri = data.getData();
        if (uri == null) {
          return;
        }

        String path = TrimActivity.getVideoPath(this, uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
          retriever.setDataSource(path);
          if (path != null) {
            Intent trimIntent = new Intent(this, TrimActivity.class);
            trimIntent.putExtra("EXTRA_VIDEO_PATH", path);
            this.startActivityForResult(trimIntent, 151);
          }
        } catch (Exception e) {
          this.showVideoNotSetDialog();
        }
      }
    } else if (requestCode == 1122) {
      // Request 1122: if automatic time is still off and "other_device_sub" is 1, the
      // show-time-dialog flag is raised again; a missing key counts as 0.
      if (!this.isAutoTimeEnabled()) {
        SharedPreferences preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        int otherDeviceSub = preferences.contains("other_device_sub") ? preferences.getInt("other_device_sub", 0) : 0;
        if (otherDeviceSub == 1) {
          this.prefsHelper.setShowTimeDialog(this, true);
        }
      }
    } else if (requestCode != 150 && requestCode == 151) {
      // Request 151 is the trim result. TrimActivity reports through its static trimActive and
      // loadFailed flags, which are reset here so one result is not handled twice; success saves
      // the trimmed path as "videopath" with "videoset" true and shows a success dialog with
      // dialogOpen set.
      if (TrimActivity.trimActive) {
        TrimActivity.trimActive = false;
        this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("videopath", data.getStringExtra("EXTRA_VIDEO_PATH")).putBoolean("videoset", true).apply();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = this.getResources().getString(R.string.customsetsuccessfully);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(this.getResources().getString(R.string.ok), new DismissClickListener(this));
        builder.create().show();
        FingerprintHelper.getInstance().dialogOpen = true;
      } else if (TrimActivity.loadFailed) {
        TrimActivity.loadFailed = false;
        this.showVideoNotSetDialog();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes the topmost open layer first, checked in order: subscription overlay, video
    // overlay, usage overlay, then the home drop-down; each clears dialogOpen and consumes the
    // press.
    HomeFragment home = HomeFragment.getHomeInstance();
    if (home != null) {
      RelativeLayout overlay = HomeFragment.subscriptionOverlay;
      if (overlay != null && overlay.isShown()) {
        HomeFragment.subscriptionOverlay.dismiss();
        this.appState.dialogOpen = false;
        return;
      }

      overlay = HomeFragment.videoOverlay;
      if (overlay != null && overlay.isShown()) {
        HomeFragment.videoOverlay.dismiss();
        this.appState.dialogOpen = false;
        return;
      }

      overlay = HomeFragment.usageOverlay;
      if (overlay != null && overlay.isShown()) {
        HomeFragment.usageOverlay.dismiss();
        this.appState.dialogOpen = false;
        return;
      }

      MaterialBetterSpinner spinner = home.dropDownSpinner;
      if (spinner != null && spinner.dropDownOpen) {
        spinner.dismissDropDown();
        this.appState.dialogOpen = false;
        return;
      }
    }

    // With no layer open, two presses within 2000 ms leave: the second disconnects the
    // LockController, drops the static home instance and removes the task.
    if (this.backPressed) {
      this.receiverManager.disconnect();
      HomeFragment.homeInstance = null;
      this.finishAndRemoveTask();
    } else {
      this.backPressed = Boolean.TRUE;
      Toast.makeText(this, this.getApplicationContext().getResources().getString(R.string.press_again), Toast.LENGTH_SHORT).show();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          MainActivity.this.backPressed = Boolean.FALSE;
        }
      }, 2000L);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // fontScale is pinned to 1.0 and scaledDensity set equal to density, so sp text sizes render
    // like dp and ignore the system font size; this runs before setContentView so the inflated
    // layout already uses it.
    WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    Configuration configuration = this.getResources().getConfiguration();
    configuration.fontScale = 1.0F;
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    metrics.scaledDensity = configuration.fontScale * metrics.density;
    this.getResources().updateConfiguration(configuration, metrics);
    this.setContentView(R.layout.activity_main);
    this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    this.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    // Turns on Crashlytics data collection
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    // prefsHelper and the shared appState references are assigned before the thread below, or any
    // later callback, reads them.
    this.prefsHelper = new PrefsStore();
    this.appState.activity = this;
    this.receiverManager = LockController.getInstance();
    // The controller is initialised with this activity here; onResume later registers the
    // controller's timeReceiver on its context.
    this.receiverManager.init(this);
    this.frameLayout = (FrameLayout) this.findViewById(R.id.framelayout);
    this.appState.appContext = this;
    // Startup work off the UI thread: caches the PackageManager, clears dialogOpen and the
    // in-window flag, drops the static timer dialog, sets appStarted, and applies remote config
    // only when FingerprintHelper reports a network.
    new Thread(new Runnable() {
      @Override
      public void run() {
        MainActivity.this.appState.localPackageManager = MainActivity.this.getPackageManager();
        MainActivity.this.appState.dialogOpen = false;
        // The in-window flag starts each session false and becomes true again when a check in this
        // session finds the window active.
        MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, false);
        HomeFragment.timerDialog = null;
        MainActivity.appStarted = true;
        if (MainActivity.this.appState.isNetworkAvailable(MainActivity.this)) {
          if (MainActivity.this.helper == null) {
            MainActivity.this.helper = RemoteConfigManager.getInstance();
          }

          MainActivity.this.helper.applyRemoteConfig(MainActivity.this, MainActivity.this.getApplicationContext());
        }
      }
    }).start();
    // Installs CrashHandler as the default handler for uncaught exceptions on all threads,
    // replacing the previous default handler.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    // Initialises the Facebook SDK and starts its app-event logging for this application.
    FacebookSdk.sdkInitialize(this.getApplicationContext());
    AppEventsLogger.activateApp(this.getApplication(), null);
  }

  @Override
  public void onDestroy() {
    // Tears down state that outlives the activity: the foreground flag, retry count, static home
    // instance and image loader reference, then the two tasks and the billing connection, so code
    // reading appState.activity no longer gets this activity.
    KidslockApp.inForeground = false;
    FingerprintHelper state = this.appState;
    state.retryCount = 0;
    HomeFragment.homeInstance = null;
    FingerprintHelper.picasso = null;
    state.activity = null;
    AsyncTask verifyTask = this.purchaseTask;
    if (verifyTask != null) {
      verifyTask.cancel(true);
      this.purchaseTask = null;
    }

    AsyncTask subscriptionTask = this.checkTask;
    if (subscriptionTask != null) {
      subscriptionTask.cancel(true);
      this.checkTask = null;
    }

    // endConnection closes the Play Billing client held by the BillingManager in appState.lockPin;
    // onStart builds a new one on its next refresh.
    BillingManager billingManager = this.appState.lockPin;
    if (billingManager != null) {
      billingManager.billingClient.endConnection();
      this.appState.lockPin = null;
    }

    SharedPreferences preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    // The controller is disconnected and the app marked not opened unless "transactivityshow" is
    // true; a missing key behaves like false.
    if (!preferences.contains("transactivityshow") || !preferences.getBoolean("transactivityshow", false)) {
      this.prefsHelper.setAppOpened(this, false);
      this.receiverManager.disconnect();
    }

    // onStop normally unregisters these receivers already and leaves the fields set, so
    // unregistering again throws IllegalArgumentException; the try catches and prints it.
    try {
      ScreenOnReceiver screenReceiver = this.screenOnReceiver;
      if (screenReceiver != null) {
        this.unregisterReceiver(screenReceiver);
      }

      RestartReceiver bootReceiver = this.restartReceiver;
      if (bootReceiver != null) {
        this.unregisterReceiver(bootReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // exitFlag is cleared on each pause; the onRestart thread and the onStart fragment thread read
    // it to decide whether to show the lock.
    LockActivity.exitFlag = false;
    Dialog dialog = this.overlayDialog;
    if (dialog != null) {
      if (dialog.isShowing()) {
        this.overlayDialog.dismiss();
      }

      this.overlayDialog = null;
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
    // restarted stays true until onStop, telling onStart this is a return rather than a first
    // start.
    this.restarted = true;
    // When a PIN is set and a home fragment exists, each of the three overlays is dismissed if
    // showing and its static reference cleared; the subscription and video overlays are also set
    // to GONE first.
    if (this.prefsHelper.getPinSet(this) && HomeFragment.homeInstance != null) {
      RelativeLayout overlay = HomeFragment.subscriptionOverlay;
      if (overlay != null) {
        if (HomeFragment.subscriptionOverlay.isShown()) {
          HomeFragment.subscriptionOverlay.dismiss();
          this.appState.dialogOpen = false;
        }
        overlay.setVisibility(View.GONE);

        HomeFragment.subscriptionOverlay = null;
      }

      overlay = HomeFragment.videoOverlay;
      if (overlay != null) {
        if (HomeFragment.videoOverlay.isShown()) {
          HomeFragment.videoOverlay.dismiss();
          this.appState.dialogOpen = false;
        }
        overlay.setVisibility(View.GONE);

        HomeFragment.videoOverlay = null;
      }

      overlay = HomeFragment.usageOverlay;
      if (overlay != null) {
        if (overlay.isShown()) {
          HomeFragment.usageOverlay.dismiss();
          this.appState.dialogOpen = false;
        }

        HomeFragment.usageOverlay = null;
      }
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        // Starts LockActivity in a new task unless exitFlag is set, no PIN is set, or the app is
        // already unlocked; lockPending records which case applied for onStart to read.
        if (!LockActivity.exitFlag && MainActivity.this.prefsHelper.getPinSet(MainActivity.this) && !MainActivity.this.prefsHelper.isUnlocked(MainActivity.this)) {
          MainActivity.this.lockPending = Boolean.TRUE;
          Intent intent = new Intent(MainActivity.this, LockActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          MainActivity.this.startActivity(intent);
          return;
        }

        MainActivity.this.lockPending = Boolean.FALSE;
      }
    }).start();
  }

  @Override
  public void onResume() {
    super.onResume();
    LockController controller = this.receiverManager;
    try {
      // Registers the controller's timeReceiver for the custom "Time_change_event" action; any
      // exception is printed and resume continues.
      controller.context.registerReceiver(controller.timeReceiver, new IntentFilter("Time_change_event"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    boolean wasInForeground = KidslockApp.inForeground;
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Background work on resume: marks the app in the foreground, records fingerprint hardware
        // in prefs, and starts KidslockAppservices when background running is allowed and the
        // service is not in getRunningServices' list.
        KidslockApp.inForeground = true;
        if (MainActivity.this.appState.isFingerprintHardwareDetected(MainActivity.this)) {
          MainActivity.this.prefsHelper.setFingerprint(MainActivity.this, true);
        }
        boolean serviceRunning = false;

        ActivityManager activityManager = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
          // The service is matched by a literal class-name string, so moving or renaming
          // KidslockAppservices makes it look stopped and it is started on each resume.
          if ("com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices".equalsIgnoreCase(info.service.getClassName())) {
            serviceRunning = true;
            break;
          }
        }

        if (MainActivity.this.prefsHelper.getAllowBackground(MainActivity.this) && !serviceRunning) {
          MainActivity.this.startService(new Intent(MainActivity.this, KidslockAppservices.class));
        }
      }
    }).start();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentState) {
  }

  @Override
  public void onStart() {
    super.onStart();
    // Points the shared state back at this activity on each start, since onDestroy clears it.
    this.appState.activity = this;
    Boolean canMonitor;
    // canMonitor is true only when overlay permission is granted and usage stats for the last 60
    // seconds are non-null and non-empty; an empty list is read as usage access not being
    // available.
    if (!Settings.canDrawOverlays(this)) {
      canMonitor = Boolean.FALSE;
    } else {
      UsageStatsManager usageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
      Date now = new Date();
      List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now.getTime() - 60000L, now.getTime());
      canMonitor = stats != null && !stats.isEmpty();
    }

    // Screen on/off and boot, reboot and user-present receivers are registered at runtime only
    // when canMonitor is true; onStop unregisters them.
    if (canMonitor) {
      this.screenOnReceiver = new ScreenOnReceiver();
      IntentFilter screenFilter = new IntentFilter();
      screenFilter.addAction("android.intent.action.SCREEN_ON");
      screenFilter.addAction("android.intent.action.SCREEN_OFF");
      this.registerReceiver(this.screenOnReceiver, screenFilter);
      this.restartReceiver = new RestartReceiver();
      IntentFilter restartFilter = new IntentFilter();
      restartFilter.addAction("android.intent.action.BOOT_COMPLETED");
      restartFilter.addAction("android.intent.action.REBOOT");
      restartFilter.addAction("android.intent.action.USER_PRESENT");
      this.registerReceiver(this.restartReceiver, restartFilter);
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        // AppLoadTask is started on the thread-pool executor only when appState.loadTask is null.
        if (MainActivity.this.appState.loadTask == null) {
          new AppLoadTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
      }
    }).start();
    if (this.getIntent().getExtras() != null) {
      String overlayExtra = this.getIntent().getExtras().getString("Localserviceoverlay");
      // An extra "Localserviceoverlay" equal to "overlay", in any case, asks for the usage-access
      // prompt; it is shown only when the usage dialog is not disabled and the last minute's usage
      // stats are empty, and LocalService is started first.
      if (overlayExtra != null && overlayExtra.equalsIgnoreCase("overlay") && !this.prefsHelper.isUsageDialogDisabled(this)) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
        Date now = new Date();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now.getTime() - 60000L, now.getTime());
        if (stats == null || stats.isEmpty()) {
          try {
            this.startService(new Intent(this, LocalService.class));
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Only one overlayDialog is kept: an existing one is dismissed before the new
          // non-cancelable prompt replaces it, and dialogOpen is set so a refresh is deferred
          // while it is up.
          Dialog dialog = this.overlayDialog;
          if (dialog != null) {
            if (dialog.isShowing()) {
              this.overlayDialog.dismiss();
            }

            this.overlayDialog = null;
          }

          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          Spanned message = Html.fromHtml(this.getResources().getString(R.string.usage_msg));
          builder.setMessage(message);
          builder.setCancelable(false);
          builder.setPositiveButton(this.getResources().getString(R.string.allow), new UsageAccessClickListener(this));
          builder.setNegativeButton(this.getResources().getString(R.string.dismiss), new ResetFlagsClickListener(this));
          this.overlayDialog = builder.create();
          this.overlayDialog.setTitle(this.getResources().getString(R.string.usage_title));
          this.overlayDialog.show();
          this.appState.dialogOpen = true;
        }
      }
    }

    // Refresh logic runs only when background running is not allowed and onboarding is not
    // pending. A first start always rebuilds the tasks and billing manager; a restart rebuilds
    // only when lockPending is TRUE and either more than 120 seconds passed since onStop with no
    // dialog open, or a refresh was deferred earlier and no dialog is open now.
    if (!this.prefsHelper.getAllowBackground(this) && !this.prefsHelper.isOnboardingPending(this.getApplicationContext())) {
      if (this.restarted) {
        if (this.lockPending) {
          // Elapsed seconds: the millisecond difference is cast to int before dividing by 1000.
          // Example: 150000 ms gives 150, which is above 120, so a refresh is due; 90000 ms gives
          // 90 and only a deferred refresh can run. A gap beyond Integer.MAX_VALUE milliseconds,
          // about 24.8 days, wraps negative.
          if ((int) (System.currentTimeMillis() - this.stopTime) / 1000 > 120) {
            FingerprintHelper state = this.appState;
            // A dialog is up, so the refresh is deferred through refreshPending and picked up by a
            // later start once dialogOpen is false.
            if (!state.dialogOpen) {
              HomeFragment home = HomeFragment.homeInstance;
              state.refreshPending = false;
              AsyncTask subscriptionTask = this.checkTask;
              if (subscriptionTask != null && subscriptionTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.checkTask.cancel(true);
                this.checkTask = null;
              }

              AsyncTask verifyTask = this.purchaseTask;
              if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.purchaseTask.cancel(true);
                this.purchaseTask = null;
              }

              // These tasks are only constructed here; execution happens in purchaseListener and
              // handlePurchase, which build their own instances once the BillingManager created
              // next reports purchases to the listener.
              this.checkTask = new SubscriptionCheckTask();
              this.purchaseTask = new PurchaseVerifyTask();
              this.appState.lockPin = new BillingManager(this, this.purchaseListener);
              this.updateAppLaunchCounters();
            } else {
              state.refreshPending = true;
            }
          } else {
            FingerprintHelper state = this.appState;
            if (state.refreshPending && !state.dialogOpen) {
              state.refreshPending = false;
              AsyncTask subscriptionTask = this.checkTask;
              if (subscriptionTask != null && subscriptionTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.checkTask.cancel(true);
                this.checkTask = null;
              }

              AsyncTask verifyTask = this.purchaseTask;
              if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.purchaseTask.cancel(true);
                this.purchaseTask = null;
              }

              this.checkTask = new SubscriptionCheckTask();
              this.purchaseTask = new PurchaseVerifyTask();
              this.appState.lockPin = new BillingManager(this, this.purchaseListener);
              this.updateAppLaunchCounters();
            }
          }
        }
      } else {
        // First start: the launch-counted flag is cleared before the rebuild, then
        // updateAppLaunchCounters may count this launch.
        this.prefsHelper.setLaunchCounted(this, false);
        AsyncTask subscriptionTask = this.checkTask;
        if (subscriptionTask != null && subscriptionTask.getStatus() == AsyncTask.Status.RUNNING) {
          this.checkTask.cancel(true);
          this.checkTask = null;
        }

        AsyncTask verifyTask = this.purchaseTask;
        if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
          this.purchaseTask.cancel(true);
          this.purchaseTask = null;
        }

        this.checkTask = new SubscriptionCheckTask();
        this.purchaseTask = new PurchaseVerifyTask();
        this.appState.lockPin = new BillingManager(this, this.purchaseListener);
        this.updateAppLaunchCounters();
      }
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Chooses the fragment off the UI thread: when the app is not unlocked and exitFlag is
        // false, a first start shows a fresh PinEntryFragment tagged "pattern" and a restart adds
        // nothing.
        if (!MainActivity.this.prefsHelper.isUnlocked(MainActivity.this) && !LockActivity.exitFlag) {
          if (!MainActivity.this.restarted) {
            PinEntryFragment.instance = null;
            PinEntryFragment.instance = new PinEntryFragment();
            transaction.replace(R.id.framelayout, PinEntryFragment.instance, "pattern");
            transaction.addToBackStack(null);
            transaction.commit();
          }
        } else {
          // Unlocked or returning from LockActivity: the unlocked flag is reset to false so the
          // next start asks again, the old HomeFragment is released, and a new one from
          // getHomeInstance replaces the frame under the tag "main".
          MainActivity.this.prefsHelper.setUnlocked(MainActivity.this, false);
          HomeFragment home = HomeFragment.homeInstance;
          if (home != null) {
            home.release();
          }

          HomeFragment.homeInstance = null;
          transaction.replace(R.id.framelayout, HomeFragment.getHomeInstance(), "main");
          transaction.addToBackStack(null);
          transaction.commit();
        }
      }
    }).start();
    // Stops Homecallservice each time the activity starts.
    this.stopService(new Intent(this, Homecallservice.class));
  }

  @Override
  public void onStop() {
    super.onStop();
    boolean wasInForeground = KidslockApp.inForeground;
    LockController controller = this.receiverManager;
    try {
      // Unregisters the controller's timeReceiver registered in onResume when one exists; errors
      // are printed and stopping continues.
      BroadcastReceiver timeReceiver = controller.timeReceiver;
      if (timeReceiver != null) {
        controller.context.unregisterReceiver(timeReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // stopTime feeds the 120-second test in onStart; clearing restarted means only an onRestart
    // can set it again before the next onStart.
    this.stopTime = System.currentTimeMillis();
    this.restarted = false;
    AsyncTask verifyTask = this.purchaseTask;
    if (verifyTask != null) {
      verifyTask.cancel(true);
      this.purchaseTask = null;
    }

    AsyncTask subscriptionTask = this.checkTask;
    if (subscriptionTask != null) {
      subscriptionTask.cancel(true);
      this.checkTask = null;
    }

    try {
      ScreenOnReceiver screenReceiver = this.screenOnReceiver;
      if (screenReceiver != null) {
        this.unregisterReceiver(screenReceiver);
      }

      RestartReceiver bootReceiver = this.restartReceiver;
      if (bootReceiver != null) {
        this.unregisterReceiver(bootReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    Dialog dialog = this.overlayDialog;
    if (dialog != null) {
      if (dialog.isShowing()) {
        this.overlayDialog.dismiss();
      }

      this.overlayDialog = null;
    }

    // When the app is not in the foreground and the app-background pref is on, the stop time of
    // day is stored as "APPTIMEFORBACKGROUND" in HH:mm:ss form, with no date part.
    if (!KidslockApp.inForeground && this.prefsHelper.getAppBackground(this)) {
      String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
      SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
      editor.putString("APPTIMEFORBACKGROUND", time);
      editor.apply();
    }
  }

  /**
   * Writes two DynamoDB items through dynamoMapper: the subscription row keyed by subId with
   * dates, owner advertising id, device name, shared count and renew value, then a device row
   * linking advId to the same subId, which checkSubscription and verifySubscriptionStatus later
   * find by advertising id. The mapper must already be built by a task's onPreExecute, and a
   * failure in the first save skips the second.
   */
  public final void saveSubscriptionRecords(String subId, String startDate, String endDate, double sharedCount, double renewVal, String advId, String deviceName) {
    HLSubscriptionTableDO subscription = new HLSubscriptionTableDO();
    subscription.setSubId(subId);
    subscription.setSubSd(startDate);
    subscription.setSubEd(endDate);
    subscription.setAdvId(advId);
    subscription.setDevName(deviceName);
    subscription.setSharedCount(sharedCount);
    subscription.setRenewVal(renewVal);
    this.dynamoMapper.save(subscription);
    HLDeviceTableDO device = new HLDeviceTableDO();
    device.setSubId(subId);
    device.setAdvId(advId);
    device.setDevName(deviceName);
    this.dynamoMapper.save(device);
  }

  public void verifySubscriptionStatus() {
    // Re-checks the stored subscription. With a ticket, its start and end are copied to prefs and,
    // when its shared count is below PrefsStore's sharing size and the device is online with
    // automatic time, the subscription row is re-read to refresh the ticket before the window
    // test; otherwise only the window test runs, with device time, server time or the time dialog.
    // Without a ticket it performs the same device-table lookup as checkSubscription.
    Boolean expired = Boolean.TRUE;
    int index = 0;
    // FatchComplete is cleared first; refreshLockState sets it again when a path publishes its
    // result.
    this.prefsHelper.setFatchComplete(this, false);

    try {
      if (!this.prefsHelper.getSubscriptionTicket(this).equalsIgnoreCase("ab")) {
        // Split on "*": for a ticket "S*E*ID*2.0", part 0 is the start, 1 the end, 2 the
        // subscription id and 3 the shared count; a ticket with fewer than four parts throws and
        // the outer catch refreshes the lock state.
        String[] ticket = this.prefsHelper.getSubscriptionTicket(this).split("\\*");
        this.prefsHelper.setSubStartDate(this.getApplicationContext(), ticket[0]);
        this.prefsHelper.setSubEndDate(this.getApplicationContext(), ticket[1]);
        // The count is parsed as a double and rounded: "2.0" gives 2, so with a sharing size of 3
        // the online re-read below runs, while a count of 3 or more skips it.
        if ((int) Math.round(Double.valueOf(Double.parseDouble(ticket[3])).doubleValue()) < this.prefsHelper.getSharingSize(this.getApplicationContext())) {
          if (this.isOnline()) {
            if (this.isAutoTimeEnabled()) {
              HLSubscriptionTableDO subscriptionQuery = new HLSubscriptionTableDO();
              subscriptionQuery.setSubId(ticket[2]);
              DynamoDBQueryExpression expression = new DynamoDBQueryExpression().withHashKeyValues(subscriptionQuery);
              expression.withConsistentRead(false);
              // An empty result writes nothing and does not call refreshLockState.
              List subscriptions = this.dynamoMapper.query(HLSubscriptionTableDO.class, expression);
              if (subscriptions.size() != 0) {
                for (; index < subscriptions.size(); ++index) {
                  // A row whose shared count equals the sharing size rewrites the ticket with the
                  // sharing size, a smaller count is copied as is, and a larger one leaves the
                  // ticket unchanged. The window test below uses the start and end copied from the
                  // ticket at the top of the method.
                  if (((HLSubscriptionTableDO) subscriptions.get(index)).getSharedCount().doubleValue() == this.prefsHelper.getSharingSize(this.getApplicationContext())) {
                    this.prefsHelper.setSubscriptionTicket(this, ((HLSubscriptionTableDO) subscriptions.get(index)).getSubSd() + "*" + ((HLSubscriptionTableDO) subscriptions.get(index)).getSubEd() + "*" + ticket[2] + "*" + this.prefsHelper.getSharingSize(this.getApplicationContext()));
                  } else if ((int) Math.round(((HLSubscriptionTableDO) subscriptions.get(index)).getSharedCount().doubleValue()) < this.prefsHelper.getSharingSize(this.getApplicationContext())) {
                    this.prefsHelper.setSubscriptionTicket(this, ((HLSubscriptionTableDO) subscriptions.get(index)).getSubSd() + "*" + ((HLSubscriptionTableDO) subscriptions.get(index)).getSubEd() + "*" + ticket[2] + "*" + ((HLSubscriptionTableDO) subscriptions.get(index)).getSharedCount());
                  }

                  // Same window test as checkSubscription, run once per row; outside the window
                  // applyExpiredState(TRUE) chooses between offer-expired and subscription-end.
                  if (this.isAutoTimeEnabled()) {
                    try {
                      String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                      this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                      this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                      this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                      if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                        this.prefsHelper.setDateBetween(this, true);
                        this.prefsHelper.setScbscription(this, true);
                        this.prefsHelper.setOneTimeVideoUse(this, true);
                        this.prefsHelper.setFirstTimeSubscription(this, true);
                        this.refreshLockState();
                      } else {
                        this.applyExpiredState(expired);
                      }
                    } catch (ParseException e) {
                      e.printStackTrace();
                    }
                  } else if (this.isOnline()) {
                    // This server-time fetch runs on the calling thread, which is the
                    // SubscriptionCheckTask worker when reached through that task; a non-200
                    // status closes the body and falls back to the device clock.
                    try {
                      org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(this.prefsHelper.getTimeUrl(this.getApplicationContext())));
                      if (response.getStatusLine().getStatusCode() == 200) {
                        this.currentDate = this.parseServerDate(EntityUtils.toString(response.getEntity(), "UTF-8"));
                        this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                        this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                        if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                          this.prefsHelper.setDateBetween(this, true);
                          this.prefsHelper.setScbscription(this, true);
                          this.prefsHelper.setOneTimeVideoUse(this, true);
                          this.prefsHelper.setFirstTimeSubscription(this, true);
                          this.refreshLockState();
                        } else {
                          this.applyExpiredState(expired);
                        }
                      } else {
                        response.getEntity().getContent().close();
                        String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                        this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                        this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                        this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                        if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                          this.prefsHelper.setDateBetween(this, true);
                          this.prefsHelper.setScbscription(this, true);
                          this.prefsHelper.setOneTimeVideoUse(this, true);
                          this.prefsHelper.setFirstTimeSubscription(this, true);
                          this.refreshLockState();
                        } else {
                          this.applyExpiredState(expired);
                        }
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            } else {
              // Online but automatic time is off: no re-read, only the show-time-dialog flag.
              this.prefsHelper.setShowTimeDialog(this, true);
              this.refreshLockState();
            }
          } else if (this.isAutoTimeEnabled()) {
            // Offline, a count below the sharing size is not re-read; the stored window is tested
            // against the device clock.
            try {
              String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
              this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
              this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
              this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
              if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                this.prefsHelper.setDateBetween(this, true);
                this.prefsHelper.setScbscription(this, true);
                this.prefsHelper.setOneTimeVideoUse(this, true);
                this.prefsHelper.setFirstTimeSubscription(this, true);
                this.refreshLockState();
              } else {
                this.applyExpiredState(expired);
              }
            } catch (ParseException e) {
              e.printStackTrace();
            }
          } else {
            this.prefsHelper.setShowTimeDialog(this, true);
            this.refreshLockState();
          }
        } else if (this.isOnline()) {
          // Shared count already at or above the sharing size: no DynamoDB read, only the window
          // test with device or server time.
          if (this.isAutoTimeEnabled()) {
            try {
              String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
              this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
              this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
              this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
              if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                this.prefsHelper.setDateBetween(this, true);
                this.prefsHelper.setScbscription(this, true);
                this.prefsHelper.setOneTimeVideoUse(this, true);
                this.prefsHelper.setFirstTimeSubscription(this, true);
                this.refreshLockState();
              } else {
                this.applyExpiredState(expired);
              }
            } catch (ParseException e) {
              e.printStackTrace();
            }
          } else if (this.isOnline()) {
            // Reached when automatic time is off while online. In the 200 branch an active window
            // sets the device-subscription flag but not the in-window flag, while the non-200
            // branch sets the in-window flag.
            try {
              org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(this.prefsHelper.getTimeUrl(this.getApplicationContext())));
              if (response.getStatusLine().getStatusCode() == 200) {
                this.currentDate = this.parseServerDate(EntityUtils.toString(response.getEntity(), "UTF-8"));
                this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                  this.prefsHelper.setScbscription(this, true);
                  this.prefsHelper.setOneTimeVideoUse(this, true);
                  this.prefsHelper.setFirstTimeSubscription(this, true);
                  this.prefsHelper.setDeviceHaveSubscription(this, true);
                  this.refreshLockState();
                } else {
                  this.applyExpiredState(expired);
                }
              } else {
                response.getEntity().getContent().close();
                String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
                  this.prefsHelper.setDateBetween(this, true);
                  this.prefsHelper.setScbscription(this, true);
                  this.prefsHelper.setOneTimeVideoUse(this, true);
                  this.prefsHelper.setFirstTimeSubscription(this, true);
                  this.refreshLockState();
                } else {
                  this.applyExpiredState(expired);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } else if (this.isAutoTimeEnabled()) {
          try {
            String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
            this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
            this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
            this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
            if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
              this.prefsHelper.setDateBetween(this, true);
              this.prefsHelper.setScbscription(this, true);
              this.prefsHelper.setOneTimeVideoUse(this, true);
              this.prefsHelper.setFirstTimeSubscription(this, true);
              this.refreshLockState();
            } else {
              this.applyExpiredState(expired);
            }
          } catch (ParseException e) {
            e.printStackTrace();
          }
        } else {
          this.prefsHelper.setShowTimeDialog(this, true);
          this.refreshLockState();
        }
      } else if (this.isOnline()) {
        // No ticket stored: the same device and subscription lookup as checkSubscription,
        // including the server-time thread when automatic time reads off inside the loop and the
        // hand-off to checkTrialStatus when no device row exists.
        if (this.isAutoTimeEnabled()) {
          HLDeviceTableDO deviceQuery = new HLDeviceTableDO();
          deviceQuery.setAdvId(this.getAdvertisingId(this.getApplicationContext()));
          DynamoDBQueryExpression deviceExpression = new DynamoDBQueryExpression().withHashKeyValues(deviceQuery);
          deviceExpression.withConsistentRead(false);
          List devices = this.dynamoMapper.query(HLDeviceTableDO.class, deviceExpression);
          if (devices.size() != 0) {
            for (int deviceIndex = 0; deviceIndex < devices.size(); ++deviceIndex) {
              HLSubscriptionTableDO subscriptionQuery = new HLSubscriptionTableDO();
              subscriptionQuery.setSubId(((HLDeviceTableDO) devices.get(deviceIndex)).getSubId());
              DynamoDBQueryExpression subscriptionExpression = new DynamoDBQueryExpression().withHashKeyValues(subscriptionQuery);
              subscriptionExpression.withConsistentRead(false);
              List subscriptions = this.dynamoMapper.query(HLSubscriptionTableDO.class, subscriptionExpression);
              // A device row without a subscription row resets the subscription flags and ticket,
              // as in checkSubscription.
              if (subscriptions.size() == 0) {
                this.prefsHelper.setScbscription(this, false);
                this.prefsHelper.setSubscriptionTicket(this, "ab");
                this.prefsHelper.setDeviceHaveSubscription(this, false);
                this.refreshLockState();
              } else {
                for (int subIndex = 0; subIndex < subscriptions.size(); ++subIndex) {
                  this.prefsHelper.setSubscriptionTicket(this, ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubSd() + "*" + ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubEd() + "*" + ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubId() + "*" + ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSharedCount());
                  this.prefsHelper.setSubStartDate(this.getApplicationContext(), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubSd());
                  this.prefsHelper.setSubEndDate(this.getApplicationContext(), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSubEd());
                  if (this.isAutoTimeEnabled()) {
                    try {
                      String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                      this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                      this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
                      this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
                      if (this.currentDate.compareTo(this.subscriptionStart) < 0 || this.currentDate.compareTo(this.subscriptionEnd) > 0) {
                        // Out of window for this row: applyExpiredState(TRUE), then continue to
                        // the next row without setting active flags.
                        this.applyExpiredState(expired);
                        continue;
                      }

                      this.prefsHelper.setDateBetween(this, true);
                      this.prefsHelper.setScbscription(this, true);
                      this.prefsHelper.setOneTimeVideoUse(this, true);
                      this.prefsHelper.setFirstTimeSubscription(this, true);
                      this.prefsHelper.setDeviceHaveSubscription(this, true);

                      try {
                        HomeFragment.getHomeInstance().refreshSubscriptionState();
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      this.refreshLockState();
                    } catch (ParseException e) {
                      e.printStackTrace();
                    }
                  } else if (this.isOnline()) {
                    // Background fetch identical in outcome to the one in checkSubscription; it
                    // runs after this method returns, so its flags land after refreshLockState may
                    // already have run.
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        Boolean serverExpired = Boolean.TRUE;
                        try {
                          org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(MainActivity.this.prefsHelper.getTimeUrl(MainActivity.this.getApplicationContext())));
                          if (response.getStatusLine().getStatusCode() == 200) {
                            String serverTime = EntityUtils.toString(response.getEntity(), "UTF-8");
                            MainActivity.this.currentDate = MainActivity.this.parseServerDate(serverTime);
                            MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                            MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                            if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                              MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                              MainActivity.this.refreshLockState();
                              return;
                            }

                            MainActivity.this.applyExpiredState(serverExpired);
                          } else {
                            response.getEntity().getContent().close();
                            String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                            MainActivity.this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                            MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                            MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                            if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                              MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                              MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                              MainActivity.this.refreshLockState();
                              return;
                            }

                            MainActivity.this.applyExpiredState(serverExpired);
                          }
                        } catch (Exception e) {
                          try {
                            e.printStackTrace();
                          } catch (Exception e2) {
                            e2.printStackTrace();
                          }
                        }
                      }
                    }).start();
                  }
                }
              }
            }
          } else {
            this.checkTrialStatus();
          }
        } else {
          this.prefsHelper.setShowTimeDialog(this, true);
          this.refreshLockState();
        }
      } else if (this.isAutoTimeEnabled()) {
        // Offline with no ticket: the dates last saved in prefs decide, and an expired window goes
        // to applyExpiredState(FALSE), which clears the subscription unless a grace period is
        // active.
        try {
          String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
          this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
          this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
          this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
          if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
            this.prefsHelper.setDateBetween(this, true);
            this.prefsHelper.setScbscription(this, true);
            this.prefsHelper.setOneTimeVideoUse(this, true);
            this.prefsHelper.setFirstTimeSubscription(this, true);
            this.prefsHelper.setDeviceHaveSubscription(this, true);
            this.refreshLockState();
          } else {
            this.applyExpiredState(Boolean.FALSE);
          }
        } catch (ParseException e) {
          e.printStackTrace();
          this.refreshLockState();
        }
      } else {
        this.prefsHelper.setShowTimeDialog(this, true);
        this.refreshLockState();
      }
    } catch (Exception e) {
      // Any exception, including a malformed ticket or a failed query, is printed and the state
      // still published.
      e.printStackTrace();
      this.refreshLockState();
    }
  }

  /**
   * Records a verified Play subscription. Online with automatic time, the subscription table is
   * queried by subId: for each existing row the ticket is rebuilt from Play's start and expiry
   * times with a shared count of 1 and the row saved again with its own shared count, owner id and
   * device name; with no row, a new one owned by this device is saved with a shared count of 1.0.
   * Both save calls pass a renew value of 0.0. Offline, nothing is written.
   */
  public void saveSubscriptionPurchase(Purchase purchase, SubscriptionPurchase purchaseResult, String subId) {
    try {
      if (this.isOnline()) {
        if (this.isAutoTimeEnabled()) {
          HLSubscriptionTableDO subscriptionQuery = new HLSubscriptionTableDO();
          subscriptionQuery.setSubId(subId);
          DynamoDBQueryExpression expression = new DynamoDBQueryExpression().withHashKeyValues(subscriptionQuery);
          expression.withConsistentRead(false);
          List subscriptions = this.dynamoMapper.query(HLSubscriptionTableDO.class, expression);
          if (subscriptions.size() != 0) {
            for (int subIndex = 0; subIndex < subscriptions.size(); ++subIndex) {
              SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
              long startMillis = purchaseResult.getStartTimeMillis();
              long expiryMillis = purchaseResult.getExpiryTimeMillis();
              Date startDate = new Date(startMillis);
              Date expiryDate = new Date(expiryMillis);
              // Play's start and expiry millis are formatted in the device time zone with the app
              // pattern; the regex strips the characters - + . ^ : and commas from the order id,
              // so "X-12.34" becomes "X1234".
              this.prefsHelper.setSubscriptionTicket(this, format.format(startDate) + "*" + format.format(expiryDate) + "*" + purchase.getOrderId().replaceAll("[-+.^:,]", "") + "*1");
              this.prefsHelper.setScbscription(this, true);
              this.prefsHelper.setOneTimeVideoUse(this, true);
              this.prefsHelper.setFirstTimeSubscription(this, true);
              this.prefsHelper.setDeviceHaveSubscription(this, true);
              // An order id containing ".." keeps only the part before the first ".." before
              // stripping, so "X-12.34..1" is saved under "X1234".
              if (purchase.getOrderId().contains("..")) {
                this.saveSubscriptionRecords(purchase.getOrderId().split("\\.\\.")[0].replaceAll("[-+.^:,]", ""), format.format(startDate), format.format(expiryDate), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSharedCount(), 0.0, ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getAdvId(), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getDevName());
              } else {
                this.saveSubscriptionRecords(purchase.getOrderId().replaceAll("[-+.^:,]", ""), format.format(startDate), format.format(expiryDate), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getSharedCount(), 0.0, ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getAdvId(), ((HLSubscriptionTableDO) subscriptions.get(subIndex)).getDevName());
              }

              this.refreshLockState();
            }
          } else {
            // No row for this subId yet: the ticket and active flags are written as above and a
            // new row is created for this device.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            long startMillis = purchaseResult.getStartTimeMillis();
            long expiryMillis = purchaseResult.getExpiryTimeMillis();
            Date startDate = new Date(startMillis);
            Date expiryDate = new Date(expiryMillis);
            this.prefsHelper.setSubscriptionTicket(this, format.format(startDate) + "*" + format.format(expiryDate) + "*" + purchase.getOrderId().replaceAll("[-+.^:,]", "") + "*1");
            this.prefsHelper.setScbscription(this, true);
            this.prefsHelper.setOneTimeVideoUse(this, true);
            this.prefsHelper.setFirstTimeSubscription(this, true);
            this.prefsHelper.setDeviceHaveSubscription(this, true);
            if (purchase.getOrderId().contains("..")) {
              this.saveSubscriptionRecords(purchase.getOrderId().split("\\.\\.")[0].replaceAll("[-+.^:,]", ""), format.format(startDate), format.format(expiryDate), 1.0, 0.0, this.getAdvertisingId(this.getApplicationContext()), CommonUtils.getDeviceName());
            } else {
              this.saveSubscriptionRecords(purchase.getOrderId().replaceAll("[-+.^:,]", ""), format.format(startDate), format.format(expiryDate), 1.0, 0.0, this.getAdvertisingId(this.getApplicationContext()), CommonUtils.getDeviceName());
            }

            this.refreshLockState();
          }
        } else {
          // Online but automatic time is off: nothing is saved and the show-time-dialog flag is
          // raised.
          this.prefsHelper.setShowTimeDialog(this, true);
          this.refreshLockState();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Publishes the outcome of a check: FatchComplete is set true, the MyJobService re-check is
   * scheduled under the condition below, and when the home fragment exists with a root view and
   * getHelpMainScreen is true, a UiRefreshRunnable is posted to the main looper, because callers
   * run on worker threads as well as the UI thread.
   */
  public void refreshLockState() {
    try {
      this.prefsHelper.setFatchComplete(this, true);
      // A subscription the check found active keeps its background re-check (MyJobService) pending.
      if (this.prefsHelper.getScbscription(this) && !this.prefsHelper.getSubscriptionTicket(this).equalsIgnoreCase("ab") && !this.prefsHelper.getSubscriptionEnd(this) && !this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("offerexpired", false)) {
        MyJobService.scheduleCheck(this);
      }
      if (HomeFragment.homeInstance != null && this.prefsHelper.getHelpMainScreen(this)) {
        HomeFragment home = HomeFragment.homeInstance;
        // A missing prefsStore on the home fragment is created before the runnable can use it.
        if (home.prefsStore == null) {
          home.prefsStore = new PrefsStore();
        }

        if (home.rootView != null) {
          new Handler(Looper.getMainLooper()).post(new UiRefreshRunnable(home, this));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles a Play purchase when a ticket is already stored; both callers here reach it only when
   * the ticket is not "ab", since a one-part ticket would make ticket[1] throw. An in-window clock
   * sets the active flags; otherwise a fresh PurchaseVerifyTask for this purchase asks Play for
   * the current dates and stores them through saveSubscriptionPurchase.
   */
  public void handlePurchase(Purchase purchase) {
    String[] ticket = this.prefsHelper.getSubscriptionTicket(this.getApplicationContext()).split("\\*");
    this.prefsHelper.setSubStartDate(this.getApplicationContext(), ticket[0]);
    this.prefsHelper.setSubEndDate(this.getApplicationContext(), ticket[1]);
    if (this.isAutoTimeEnabled()) {
      try {
        String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
        this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
        this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
        if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
          this.prefsHelper.setDateBetween(this.getApplicationContext(), true);
          this.prefsHelper.setScbscription(this.getApplicationContext(), true);
          this.prefsHelper.setOneTimeVideoUse(this.getApplicationContext(), true);
          this.prefsHelper.setFirstTimeSubscription(this.getApplicationContext(), true);
          this.prefsHelper.setDeviceHaveSubscription(this.getApplicationContext(), true);
          this.refreshLockState();
        } else {
          // A running verification is cancelled first so only this purchase's task holds the
          // purchaseTask reference.
          AsyncTask verifyTask = this.purchaseTask;
          if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.purchaseTask.cancel(true);
            this.purchaseTask = null;
          }

          this.purchaseTask = new PurchaseVerifyTask();
          this.purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Purchase[]{purchase});
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    } else {
      this.getApplicationContext();
      // Automatic time off: the time URL is fetched on the calling thread, a non-200 status falls
      // back to the device clock, and an exception is printed and the state published. Offline,
      // only the show-time-dialog flag is raised.
      if (this.isOnline()) {
        try {
          org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(this.prefsHelper.getTimeUrl(this.getApplicationContext())));
          if (response.getStatusLine().getStatusCode() == 200) {
            this.currentDate = this.parseServerDate(EntityUtils.toString(response.getEntity(), "UTF-8"));
            this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
            this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
            if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
              this.prefsHelper.setDateBetween(this.getApplicationContext(), true);
              this.prefsHelper.setScbscription(this.getApplicationContext(), true);
              this.prefsHelper.setOneTimeVideoUse(this.getApplicationContext(), true);
              this.prefsHelper.setFirstTimeSubscription(this.getApplicationContext(), true);
              this.prefsHelper.setDeviceHaveSubscription(this.getApplicationContext(), true);
              this.refreshLockState();
            } else {
              AsyncTask verifyTask = this.purchaseTask;
              if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.purchaseTask.cancel(true);
                this.purchaseTask = null;
              }

              this.purchaseTask = new PurchaseVerifyTask();
              this.purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Purchase[]{purchase});
            }
          } else {
            response.getEntity().getContent().close();
            String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
            this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
            this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubStartDate(this.getApplicationContext()));
            this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.prefsHelper.getSubEndDate(this.getApplicationContext()));
            if (this.currentDate.compareTo(this.subscriptionStart) >= 0 && this.currentDate.compareTo(this.subscriptionEnd) <= 0) {
              this.prefsHelper.setDateBetween(this.getApplicationContext(), true);
              this.prefsHelper.setScbscription(this.getApplicationContext(), true);
              this.prefsHelper.setOneTimeVideoUse(this.getApplicationContext(), true);
              this.prefsHelper.setFirstTimeSubscription(this.getApplicationContext(), true);
              this.prefsHelper.setDeviceHaveSubscription(this.getApplicationContext(), true);
              this.refreshLockState();
            } else {
              AsyncTask verifyTask = this.purchaseTask;
              if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.purchaseTask.cancel(true);
                this.purchaseTask = null;
              }

              this.purchaseTask = new PurchaseVerifyTask();
              this.purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Purchase[]{purchase});
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          this.refreshLockState();
        }
      } else {
        this.prefsHelper.setShowTimeDialog(this, true);
        this.refreshLockState();
      }
    }
  }

  /**
   * Callbacks from BillingManager: onPurchaseError does nothing, onConnectionFailed asks the
   * current BillingManager, if any, to query purchases again, and onPurchasesLoaded routes each
   * purchase to verification or handlePurchase, or runs the stored-state check when there are
   * none.
   */
  public BillingManager.BillingListener purchaseListener = new BillingManager.BillingListener() {
    @Override
    public void onPurchaseError() {
    }

    @Override
    public void onConnectionFailed() {
      BillingManager billingManager = MainActivity.this.appState.lockPin;
      if (billingManager != null) {
        billingManager.queryPurchases();
      }
    }

    @Override
    public void onPurchasesLoaded(List<Purchase> purchases) {
      // No Play purchases: the stored state is checked through SubscriptionCheckTask, which builds
      // the DynamoDB mapper in onPreExecute and then runs verifySubscriptionStatus.
      if (purchases.size() == 0) {
        AsyncTask subscriptionTask = MainActivity.this.checkTask;
        if (subscriptionTask != null && subscriptionTask.getStatus() == AsyncTask.Status.RUNNING) {
          MainActivity.this.checkTask.cancel(true);
          MainActivity.this.checkTask = null;
        }

        MainActivity.this.checkTask = new SubscriptionCheckTask();
        MainActivity.this.checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      } else {
        // Each purchase is routed by the ticket: with no ticket PurchaseVerifyTask fetches it from
        // Play, with one handlePurchase tests its window. When several purchases arrive, each new
        // PurchaseVerifyTask cancels a previous one that is still running.
        for (Purchase purchase : purchases) {
          if (MainActivity.this.prefsHelper == null) {
            MainActivity.this.prefsHelper = new PrefsStore();
          }

          if (MainActivity.this.prefsHelper.getSubscriptionTicket(MainActivity.this.getApplicationContext()).equalsIgnoreCase("ab")) {
            AsyncTask verifyTask = MainActivity.this.purchaseTask;
            if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
              MainActivity.this.purchaseTask.cancel(true);
              MainActivity.this.purchaseTask = null;
            }

            MainActivity.this.purchaseTask = new PurchaseVerifyTask();
            MainActivity.this.purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Purchase[]{purchase});
            continue;
          }

          MainActivity.this.handlePurchase(purchase);
        }
      }
    }
  };

  /**
   * Verifies one Play purchase off the UI thread. onPreExecute, on the UI thread, clears
   * FatchComplete and builds both the Android Publisher client and the DynamoDB mapper;
   * doInBackground reads only purchases[0] and every path returns null, so its effects are the
   * prefs, DynamoDB writes and refreshLockState calls it makes.
   */
  public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, SubscriptionPurchase> {
    @Override
    public SubscriptionPurchase doInBackground(Purchase... purchases) {
      // Online: the SubscriptionPurchase is fetched from Play by package, SKU and token. Only the
      // two monthly SKUs are processed further; for any other SKU the fetched result is discarded.
      if (MainActivity.this.isOnline()) {
        try {
          AndroidPublisher client = MainActivity.this.publisherClient;
          AndroidPublisher.Purchases subscriptionsApi = client.purchases();
          SubscriptionPurchase result = subscriptionsApi.subscriptions().get(purchases[0].getPackageName(), purchases[0].getSku(), purchases[0].getPurchaseToken()).execute();
          if (purchases[0].getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly") || purchases[0].getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly.offer")) {
            // A paymentState other than 1 or 2 records "payment_faild" and publishes without
            // touching the ticket; a null paymentState throws and is caught below.
            if (result.getPaymentState().intValue() != 1 && result.getPaymentState().intValue() != 2) {
              SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
              editor.putBoolean("payment_faild", true);
              editor.apply();
              MainActivity.this.refreshLockState();
            } else if (MainActivity.this.prefsHelper.getSubscriptionTicket(MainActivity.this.getApplicationContext()).equalsIgnoreCase("ab")) {
              // No ticket yet: the order id becomes the subscription id, taking the part before
              // ".." if present and stripping - + . ^ : and commas, and saveSubscriptionPurchase
              // stores it.
              if (purchases[0].getOrderId().contains("..")) {
                String subId = purchases[0].getOrderId().split("\\.\\.")[0].replaceAll("[-+.^:,]", "");
                MainActivity.this.saveSubscriptionPurchase(purchases[0], result, subId);
              } else {
                String subId = purchases[0].getOrderId().replaceAll("[-+.^:,]", "");
                MainActivity.this.saveSubscriptionPurchase(purchases[0], result, subId);
              }
            } else {
              // Ticket present: an in-window clock only sets flags; out of window,
              // saveSubscriptionPurchase saves again under ticket[2], replacing the stored dates
              // with Play's current start and expiry.
              String[] ticket = MainActivity.this.prefsHelper.getSubscriptionTicket(MainActivity.this).split("\\*");
              MainActivity.this.prefsHelper.setSubStartDate(MainActivity.this.getApplicationContext(), ticket[0]);
              MainActivity.this.prefsHelper.setSubEndDate(MainActivity.this.getApplicationContext(), ticket[1]);
              if (MainActivity.this.isAutoTimeEnabled()) {
                try {
                  String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                  MainActivity.this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                  MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                  MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                  if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                    MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                    MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                    MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                    MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                    MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                    MainActivity.this.refreshLockState();
                    return null;
                  }

                  MainActivity.this.saveSubscriptionPurchase(purchases[0], result, ticket[2]);
                } catch (ParseException e) {
                  e.printStackTrace();
                }
              } else if (MainActivity.this.isOnline()) {
                try {
                  // Automatic time off: the server time decides, or the device clock when the
                  // status is not 200; failures are printed only.
                  org.apache.http.HttpResponse response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(MainActivity.this.prefsHelper.getTimeUrl(MainActivity.this.getApplicationContext())));
                  if (response.getStatusLine().getStatusCode() == 200) {
                    String serverTime = EntityUtils.toString(response.getEntity(), "UTF-8");
                    MainActivity.this.currentDate = MainActivity.this.parseServerDate(serverTime);
                    MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                    MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                    if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                      MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                      MainActivity.this.refreshLockState();
                      return null;
                    }

                    MainActivity.this.saveSubscriptionPurchase(purchases[0], result, ticket[2]);
                  } else {
                    response.getEntity().getContent().close();
                    String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                    MainActivity.this.currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(now);
                    MainActivity.this.subscriptionStart = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubStartDate(MainActivity.this.getApplicationContext()));
                    MainActivity.this.subscriptionEnd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(MainActivity.this.prefsHelper.getSubEndDate(MainActivity.this.getApplicationContext()));
                    if (MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionStart) >= 0 && MainActivity.this.currentDate.compareTo(MainActivity.this.subscriptionEnd) <= 0) {
                      MainActivity.this.prefsHelper.setDateBetween(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setScbscription(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setOneTimeVideoUse(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setFirstTimeSubscription(MainActivity.this, true);
                      MainActivity.this.prefsHelper.setDeviceHaveSubscription(MainActivity.this, true);
                      MainActivity.this.refreshLockState();
                      return null;
                    }

                    MainActivity.this.saveSubscriptionPurchase(purchases[0], result, ticket[2]);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                // Online but automatic time turned off since the outer check: only the
                // show-time-dialog flag is raised.
                MainActivity.this.prefsHelper.setShowTimeDialog(MainActivity.this, true);
                MainActivity.this.refreshLockState();
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (purchases[0].getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly") || purchases[0].getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly.offer")) {
        // Offline, for the monthly SKUs: no ticket falls back to checkSubscription, which tests
        // the stored dates when automatic time is on, and a ticket goes to handlePurchase.
        if (MainActivity.this.prefsHelper == null) {
          MainActivity.this.prefsHelper = new PrefsStore();
        }

        if (MainActivity.this.prefsHelper.getSubscriptionTicket(MainActivity.this.getApplicationContext()).equalsIgnoreCase("ab")) {
          MainActivity.this.checkSubscription();
        } else {
          MainActivity.this.handlePurchase(purchases[0]);
        }
      }

      return null;
    }

    @Override
    public void onPostExecute(SubscriptionPurchase result) {
      super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      // FatchComplete is cleared before the work starts; refreshLockState sets it again when a
      // path publishes.
      MainActivity.this.prefsHelper.setFatchComplete(MainActivity.this, false);

      try {
        NetHttpTransport transport = new NetHttpTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The Publisher credential is read from a bundled asset and scoped to the androidpublisher
        // OAuth scope; if this fails, the catch leaves publisherClient and dynamoMapper as they
        // were, and doInBackground's call through publisherClient fails inside its own try.
        GoogleCredential credential = GoogleCredential.fromStream(MainActivity.this.getAssets().open("key.json")).createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
        AndroidPublisher.Builder clientBuilder = new AndroidPublisher.Builder(transport, jsonFactory, credential);
        clientBuilder.setApplicationName(MainActivity.this.getPackageName());
        MainActivity.this.publisherClient = clientBuilder.build();
        // AWSMobileClient is initialised here on the UI thread; its credentials provider and
        // configuration then build the DynamoDBMapper that all queries and saves in the activity
        // use.
        AWSMobileClient.getInstance().initialize(MainActivity.this).execute();
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        MainActivity.this.dynamoMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs verifySubscriptionStatus on a worker thread after onPreExecute has built a fresh
   * DynamoDBMapper; unlike PurchaseVerifyTask, setup exceptions here are not caught and propagate
   * out of onPreExecute.
   */
  public class SubscriptionCheckTask extends AsyncTask<Void, Void, Void> {
    @Override
    public Void doInBackground(Void... params) {
      MainActivity.this.verifySubscriptionStatus();
      return null;
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      AWSMobileClient.getInstance().initialize(MainActivity.this).execute();
      AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
      AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
      AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
      MainActivity.this.dynamoMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build();
    }
  }
}
