/*
 * Re-checks a Google Play subscription in the background and mirrors its state into PrefsStore and
 * two DynamoDB tables. onCreate builds a DynamoDBMapper from AWSMobileClient; onStartJob creates a
 * PurchaseManager with BillingCallback and keeps the job running; onStopJob ends the billing
 * connection. VerifyPurchaseTask builds an Android Publisher client from the bundled key.json,
 * fetches the passed purchase from Play when reachable, and, from the stored ticket and the
 * current time, either just sets local flags or rewrites the subscription through recordPurchase.
 * Many offline and failure paths call scheduleCheck, which queues this job again a day later.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.Settings;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.Purchase;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

import app.billing.lock.PrefsStore;
import app.billing.lock.PurchaseManager;
import app.billing.lock.FingerprintHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.common.util.CommonUtils;
import org.apache.http.util.EntityUtils;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class MyJobService extends JobService{
    /**
     * Set in onCreate; recordPurchase and saveSubscription dereference it, so they need onCreate
     * to have run.
     */
    public DynamoDBMapper dynamoDBMapper;
    /**
     * Built in onPreExecute. If that fails it stays unset, the Play lookup in doInBackground
     * throws, and that catch reschedules.
     */
    public AndroidPublisher publisher;
    public PurchaseManager billingHelper;
    public PrefsStore preferences;
    /**
     * Shared by every check and overwritten each time; the window test compares currentDate with
     * startDate and endDate, both ends inclusive.
     */
    public Date currentDate,startDate,endDate;
    public PurchaseManager.Callback billingListener;
    /**
     * One callback per service instance, reused by each PurchaseManager that onStartJob creates.
     */
    public MyJobService(){
        FingerprintHelper.getInstance();
        billingListener = new BillingCallback(this);
    }
    /**
     * The billing callback PurchaseManager is given; it reaches this service through owner.
     */
    public static class BillingCallback implements PurchaseManager.Callback {
        public final MyJobService owner;
        public BillingCallback(MyJobService owner) {
            this.owner = owner;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Credentials and configuration come from the AWSMobileClient singleton, so the mapper
        // uses whatever identity that client holds at creation time.
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(credentialsProvider);
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(client).awsConfiguration(configuration).build();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        billingHelper = new PurchaseManager(getApplicationContext(), billingListener);
        // Returning true tells JobScheduler the work goes on after this returns; the job stays
        // active until jobFinished is called or the system stops it.
        return true;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule this stopped job; retries are left to
        // scheduleCheck.
        billingHelper.billingClient.endConnection();
        return false;
    }
    public class VerifyPurchaseTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The field starts null, so it is created lazily here and again in doInBackground.
            if (preferences == null) preferences = new PrefsStore();
            try {
                NetHttpTransport httpTransport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // The service-account key is read from assets and scoped to the Android Publisher
                // API. Any failure, such as a missing asset or bad key, queues a retry and leaves
                // publisher unchanged.
                GoogleCredential credential = GoogleCredential.fromStream(getApplicationContext().getAssets().open("key.json"))
                        .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
                AndroidPublisher.Builder factory = new AndroidPublisher.Builder(
                        httpTransport, jsonFactory, credential);
                factory.setApplicationName(getApplicationContext().getPackageName());
                publisher = factory.build();
            } catch (Exception e) {
                scheduleCheck(getApplicationContext());
                e.printStackTrace();
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Only the first Purchase given to execute is checked.
            Purchase params[] = (Purchase[]) objects;
            if (preferences == null) preferences = new PrefsStore();
            // With no connection nothing is read or written; the job is just queued again.
            if (isOnline()) {
                SubscriptionPurchase subscription = null;

                try {
                    subscription = publisher.purchases().subscriptions().get(params[0].getPackageName(), params[0].getSku(), params[0].getPurchaseToken()).execute();
                    // Only the two monthly SKUs are handled. Any other SKU leaves the try block
                    // with nothing changed and nothing queued.
                    if (params[0].getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")
                            || params[0].getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly.offer")) {
                        // In the Play Developer API, paymentState 1 means payment received and 2
                        // means free trial; any other state only queues the next check.
                        if ((subscription.getPaymentState() == 1 || subscription.getPaymentState() == 2)) {
                                // When the stored ticket is "ab" rather than a start*end*id*count
                                // string, the purchase is recorded at once under an id derived
                                // from its order id.
                                if (preferences.getSubscriptionTicket(getApplicationContext()).equalsIgnoreCase("ab")) {
                                    // Example: order id GPA.1234-5678-9012-34567..0 is cut at ".."
                                    // to GPA.1234-5678-9012-34567. Removing - + . ^ : and , then
                                    // gives GPA12345678901234567, so renewals of one subscription
                                    // share an id.
                                    if (params[0].getOrderId().contains("..")) {
                                        String id = params[0].getOrderId().split("\\.\\.")[0].replaceAll("[-+.^:,]","");
                                        recordPurchase(params[0],subscription,id);
                                    } else {
                                        String id = params[0].getOrderId().replaceAll("[-+.^:,]", "");
                                        recordPurchase(params[0],subscription,id);
                                    }

                                } else {
                                    // ticket layout: start*end*subscriptionId*count
                                    String timeData[] = preferences.getSubscriptionTicket(getApplicationContext()).split("\\*");
                                    // The ticket's start and end are copied into their own
                                    // preferences, which the window checks below read back.
                                    // timeData[2] is the id used if the subscription must be
                                    // re-recorded.
                                    preferences.setSubStartDate(getApplicationContext(), timeData[0]);
                                    preferences.setSubEndDate(getApplicationContext(), timeData[1]);
                                    // With automatic time on, the device clock is used. Otherwise
                                    // the current time is fetched from the server at getTimeUrl.
                                    if (isAutoTimeEnabled()) {
                                        try {
                                            // Formatting and then parsing drops milliseconds, so
                                            // currentDate compares at whole-second precision like
                                            // the stored dates.
                                            String currentTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                                            currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(currentTime);
                                            startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(preferences.getSubStartDate(getApplicationContext()));
                                            endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(preferences.getSubEndDate(getApplicationContext()));
                                            // Inside the window, the ticket still holds, so only
                                            // the local flags are set and the next check is
                                            // queued. Outside it, the subscription is re-recorded
                                            // from Play's current start and expiry times under the
                                            // ticket's id.
                                            if ((currentDate.compareTo(startDate) >= 0) && (currentDate.compareTo(endDate) <= 0)) {
                                                preferences.setDateBetween(getApplicationContext(), true);
                                                preferences.setScbscription(getApplicationContext(), true);
                                                preferences.setOneTimeVideoUse(getApplicationContext(), true);
                                                preferences.setFirstTimeSubscription(getApplicationContext(), true);
                                                preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                                                resetState();
                                            } else {
                                                recordPurchase(params[0],subscription,timeData[2]);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (isOnline()) {
                                            try {
                                                // The reply body goes to parseServerDate, which
                                                // expects yyyy-MM-dd HH:mm:ss.
                                                HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(preferences.getTimeUrl(getApplicationContext())));
                                                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                                    String data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                                                    currentDate = parseServerDate(data);
                                                    startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(preferences.getSubStartDate(getApplicationContext()));
                                                    endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(preferences.getSubEndDate(getApplicationContext()));
                                                    if ((currentDate.compareTo(startDate) >= 0) && (currentDate.compareTo(endDate) <= 0)) {
                                                        preferences.setDateBetween(getApplicationContext(), true);
                                                        preferences.setScbscription(getApplicationContext(), true);
                                                        preferences.setOneTimeVideoUse(getApplicationContext(), true);
                                                        preferences.setFirstTimeSubscription(getApplicationContext(), true);
                                                        preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                                                        resetState();
                                                    } else {
                                                       recordPurchase(params[0],subscription,timeData[2]);

                                                    }
                                                } else {
                                                    // On a reply other than 200, the body stream is
                                                    // closed and the device clock is used, the same as
                                                    // the auto-time branch.
                                                    httpResponse.getEntity().getContent().close();
                                                    String currentTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
                                                    currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(currentTime);
                                                    startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(preferences.getSubStartDate(getApplicationContext()));
                                                    endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(preferences.getSubEndDate(getApplicationContext()));
                                                    if ((currentDate.compareTo(startDate) >= 0) && (currentDate.compareTo(endDate) <= 0)) {
                                                        preferences.setDateBetween(getApplicationContext(), true);
                                                        preferences.setScbscription(getApplicationContext(), true);
                                                        preferences.setOneTimeVideoUse(getApplicationContext(), true);
                                                        preferences.setFirstTimeSubscription(getApplicationContext(), true);
                                                        preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                                                        resetState();
                                                    } else {
                                                        recordPurchase(params[0],subscription,timeData[2]);

                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Offline with manual time, no subscription flag
                                            // changes; the show-time-dialog preference is set and
                                            // the next check is queued.
                                            preferences.setShowTimeDialog(getApplicationContext(), true);
                                            resetState();
                                        }

                                    }
                                }



                        } else {

                            // For any other payment state, no flag is cleared; the check is simply
                            // queued again.
                            resetState();
                        }
                    }
                } catch (Exception io) {
                    // Failures not caught deeper, including a failed Play lookup, queue a retry.
                    io.printStackTrace();
                    scheduleCheck(getApplicationContext());

                }
            } else {
                scheduleCheck(getApplicationContext());
            }


            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((SubscriptionPurchase) o);
        }
    }
    /**
     * Runs only when online with automatic time on; otherwise it just reschedules. It queries the
     * subscription table by the subId hash key. If rows exist, each one is saved again with Play's
     * dates, keeping its shared count, advertising id and device name. If none exist, one new row
     * is created with count 1 and this device's advertising id and name.
     */
    public void recordPurchase(Purchase purchase,SubscriptionPurchase purchase2,String subId) {
        if (isOnline() && isAutoTimeEnabled()) {
            HLSubscriptionTableDO subscription = new HLSubscriptionTableDO();
            subscription.setSubId(subId);
            final DynamoDBQueryExpression<HLSubscriptionTableDO> queryExpression = new DynamoDBQueryExpression<HLSubscriptionTableDO>()
                    .withHashKeyValues(subscription);
            // An eventually consistent read may miss a row written moments earlier; that case
            // takes the new-row path.
            queryExpression.withConsistentRead(false);
            final List<HLSubscriptionTableDO> subscriptionList = dynamoDBMapper.query(HLSubscriptionTableDO.class, queryExpression);
            if (subscriptionList.size() != 0) {
                for (int i = 0; i < subscriptionList.size(); i++) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                    long startSubDate = purchase2.getStartTimeMillis();
                    long expiryDate = purchase2.getExpiryTimeMillis();
                    Date startObject = new Date(startSubDate);
                    Date endObject = new Date(expiryDate);
                    // This ticket id is not cut at "..". For GPA.1234-5678-9012-34567..0 it
                    // becomes GPA123456789012345670, while saveSubscription below gets
                    // GPA12345678901234567.
                    preferences.setSubscriptionTicket(getApplicationContext(), simpleDateFormat.format(startObject) + "*" + simpleDateFormat.format(endObject) + "*" + purchase.getOrderId().replaceAll("[-+.^:,]", "") + "*" + 1);
                    preferences.setScbscription(getApplicationContext(), true);
                    preferences.setOneTimeVideoUse(getApplicationContext(), true);
                    preferences.setFirstTimeSubscription(getApplicationContext(), true);
                    preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                    if (purchase.getOrderId().contains("..")) {
                        String id = purchase.getOrderId().split("\\.\\.")[0].replaceAll("[-+.^:,]","");
                        // The existing row's shared count is kept, and the renew value is written
                        // as 0.0.
                        saveSubscription(id, simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), subscriptionList.get(i).getSharedCount(), 0.0, subscriptionList.get(i).getAdvId(), subscriptionList.get(i).getDevName());
                    } else {
                        saveSubscription(purchase.getOrderId().replaceAll("[-+.^:,]",""), simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), subscriptionList.get(i).getSharedCount(), 0.0, subscriptionList.get(i).getAdvId(), subscriptionList.get(i).getDevName());
                    }
                    // Called once per row. Each call replaces pending job id 1, so only one check
                    // stays queued.
                    resetState();
                }
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long startSubDate = purchase2.getStartTimeMillis();
                long expiryDate = purchase2.getExpiryTimeMillis();
                Date startObject = new Date(startSubDate);
                Date endObject = new Date(expiryDate);
                preferences.setSubscriptionTicket(getApplicationContext(), simpleDateFormat.format(startObject) + "*" + simpleDateFormat.format(endObject) + "*" + purchase.getOrderId().replaceAll("[-+.^:,]","") + "*" + 1);
                preferences.setScbscription(getApplicationContext(), true);
                preferences.setOneTimeVideoUse(getApplicationContext(), true);
                preferences.setFirstTimeSubscription(getApplicationContext(), true);
                preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                if (purchase.getOrderId().contains("..")) {
                    String id = purchase.getOrderId().split("\\.\\.")[0].replaceAll("[-+.^:,]","");
                    if (preferences == null) preferences = new PrefsStore();
                    // A new row starts with shared count 1 and links this device's advertising id
                    // and CommonUtils device name.
                    saveSubscription(id, simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), 1, 0.0, preferences.getAdvertisingId(getApplicationContext()), CommonUtils.getDeviceName());
                } else {
                    if (preferences == null) preferences = new PrefsStore();
                    saveSubscription(purchase.getOrderId().replaceAll("[-+.^:,]",""), simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), 1, 0.0, preferences.getAdvertisingId(getApplicationContext()), CommonUtils.getDeviceName());
                }
                resetState();
            }
        } else {
            // Offline, or with manual time, nothing is written and the check is retried later.
            scheduleCheck(getApplicationContext());
        }
    }

    /**
     * Schedules the next background re-check of the purchase, one day on and with a network;
     * a check still pending is replaced.
     */
    public static void scheduleCheck(Context context) {
        // 24*60*60*1000 = 86,400,000 ms. Minimum latency is a lower bound, so the job may run
        // later than that. The fixed job id 1 is what makes a new schedule replace a pending one.
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, MyJobService.class))
                .setMinimumLatency(24 * 60 * 60 * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    /**
     * Only queues the next check. A scheduler exception is logged here, so it does not escape into
     * the caller's catch block.
     */
    public void resetState() {
        try {
            scheduleCheck(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isAutoTimeEnabled() {
        String autoTimeString = Settings.Global.getString(getContentResolver(), Settings.Global.AUTO_TIME);
        // Only the value "0" counts as off; any other string counts as automatic time on.
        return !autoTimeString.contentEquals("0");
    }

    /**
     * Parses server text as yyyy-MM-dd HH:mm:ss, then round-trips it through dd/MM/yyyy HH:mm:ss,
     * which yields the same instant. parse ignores trailing text such as a newline, and text in
     * another layout returns null.
     */
    public Date parseServerDate(String time) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date parsedDate = null;
        try {
            parsedDate = serverFormat.parse(time.toString());
            serverFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            parsedDate = serverFormat.parse(serverFormat.format(parsedDate));
        } catch (Exception e) {
            e.printStackTrace();
            parsedDate = null;
        }
        return parsedDate;
    }

    /**
     * Probes connectivity by opening a TCP socket to KidslockApp.probeHost and probePort with a
     * 1.5 s connect timeout; any IOException counts as offline. StrictMode is relaxed on the
     * calling thread, so this network call does not trigger StrictMode penalties there.
     */
    public boolean isOnline() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            int timeoutMs = 1500;
            Socket sock = new Socket();
            InetSocketAddress sockaddr = new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort);

            sock.connect(sockaddr, timeoutMs);
            sock.close();


            return true;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Saves two items: a subscription row holding dates, shared count and renew value, then a
     * device row linking the subscription id to the advertising id and device name.
     * DynamoDBMapper.save writes by key, so an existing item with the same key is overwritten. If
     * the second save fails, the first remains written.
     */
    public final void saveSubscription(String subscriptionId, String startDate, String endDate, double sharedTickets, double currentTickets, String androidId, String deviceName) {
        HLSubscriptionTableDO itemToInsert = new HLSubscriptionTableDO();
        itemToInsert.setSubId(subscriptionId);
        itemToInsert.setSubSd(startDate);
        itemToInsert.setSubEd(endDate);
        itemToInsert.setAdvId(androidId);
        itemToInsert.setDevName(deviceName);
        itemToInsert.setSharedCount(sharedTickets);
        itemToInsert.setRenewVal(currentTickets);
        dynamoDBMapper.save(itemToInsert);
        HLDeviceTableDO itemDevice = new HLDeviceTableDO();
        itemDevice.setSubId(subscriptionId);
        itemDevice.setAdvId(androidId);
        itemDevice.setDevName(deviceName);
        dynamoDBMapper.save(itemDevice);
    }
}
