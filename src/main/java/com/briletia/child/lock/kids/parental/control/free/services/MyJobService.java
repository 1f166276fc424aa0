package com.briletia.child.lock.kids.parental.control.free.services;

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

import d.f.c.b.a.a_2;
import app.billing.lock.PrefsStore;
import app.billing.lock.PurchaseManager;
import app.billing.lock.FingerprintHelper;

import i.a.b.n;
import i.a.b.u.j.d_2;
import i.a.b.y.g.g_2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyJobService extends JobService{
    public DynamoDBMapper dynamoDBMapper;
    public a_2 publisher;
    public PurchaseManager billingHelper;
    public PrefsStore preferences;
    public Date currentDate,startDate,endDate;
    public PurchaseManager.Callback billingListener;
    public MyJobService(){
        FingerprintHelper.init();
        billingListener = new PurchaseManager.Callback() {};
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(credentialsProvider);
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(client).awsConfiguration(configuration).build();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        billingHelper = new PurchaseManager(getApplicationContext(), billingListener);
        return true;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        billingHelper.billingClient.b();
        return false;
    }
    public class VerifyPurchaseTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (preferences == null) preferences = new PrefsStore();
            try {
                d.f.c.a.c.w.e_2 httpTransport = new d.f.c.a.c.w.e_2();
                d.f.c.a.d.j.a_2 jsonFactory = d.f.c.a.d.j.a_2.a_3.a;
                d.f.c.a.b.b.a.a_2 credential = d.f.c.a.b.b.a.a_2.l(getApplicationContext().getAssets().open("key.json"))
                        .k(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
                a_2.a_3 factory = new a_2.a_3(
                        httpTransport, jsonFactory, credential);
                factory.g = getApplicationContext().getPackageName();
                publisher = new a_2(factory);
            } catch (Exception e) {
                d.f.b.d.a_2.x0(getApplicationContext());
                e.printStackTrace();
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Purchase params[] = (Purchase[]) objects;
            if (preferences == null) preferences = new PrefsStore();
            if (isOnline()) {
                d.f.c.b.a.c.b_2 subscription = null;

                try {
                    subscription = publisher.new b_2().new a_3().a(params[0].b(), params[0].d(), params[0].c()).g();
                    if (params[0].d().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")
                            || params[0].d().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly.offer")) {
                        if ((subscription.k() == 1 || subscription.k() == 2)) {
                                if (preferences.getSubscriptionTicket(getApplicationContext()).equalsIgnoreCase("ab")) {
                                    if (params[0].a().contains("..")) {
                                        String id = params[0].a().split("\\.\\.")[0].replaceAll("[-+.^:,]","");
                                        recordPurchase(params[0],subscription,id);
                                    } else {
                                        String id = params[0].a().replaceAll("[-+.^:,]", "");
                                        recordPurchase(params[0],subscription,id);
                                    }

                                } else {
                                    // ticket layout: start*end*subscriptionId*count
                                    String timeData[] = preferences.getSubscriptionTicket(getApplicationContext()).split("\\*");
                                    preferences.setSubStartDate(getApplicationContext(), timeData[0]);
                                    preferences.setSubEndDate(getApplicationContext(), timeData[1]);
                                    if (isAutoTimeEnabled()) {
                                        try {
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
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (isOnline()) {
                                            try {
                                                n httpResponse = new g_2().execute(new d_2(preferences.getTimeUrl(getApplicationContext())));
                                                if (httpResponse.s().b == 200) {
                                                    String data = d.f.b.d.a_2.B0(httpResponse.b(), "UTF-8");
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
                                                    httpResponse.b().getContent().close();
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
                                            preferences.setShowTimeDialog(getApplicationContext(), true);
                                            resetState();
                                        }

                                    }
                                }



                        } else {

                            resetState();
                        }
                    }
                } catch (Exception io) {
                    io.printStackTrace();
                    d.f.b.d.a_2.x0(getApplicationContext());

                }
            } else {
                d.f.b.d.a_2.x0(getApplicationContext());
            }


            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((d.f.c.b.a.c.b_2) o);
        }
    }
    public void recordPurchase(Purchase purchase,d.f.c.b.a.c.b_2 purchase2,String subId) {
        if (isOnline() && isAutoTimeEnabled()) {
            HLSubscriptionTableDO subscription = new HLSubscriptionTableDO();
            subscription.setSubId(subId);
            final DynamoDBQueryExpression<HLSubscriptionTableDO> queryExpression = new DynamoDBQueryExpression<HLSubscriptionTableDO>()
                    .withHashKeyValues(subscription);
            queryExpression.withConsistentRead(false);
            final List<HLSubscriptionTableDO> subscriptionList = dynamoDBMapper.query(HLSubscriptionTableDO.class, queryExpression);
            if (subscriptionList.size() != 0) {
                for (int i = 0; i < subscriptionList.size(); i++) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                    long startSubDate = purchase2.l();
                    long expiryDate = purchase2.j();
                    Date startObject = new Date(startSubDate);
                    Date endObject = new Date(expiryDate);
                    preferences.setSubscriptionTicket(getApplicationContext(), simpleDateFormat.format(startObject) + "*" + simpleDateFormat.format(endObject) + "*" + purchase.a().replaceAll("[-+.^:,]", "") + "*" + 1);
                    preferences.setScbscription(getApplicationContext(), true);
                    preferences.setOneTimeVideoUse(getApplicationContext(), true);
                    preferences.setFirstTimeSubscription(getApplicationContext(), true);
                    preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                    if (purchase.a().contains("..")) {
                        String id = purchase.a().split("\\.\\.")[0].replaceAll("[-+.^:,]","");
                        saveSubscription(id, simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), subscriptionList.get(i).getSharedCount(), 0.0, subscriptionList.get(i).getAdvId(), subscriptionList.get(i).getDevName());
                    } else {
                        saveSubscription(purchase.a().replaceAll("[-+.^:,]",""), simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), subscriptionList.get(i).getSharedCount(), 0.0, subscriptionList.get(i).getAdvId(), subscriptionList.get(i).getDevName());
                    }
                    resetState();
                }
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long startSubDate = purchase2.l();
                long expiryDate = purchase2.j();
                Date startObject = new Date(startSubDate);
                Date endObject = new Date(expiryDate);
                preferences.setSubscriptionTicket(getApplicationContext(), simpleDateFormat.format(startObject) + "*" + simpleDateFormat.format(endObject) + "*" + purchase.a().replaceAll("[-+.^:,]","") + "*" + 1);
                preferences.setScbscription(getApplicationContext(), true);
                preferences.setOneTimeVideoUse(getApplicationContext(), true);
                preferences.setFirstTimeSubscription(getApplicationContext(), true);
                preferences.setDeviceHaveSubscription(getApplicationContext(), true);
                if (purchase.a().contains("..")) {
                    String id = purchase.a().split("\\.\\.")[0].replaceAll("[-+.^:,]","");
                    if (preferences == null) preferences = new PrefsStore();
                    saveSubscription(id, simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), 1, 0.0, preferences.getAdvertisingId(getApplicationContext()), d.f.b.d.a_2.J());
                } else {
                    if (preferences == null) preferences = new PrefsStore();
                    saveSubscription(purchase.a().replaceAll("[-+.^:,]",""), simpleDateFormat.format(startObject), simpleDateFormat.format(endObject), 1, 0.0, preferences.getAdvertisingId(getApplicationContext()), d.f.b.d.a_2.J());
                }
                resetState();
            }
        } else {
            d.f.b.d.a_2.x0(getApplicationContext());
        }
    }

    public void resetState() {
        try {
            d.f.b.d.a_2.x0(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isAutoTimeEnabled() {
        String autoTimeString = Settings.Global.getString(getContentResolver(), Settings.Global.AUTO_TIME);
        return !autoTimeString.contentEquals("0");
    }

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

    public boolean isOnline() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            int timeoutMs = 1500;
            Socket sock = new Socket();
            InetSocketAddress sockaddr = new InetSocketAddress("8.8.8.8", 53);

            sock.connect(sockaddr, timeoutMs);
            sock.close();


            return true;
        } catch (IOException e) {
            return false;
        }
    }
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
