/*
 * Shows a dialog that lets the user start a monthly subscription purchase or close it and reset
 * subscription state. onCreate builds a DynamoDB mapper from AWSMobileClient's credentials and
 * configuration, and installs a BillingManager whose listener is purchaseCallbacks. onStart
 * attaches the click handlers and fills in the policy text. When purchases load, each one with the
 * monthly SKU is checked by a PurchaseVerifyTask against the Google Play Developer API. On success
 * the task stores the subscription in PrefsStore and in two DynamoDB tables, then updates
 * HomeFragment and dismisses the dialog. saveSubscription depends on dynamoMapper, so onCreate
 * must run before any verification.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.billing.lock.BillingManager;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;
import app.common.util.CommonUtils;

public class OfferExpiredDialog extends Dialog implements View.OnClickListener {
    public ImageView closeButton;
    public FingerprintHelper billingManager;
    public Context context;
    public TextView policyText;
    /**
     * Created with the dialog, so the purchase callbacks and the background task can use it before
     * or after onCreate.
     */
    public PrefsStore prefs = new PrefsStore();

    //region dynamodb integration

    public DynamoDBMapper dynamoMapper;

    //endregion

    public OfferExpiredDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Writes two rows through dynamoMapper on the calling thread: a subscription row with dates,
     * counts and device name, and a device row with the same subid and advid. It is called from
     * doInBackground, so the blocking saves stay off the main thread. Any exception propagates to
     * the caller.
     */
    public void saveSubscription(String subid, String startDate, String endDate, int shared, int isRenew, String advid) {




        HLSubscriptionTableDO newItem = new HLSubscriptionTableDO();
        newItem.setSubId(subid);
        newItem.setSubSd(startDate);
        newItem.setSubEd(endDate);
        newItem.setAdvId(advid);
        newItem.setDevName(CommonUtils.getDeviceName());
        // The int counts are widened to double before they are stored.
        newItem.setSharedCount((double) shared);
        newItem.setRenewVal((double) isRenew);

        dynamoMapper.save(newItem);




            // This row links the same subscription id and advertising id to this device's name.
            HLDeviceTableDO newItem1 = new HLDeviceTableDO();
            newItem1.setSubId(subid);
            newItem1.setAdvId(advid);
            newItem1.setDevName(CommonUtils.getDeviceName());
            dynamoMapper.save(newItem1);



    }


    @Override
    public void onClick(View view) {
        // The click is ignored whenever scheduleReset(500) returns false.
        if (!billingManager.scheduleReset(500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.card_try:
                final List<String> productList = new ArrayList<>();
                // A one-item list with the "subs" type starts a subscription purchase through the
                // BillingManager created in onCreate. The outcome arrives through
                // purchaseCallbacks.
                productList.add("com.briletia.child.lock.parental.control.monthly");
                billingManager.lockPin.startBuyFlow(productList, "subs");
                break;
            case R.id.subscription_close_btn:
                // Puts the stored state back to unsubscribed values: the flags become false, the
                // other-device count becomes 0 and the ticket becomes the placeholder "ab".
                this.dismiss();
                prefs.setScbscription(context, false);
                prefs.setSubscriptionTicket(context, "ab");
                prefs.setOtherDeviceSub(context, 0);
                prefs.setDeviceHaveSubscription(context, false);
                prefs.setStopSession(context, false);
                prefs.setOfferExpired(context, false);


                // HomeFragment is notified only when an instance exists.
                if (HomeFragment.getHomeInstance() != null) {


                    HomeFragment.getHomeInstance().onSubscriptionClosed();

                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
        setContentView(R.layout.offer_expired);
        billingManager = FingerprintHelper.getInstance();
        // Records in prefs that the subscription dialog has been shown.
        prefs.setSubscriptionShow(context, true);

        //region initial configuration for dynamodb

        AWSCredentialsProvider awsCredentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration awsConfiguration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient amazonDynamoDBClient = new AmazonDynamoDBClient(awsCredentialsProvider);
        // The mapper must exist before saveSubscription runs. After this, lockPin is replaced by a
        // new BillingManager wired to purchaseCallbacks.
        dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(amazonDynamoDBClient)
                .awsConfiguration(awsConfiguration)
                .build();

        //endregion

        billingManager.lockPin = new BillingManager(billingManager.activity, purchaseCallbacks);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These views exist only after setContentView in onCreate. Because onStart runs on each
        // show, the listeners are attached again each time.
        closeButton = findViewById(R.id.subscription_close_btn);
        closeButton.setOnClickListener(this);
        CardView trial = findViewById(R.id.card_try);
        trial.setOnClickListener(this);

        policyText = findViewById(R.id.txt_subscription_policy);
        String policy = context.getResources().getString(R.string.subscription_policy);
        // "###" is replaced first so that its '#' characters are not taken as the second character
        // of "$#" or "*#" when markers sit next to each other. For example, "$###" becomes "$"
        // plus the days string, not the price followed by "##". Each replace changes every
        // occurrence of its marker.
        policy = policy.replace("###", context.getResources().getString(R.string.subdaysmain));
        policy = policy.replace("@", context.getResources().getString(R.string.subtrialdays));
        policy = policy.replace("$#", prefs.getSubMainPrize(context));


        policy = policy.replace("*#", prefs.getSubMainTrial(context));

        // The flagged fromHtml overload exists from API 24 (N). Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            policyText.setText(Html.fromHtml(policy, Html.FROM_HTML_MODE_COMPACT));
        } else {
            policyText.setText(Html.fromHtml(policy));
        }
        // Makes links in the parsed policy text respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public BillingManager.BillingListener purchaseCallbacks = new BillingManager.BillingListener() {


        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {

            // An empty list clears the subscription only when getSubDialogShow is false. With an
            // empty list and the flag true, the loop below runs zero times, so nothing changes.
            if(purchases.size()==0 && !prefs.getSubDialogShow(context)) {
                prefs.setScbscription(context, false);
                prefs.setSubscriptionTicket(context, "ab");
            }else {
                for (Purchase purchase : purchases) {
                    // The SKU is matched case-insensitively. Each matching purchase gets its own
                    // task on the thread pool, so several verifications can run in parallel.
                    if (purchase.getSku()
                            .equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")) {
                        new PurchaseVerifyTask().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            // Asks for the purchases again only when a BillingManager is installed.
            if (billingManager.lockPin != null) {
                billingManager.lockPin.queryPurchases();
            }
        }

        @Override
        public void onPurchaseError() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.txtFailedHeader));
            builder.setMessage(context.getResources().getString(R.string.txtPurchaseFailed));
            builder.setCancelable(false);
            // The OK button's handler receives this dialog.
            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DismissOnClickListener2(OfferExpiredDialog.this));
            Dialog mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            // These calls override the builder's setCancelable(false), so the alert can still be
            // closed by back or by a touch outside it.
            mDialog.setCancelable(true);
            mDialog.show();
            // This offer dialog closes right after the alert appears. The alert stays on screen.
            dismiss();
        }
    };

    /**
     * Built in onPreExecute on the main thread and read in doInBackground. Every task overwrites
     * it.
     */
    public AndroidPublisher publisherClient;

    public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, SubscriptionPurchase> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown before the client is built. If building fails, the exception is
            // printed and publisherClient keeps its previous value, which is null on first use.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            try {
                progressDialog.show();
                NetHttpTransport mTransport = new NetHttpTransport();
                JacksonFactory mJsonFactory = JacksonFactory.getDefaultInstance();
                // Reads a service-account credential from the app asset "key.json" and limits it
                // to the androidpublisher scope.
                GoogleCredential credential = GoogleCredential
                        .fromStream(context.getAssets().open("key.json"))
                        .createScoped(
                                Collections.singleton("https://www.googleapis.com/auth/androidpublisher")
                        );
                AndroidPublisher.Builder clientBuilder = new AndroidPublisher.Builder(mTransport, mJsonFactory, credential);
                clientBuilder.setApplicationName(context.getPackageName());
                publisherClient = clientBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public SubscriptionPurchase doInBackground(Purchase... purchases) {

            SubscriptionPurchase publisherPurchaseResult = null;
            try {
                // Blocking Play Developer API call that looks up the subscription by package name,
                // SKU and purchase token.
                publisherPurchaseResult = publisherClient.purchases().
                        subscriptions().get(purchases[0].getPackageName(), purchases[0].getSku()
                        , purchases[0].getPurchaseToken()).execute();

                // The date pattern uses Locale.US, and times are rendered in the device's default
                // time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long startTime = publisherPurchaseResult.getStartTimeMillis();
                long endTime = publisherPurchaseResult.getExpiryTimeMillis();

                Date startDate = new Date(startTime);
                Date endDate = new Date(endTime);
                // The ticket joins the start date, end date, cleaned order id and "1" with '*'.
                // Cleaning removes the characters - + . ^ : , so an order id "AB.12-34" becomes
                // "AB1234".
                prefs.setSubscriptionTicket(context, formatter.format(startDate)
                        + "*" + formatter.format(endDate) + "*" + purchases[0].getOrderId().replaceAll("[-+.^:,]", "") + "*1");
                // These preference writes happen before the DynamoDB save. If the save throws,
                // these values are already stored, yet the task still returns null.
                prefs.setScbscription(context, true);
                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);

                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);


                // Same cleaning as in the ticket, so the DynamoDB subscription id matches the
                // ticket's id field.
                String subid = purchases[0].getOrderId().replaceAll("[-+.^:,]", "");
                String startDate1 = formatter.format(startDate);
                String endDate1 = formatter.format(endDate);

                if (prefs == null) {
                    prefs = new PrefsStore();
                }

                // Records one shared device, a renew value of 0, and the advertising id held in
                // prefs.
                saveSubscription(subid, startDate1, endDate1, 1, 0, prefs.getAdvertisingId(context));


            } catch (Exception e) {
                // Any failure, whether in credentials, the network or the save, makes the task
                // return null.
                e.printStackTrace();
                publisherPurchaseResult = null;
            }
            return publisherPurchaseResult;
        }

        @Override
        public void onPostExecute(SubscriptionPurchase publisherPurchaseResult) {
            super.onPostExecute(publisherPurchaseResult);
            // A null result leaves both the spinner and this dialog on screen.
            if (publisherPurchaseResult != null) {
                progressDialog.dismiss();
                // Hides the layout held by billingManager, if it has one.
                if (billingManager.layout != null) {
                    billingManager.layout.setVisibility(View.GONE);
                }
                // The premium icon is hidden only when it is currently visible.
                if (HomeFragment.getHomeInstance().premiumIcon != null
                        && HomeFragment.getHomeInstance().premiumIcon.getVisibility() == View.VISIBLE) {
                    HomeFragment.getHomeInstance().premiumIcon.setVisibility(View.GONE);
                }
                // The stored spinner index must fall within num_arraySubscribed. Otherwise the
                // array lookup throws.
                int index = prefs.getSpinnerValue(context);
                HomeFragment.getHomeInstance().dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[index]));
                String[] titlesArray = context.getResources().getStringArray(R.array.num_arraySubscribed);
                // Each subscribed title is parsed from HTML so the adapter shows the formatted
                // text in the spinnertext layout.
                final Spanned[] items = new Spanned[titlesArray.length];
                for (int i = 0; i < titlesArray.length; i++) {
                    items[i] = Html.fromHtml(titlesArray[i]);
                }
                ArrayAdapter<Spanned> arrayAdapter = new ArrayAdapter<Spanned>(context, R.layout.spinnertext, items);
                HomeFragment.getHomeInstance().dropDownSpinner.setAdapter(arrayAdapter);
                // The home screen refreshes its subscription state and layout before this dialog
                // closes.
                HomeFragment.getHomeInstance().refreshSubscriptionState();
                HomeFragment.getHomeInstance().refreshLayout();
                dismiss();
            }
        }
    }
}
