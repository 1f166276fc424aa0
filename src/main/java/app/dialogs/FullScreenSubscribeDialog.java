/*
 * Shows a full-screen offer for the monthly subscription and carries a purchase through to a
 * verified, stored record. onCreate builds a DynamoDB mapper and a BillingManager wired to
 * purchaseListener; tapping the try card starts the buy flow. Each loaded purchase of the monthly
 * SKU is checked by PurchaseVerifyTask against the Google Play Developer API. A verified purchase
 * is written to PrefsStore and to two DynamoDB tables, after which the task updates HomeFragment's
 * premium icon and spinner and closes the dialog. The subscrShow flag is true from onCreate until
 * onStop.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.Purchase;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.BillingManager;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.common.util.CommonUtils;

/**
 * Full-screen subscription dialog with trial information
 */
public class FullScreenSubscribeDialog extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * Created with the dialog, so the billing listener and the task can use it.
     */
    public PrefsStore prefs = new PrefsStore();
    /**
     * Shared singleton, assigned in onCreate. Its lockPin field holds the BillingManager used by
     * onClick and onConnectionFailed.
     */
    public FingerprintHelper appManager;
    public RelativeLayout mainScreen;
    public ImageView closeButton;
    /**
     * Built on the main thread in PurchaseVerifyTask.onPreExecute and read in doInBackground. If
     * the build throws, it keeps its previous value (null at first), and the failing call in
     * doInBackground makes the task's result null.
     */
    public AndroidPublisher publisherClient;
    /**
     * Created in onCreate; saveSubscription uses it from PurchaseVerifyTask's background thread.
     */
    public DynamoDBMapper dynamoMapper;
    public CardView tryCard;
    public TextView policyText, trialDaysText;
    public BillingManager.BillingListener purchaseListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {
            // An empty list means there is no purchase. Unless the subDialogShow flag is set, the
            // subscribed flag is cleared and the ticket is reset to a fixed placeholder.
            if (purchases.size() == 0) {
                if (!prefs.getSubDialogShow(context)) {
                    prefs.setScbscription(context, false);
                    prefs.setSubscriptionTicket(context, "ab");
                }
            } else
                for (Purchase p : purchases) {
                    String productId = p.getSku();
                    // Only the monthly SKU is verified, compared case-insensitively. Each match
                    // gets its own task on the thread pool, so several tasks can run at once;
                    // other SKUs are ignored.
                    if (productId.equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")) {
                        new PurchaseVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (p));
                    }
                }

        }

        @Override
        public void onConnectionFailed() {
            // Asks the current BillingManager to query purchases again; does nothing when none has
            // been created.
            if (appManager.lockPin != null) {
                appManager.lockPin.queryPurchases();
            }
        }

        @Override
        public void onPurchaseError() {
            androidx.appcompat.app.AlertDialog.Builder messageDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            messageDialogBuilder.setTitle(context.getResources().getString(R.string.txtFailedHeader));
            messageDialogBuilder.setMessage(context.getResources().getString(R.string.txtPurchaseFailed));
            messageDialogBuilder.setCancelable(false);
            // DismissClickListener6 closes only this alert; the subscribe dialog itself is
            // dismissed right after the alert is shown.
            messageDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DismissClickListener6(FullScreenSubscribeDialog.this));
            Dialog dialogInternet = messageDialogBuilder.create();
            dialogInternet.setCanceledOnTouchOutside(true);
            // These dialog-level calls come after the builder's setCancelable(false), so the alert
            // ends up cancelable by Back and by touches outside it.
            dialogInternet.setCancelable(true);
            dialogInternet.show();
            // The alert was built on context, not on this dialog, so it stays on screen after this
            // dialog closes.
            dismiss();
        }
    };

    /**
     * Verifies one purchase. onPreExecute shows a spinner and builds the publisher client,
     * doInBackground fetches and stores the subscription, and onPostExecute updates the home
     * screen. The result is null on any failure.
     */
    public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, SubscriptionPurchase> {
        public ProgressDialog progressDialog;

        @Override
        public SubscriptionPurchase doInBackground(Purchase... purchases) {
            SubscriptionPurchase publisherPurchaseResult;
            try {
                // A blocking network call made with the purchase's package name, SKU and token.
                // Any exception from here to the end of the try block gives a null result.
                publisherPurchaseResult = publisherClient.purchases().subscriptions().get(purchases[0].getPackageName(), purchases[0].getSku(), purchases[0].getPurchaseToken()).execute();
                // Formats in the device's default time zone, day first; the US locale fixes the
                // characters used for the digits.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long longValue = publisherPurchaseResult.getStartTimeMillis();    // subscription start time
                long longValue2 = publisherPurchaseResult.getExpiryTimeMillis();   // subscription end time

                Date resultDate = new Date(longValue);
                Date resultDate2 = new Date(longValue2);
                // The ticket joins start, expiry, stripped order id and 1 with '*'. The character
                // class removes - + . ^ : and comma, so an order id such as GPA.1234-5678 becomes
                // GPA12345678.
                prefs.setSubscriptionTicket(context, formatter.format(resultDate) + "*" + formatter.format(resultDate2) + "*" + purchases[0].getOrderId().replaceAll("[-+.^:,]", "") + "*" + 1);
                // All these prefs are written before saveSubscription runs, so if the save throws
                // they stay set even though the task returns null.
                prefs.setScbscription(context, true);
                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);
                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);
                String orderId = purchases[0].getOrderId().replaceAll("[-+.^:,]", "");
                String startDate = formatter.format(resultDate);
                String endDate = formatter.format(resultDate2);
                if (prefs == null)
                    prefs = new PrefsStore();
                String advertisingID = prefs.getAdvertisingId(context);
                // Passes a shared count of 1 and a renew value of 0. The DynamoDB writes are
                // blocking network calls, so they belong on this background thread.
                saveSubscription(orderId, startDate, endDate, 1, 0, advertisingID);
            } catch (Exception e) {
                e.printStackTrace();
                publisherPurchaseResult = null;
            }
            return publisherPurchaseResult;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so publisherClient is ready when the
            // background call reads it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            try {
                progressDialog.show();
                NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();
                JacksonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
                // The client authenticates with a service-account credential read from an app
                // asset and scoped to the Android Publisher API.
                GoogleCredential credential = GoogleCredential.fromStream(context.getAssets().open("key.json")).createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
                AndroidPublisher.Builder publisherBuilder = new AndroidPublisher.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential);
                publisherBuilder.setApplicationName(context.getPackageName());
                publisherClient = publisherBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(SubscriptionPurchase publisherPurchaseResult) {
            super.onPostExecute(publisherPurchaseResult);
            // Everything below runs only for a verified purchase.
            if (publisherPurchaseResult != null) {
                progressDialog.dismiss();
                // The shared layout is hidden only if it has been set.
                if (appManager.layout != null) {
                    appManager.layout.setVisibility(View.GONE);
                }
                // This relies on HomeFragment already having an instance; dropDownSpinner is used
                // without a null check.
                HomeFragment mainActivityFragment = HomeFragment.getHomeInstance();
                if (mainActivityFragment.premiumIcon != null && mainActivityFragment.premiumIcon.getVisibility() == View.VISIBLE) {
                    mainActivityFragment.premiumIcon.setVisibility(View.GONE);
                }
                // The saved spinner index selects the same position in the subscribed label array,
                // so it must be below that array's length.
                int spinner_value = prefs.getSpinnerValue(context);
                mainActivityFragment.dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[spinner_value]));

                String[] list = context.getResources().getStringArray(R.array.num_arraySubscribed);
                Spanned[] charSequence = new Spanned[list.length];
                // Each label is HTML, parsed into a Spanned so its markup is rendered in the
                // spinner rows.
                for (int i = 0; i < list.length; i++)
                    charSequence[i] = Html.fromHtml(list[i]);

                ArrayAdapter<Spanned> adapter =
                        new ArrayAdapter<Spanned>(context, R.layout.spinnertext, charSequence);
                mainActivityFragment.dropDownSpinner.setAdapter(adapter);
                mainActivityFragment.refreshSubscriptionState();
                mainActivityFragment.refreshLayout();
                dismiss();
            }
        }
    }

    public FullScreenSubscribeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
        // Layout-fullscreen lets the content draw under the status bar, and the light-status-bar
        // flag gives it dark icons. onStart adds a top margin of the status bar height to
        // compensate.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.subscription_trial2);
        appManager = FingerprintHelper.getInstance();
        // subscrShow stays true while the dialog is up and is cleared in onStop.
        prefs.setSubscriptionShow(context, false);
        prefs.setSubscrShow(context, true);
        // The mapper uses the credentials and configuration already held by AWSMobileClient.
        final AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        final AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        final AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(
                        configuration)
                .build();
        // Replaces the shared lockPin with a BillingManager built with purchaseListener, so
        // callers that use lockPin now use this one.
        appManager.lockPin = new BillingManager(appManager.activity, purchaseListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        mainScreen = findViewById(R.id.rel_main_screen);
        // The cast requires the root view's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainScreen.getLayoutParams();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // An id of 0 means the platform dimension was not found, which gives a top margin of 0.
        int height = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        lp.setMargins(0, height, 0, 0);
        mainScreen.setLayoutParams(lp);
        closeButton = findViewById(R.id.subscription_close_btn);
        closeButton.setOnClickListener(this);
        tryCard = findViewById(R.id.card_try);
        tryCard.setOnClickListener(this);
        policyText = findViewById(R.id.txt_subscription_policy);
        trialDaysText = findViewById(R.id.trial_days);
        String trialDays = context.getResources().getString(R.string.days_trial);
        // $$ is replaced by the trial value and ## by the price value from PrefsStore.
        trialDays = trialDays.replace("$$", prefs.getSubMainTrial(context)).replace("##", prefs.getSubMainPrize(context));
        trialDaysText.setText(trialDays);
        String subscriptionPolicy = context.getResources().getString(R.string.subscription_policy);
        // Each replacement runs on the result of the previous one, so text inserted earlier is
        // also scanned by the later patterns.
        subscriptionPolicy = subscriptionPolicy.replace("###", context.getResources().getString(R.string.subdaysmain)).replace("@", context.getResources().getString(R.string.subtrialdays))
                .replace("$#", prefs.getSubMainPrize(context)).replace("*#", prefs.getSubMainTrial(context));
        // The overload of Html.fromHtml that takes flags exists only from API 24; older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            policyText.setText(Html.fromHtml(subscriptionPolicy, 63));
        else
            policyText.setText(Html.fromHtml(subscriptionPolicy));

        // Needed for links in the policy HTML to respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        // The sharing count is filled in only when a network is available; otherwise the layout's
        // own text stays.
        if (appManager.isNetworkAvailable(context)) {
            TextView sharingCount = findViewById(R.id.txt_7);
            sharingCount.setText(context.getResources().getString(R.string.sub_count).replace("#", String.valueOf(prefs.getSharingSize(context))));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        prefs.setSubscrShow(context, false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever appManager.scheduleReset(500) returns false.
        if (!appManager.scheduleReset(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.subscription_close_btn:
                // Closes the dialog after 300 ms through a Handler on the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                break;
            case R.id.card_try:
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("com.briletia.child.lock.parental.control.monthly");
                // Starts the subscription buy flow for the monthly SKU through the shared
                // BillingManager.
                appManager.lockPin.startBuyFlow(skuList, "subs");
                break;
        }
    }

    /**
     * Writes two DynamoDB items keyed by the stripped order id: first the subscription, with its
     * dates, advertising id, device name and counts, then the device record. Each save blocks, and
     * an exception from the first save stops the second.
     */
    public void saveSubscription(String orderid, String startdate, String enddate, int sharedcount, int renewval, String adv_id) {
        final HLSubscriptionTableDO scrItem = new HLSubscriptionTableDO();
        scrItem.setSubId(orderid);
        scrItem.setSubSd(startdate);
        scrItem.setSubEd(enddate);
        scrItem.setAdvId(adv_id);
        scrItem.setDevName(CommonUtils.getDeviceName());
        scrItem.setSharedCount((double) sharedcount);
        scrItem.setRenewVal((double) renewval);
        dynamoMapper.save(scrItem);
        final HLDeviceTableDO deviceItem = new HLDeviceTableDO();
        deviceItem.setSubId(orderid);
        deviceItem.setAdvId(adv_id);
        deviceItem.setDevName(CommonUtils.getDeviceName());
        dynamoMapper.save(deviceItem);
    }
}
