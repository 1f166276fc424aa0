/*
 * Full-screen subscription offer dialog that starts a monthly subscription purchase and then
 * verifies it. onCreate marks the offer as shown, builds a DynamoDB mapper from AWSMobileClient,
 * and installs a BillingManager with purchaseListener on the shared FingerprintHelper singleton.
 * onStart wires the views and fills texts from PrefsStore. Each matching loaded purchase is
 * checked by a PurchaseVerifyTask through the Google Play Developer API. That task stores the
 * period and order id, saves DynamoDB rows, updates HomeFragment and closes the dialog. onCreate
 * must run before any click, because onClick reads appManager.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.BillingClient;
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

import app.billing.lock.FingerprintHelper;
import app.billing.lock.BillingManager;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;
import app.common.util.CommonUtils;

public class FullScreenUpdateDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public ImageView closeButton;
    public TextView trialDaysText;
    public TextView policyText;
    public RelativeLayout mainLayout;
    public CardView tryCard;
    /**
     * Shared FingerprintHelper singleton, set in onCreate. Its lockPin holds the BillingManager,
     * and its activity and layout are also used here.
     */
    public FingerprintHelper appManager;
    /**
     * Play Developer client built in PurchaseVerifyTask.onPreExecute and read in doInBackground.
     * If it is still null there, the call throws, is caught, and the task returns null.
     */
    public AndroidPublisher publisherClient;

    public PrefsStore prefs = new PrefsStore();

    public FullScreenUpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;


    }


    @Override
    public void onClick(final View v) {


        // Clicks act only when appManager.scheduleReset(500) returns true. Otherwise the tap is
        // dropped.
        if (appManager.scheduleReset(500)) {
            switch (v.getId()) {
                case R.id.subscription_close_btn:
                    // The dismiss runs 400 ms after the tap, through a Handler on the main thread
                    // where onClick runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 400);
                    break;
                case R.id.card_try:
                    // Starts a subscription purchase for a single SKU through the BillingManager
                    // that onCreate created with purchaseListener.
                    List<String> moreLvProductsList = new ArrayList<>();

                    moreLvProductsList.add("com.briletia.child.lock.parental.control.monthly");

                    appManager.lockPin.startBuyFlow(moreLvProductsList, BillingClient.SkuType.SUBS);

                    break;
            }
        }

    }

    /**
     * DynamoDB mapper built in onCreate and used by saveSubscription from the task's background
     * thread.
     */
    public DynamoDBMapper dbMapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FingerprintHelper.getInstance().resetFontScale(context);

        // Lay the content out behind the status bar; onStart pushes it down by the bar's height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        setContentView(R.layout.subscription_trial);

        // Initialize variables

        appManager = FingerprintHelper.getInstance();
        // Both flags are set true on create. onStop clears only the setSubscrShow one, so the
        // other stays true.
        prefs.setSubscriptionShow(context, true);
        prefs.setSubscrShow(context, true);

        // The mapper reuses the credentials provider and configuration held by the AWSMobileClient
        // singleton.
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient dbClient = new AmazonDynamoDBClient(credentialsProvider);
        this.dbMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dbClient)
                .awsConfiguration(configuration)
                .build();

        // Replaces any BillingManager already on the shared singleton, so this dialog's
        // purchaseListener is the one passed to billing.
        appManager.lockPin = new BillingManager(appManager.activity, purchaseListener);

    }

    @Override
    public void onStart() {
        super.onStart();


        mainLayout = (RelativeLayout) findViewById(R.id.rel_main_screen);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // The height is the platform status_bar_height dimen. If that resource is not found, the
        // identifier is 0 and the top margin stays 0.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (identifier > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
        }
        params.setMargins(0, statusBarHeight, 0, 0);

        mainLayout.setLayoutParams(params);


        closeButton = (ImageView) findViewById(R.id.subscription_close_btn);
        closeButton.setOnClickListener(this);
        tryCard = (CardView) findViewById(R.id.card_try);
        tryCard.setOnClickListener(this);
        policyText = (TextView) findViewById(R.id.txt_subscription_policy);
        trialDaysText = (TextView) findViewById(R.id.trial_days);
        // Html formatting In prizes of subscription and trial days.
        String trialHtmlText = context.getResources().getString(R.string.days_trial).replace("$$", prefs.getSubMainTrial(context)).replace("##", prefs.getSubMainPrize(context));
        trialDaysText.setText(trialHtmlText);
        // The replacements run in sequence on one string. ### and @ take string resources, then $#
        // takes the stored price and *# the stored trial value.
        String policyHtmlText = context.getResources().getString(R.string.subscription_policy).replace("###", context.getResources().getString(R.string.subdaysmain)).replace("@", context.getResources().getString(R.string.subtrialdays)).replace("$#", prefs.getSubMainPrize(context)).replace("*#", prefs.getSubMainTrial(context));

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24. Older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            policyText.setText(Html.fromHtml(policyHtmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            policyText.setText(Html.fromHtml(policyHtmlText));
        }
        // LinkMovementMethod makes the links in the policy HTML tappable.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());


        // The sharing count is filled in only when the network is available. Otherwise the
        // layout's own text stays.
        if (appManager.isNetworkAvailable(context)) {

            TextView count = (TextView) findViewById(R.id.txt_8);
            String description = context.getResources().getString(R.string.sub_count);
            // Every # in sub_count becomes the stored sharing size. For example, a size of 3 puts
            // 3 wherever # was.
            description = description.replace("#", String.valueOf(prefs.getSharingSize(context)));
            count.setText(description);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears only the flag that onCreate set with setSubscrShow. setSubscriptionShow is left
        // true.
        prefs.setSubscrShow(context, false);
    }


    // Purchase Listener
    public BillingManager.BillingListener purchaseListener = new BillingManager.BillingListener() {


        @Override
        public void onConnectionFailed() {
            // After a failed billing connection, queryPurchases is called only if a BillingManager
            // is present.
            if (appManager.lockPin != null) {
                appManager.lockPin.queryPurchases();
            }
        }

        @Override
        public void onPurchaseError() {
            // The failure alert is built on the dialog's context, and this offer dialog is
            // dismissed right after the alert is shown. The alert's OK button only closes the
            // alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.txtFailedHeader));
            builder.setMessage(context.getResources().getString(R.string.txtPurchaseFailed)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), new DialogDismissListener2(FullScreenUpdateDialog.this));
            Dialog alertMessage = builder.create();
            // setCancelable(true) on the created dialog overrides the builder's
            // setCancelable(false), so back presses and outside taps also close the alert.
            alertMessage.setCanceledOnTouchOutside(true);
            alertMessage.setCancelable(true);
            alertMessage.show();
            dismiss();
        }

        @Override
        public void onPurchasesLoaded(List<Purchase> mPurchases) {
            // With no purchases and getSubDialogShow false, the subscription flag is cleared and a
            // fixed ticket value is stored. An empty list with that flag true falls through to a
            // loop that does nothing.
            if (mPurchases.size() == 0 && !prefs.getSubDialogShow(context)) {


                prefs.setScbscription(context, false);
                prefs.setSubscriptionTicket(context, "ab");


            } else {
                for (Purchase purchase : mPurchases) {
                    // Only the monthly SKU is verified, compared case-insensitively. Each match
                    // starts its own task on the thread pool, so several can run at once.
                    if (purchase.getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")) {
                        // pass the purchase object for info
                        new PurchaseVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);

                    }
                }
            }
        }
    };


    /**
     * Verifies one purchase off the UI thread. onPreExecute shows a spinner and builds the client,
     * doInBackground fetches and records the subscription, and onPostExecute updates the home
     * screen on success.
     */
    public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, SubscriptionPurchase> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.setIndeterminate(true);

            // show() and the client setup share one try, so a failure in either is only logged and
            // the task still goes on to doInBackground.
            try {
                progressDialog.show();
                NetHttpTransport credentialHttpTransport = new NetHttpTransport();
                JacksonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
                // The service-account credential is read from an app asset and scoped to the
                // androidpublisher API.
                GoogleCredential credential = GoogleCredential.fromStream(context.getAssets().open("key.json")).createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
                AndroidPublisher.Builder factory = new AndroidPublisher.Builder(credentialHttpTransport, JSON_FACTORY, credential);
                factory.setApplicationName(context.getPackageName());
                // Stored on the outer dialog so doInBackground, on another thread, can read it.
                // Each task rebuilds it.
                FullScreenUpdateDialog.this.publisherClient = factory.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public SubscriptionPurchase doInBackground(final Purchase... params) {
            // Any exception during the lookup, the preference writes or the save resets the result
            // to null, and onPostExecute then does nothing.
            SubscriptionPurchase purchaseResult = null;
            try {
                AndroidPublisher.Purchases purchasesRequests = publisherClient.purchases();
                AndroidPublisher.Purchases.Subscriptions subscriptionsRequests = purchasesRequests.subscriptions();
                // Only params[0] is used. get(package, sku, token) asks Play for the state of that
                // subscription.
                purchaseResult = subscriptionsRequests.get(params[0].getPackageName(), params[0].getSku(), params[0].getPurchaseToken()).execute();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long startLong = purchaseResult.getStartTimeMillis();
                long endLong = purchaseResult.getExpiryTimeMillis();
                Date d1 = new Date(startLong);
                Date d2 = new Date(endLong);
                // The ticket has the form start*expiry*orderId*1. Dates use dd/MM/yyyy HH:mm:ss in
                // the device's default time zone. The order id loses - + . ^ : and commas, so an
                // id like AB.12-34 becomes AB1234.
                prefs.setSubscriptionTicket(context, formatter.format(d1) + "*" + formatter.format(d2) + "*" + params[0].getOrderId().replaceAll("[-+.^:,]", "") + "*" + 1);

                prefs.setScbscription(context, true);
                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);

                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);
                String checkSubId;
                checkSubId = params[0].getOrderId().replaceAll("[-+.^:,]", "");
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                // Writes to DynamoDB on this background thread with a shared count of 1 and a
                // renew value of 0. A failure here lands in the catch below.
                saveSubscription(checkSubId, formatter.format(d1), formatter.format(d2), 1, 0, prefs.getAdvertisingId(context));
            } catch (Exception e) {
                e.printStackTrace();
                purchaseResult = null;
            }
            return purchaseResult;
        }

        @Override
        public void onPostExecute(SubscriptionPurchase result) {
            super.onPostExecute(result);
            // On a null result, neither the spinner nor this dialog is dismissed.
            if (result != null) {
                progressDialog.dismiss();
                // Hides the singleton's overlay layout only if it holds one.
                RelativeLayout overLayRLayout = appManager.layout;
                if (overLayRLayout != null) {
                    overLayRLayout.setVisibility(View.GONE);
                }
                ImageView img;
                // Requires getHomeInstance() to return a fragment whose dropDownSpinner is set,
                // because both are used without checks.
                HomeFragment frag = HomeFragment.getHomeInstance();

                img = frag.premiumIcon;
                if (img != null) {
                    if (img.getVisibility() == View.VISIBLE) {
                        img.setVisibility(View.GONE);
                    }
                }

                // The stored spinner value indexes num_arraySubscribed, so it must be below that
                // array's length.
                int spinnerValue = prefs.getSpinnerValue(context);
                frag.dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[spinnerValue]));
                String[] html_strings = context.getResources().getStringArray(R.array.num_arraySubscribed);
                // Each entry is parsed as HTML so the adapter shows styled text, matching the
                // selected label set above.
                Spanned[] spannedStrings = new Spanned[html_strings.length];
                for (int i = 0; i < html_strings.length; i++) {
                    spannedStrings[i] = Html.fromHtml(html_strings[i]);
                }
                frag.dropDownSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinnertext, spannedStrings));
                frag.refreshSubscriptionState();

                frag.refreshLayout();

                dismiss();
            }
        }
    }

    /**
     * Saves two items through dbMapper. The first is a subscription row with the period, counts,
     * advertising id and device name. The second is a device row linking the same subscription id
     * to the advertising id and device name. It runs from doInBackground, so the blocking saves
     * stay off the UI thread and their exceptions reach that caller's catch.
     */
    private void saveSubscription(String subscriptionId, String subSd, String subEd, int sharedCount, int renewVal, String advId) {

        HLSubscriptionTableDO HLSubscriptionTableDO = new HLSubscriptionTableDO();
        HLSubscriptionTableDO.setSubId(subscriptionId);
        HLSubscriptionTableDO.setSubSd(subSd);
        HLSubscriptionTableDO.setSubEd(subEd);
        HLSubscriptionTableDO.setAdvId(advId);
        HLSubscriptionTableDO.setDevName(CommonUtils.getDeviceName());
        HLSubscriptionTableDO.setSharedCount((double) sharedCount);
        HLSubscriptionTableDO.setRenewVal((double) renewVal);
        dbMapper.save(HLSubscriptionTableDO);
        HLDeviceTableDO HLDeviceTableDO = new HLDeviceTableDO();
        HLDeviceTableDO.setSubId(subscriptionId);
        HLDeviceTableDO.setAdvId(advId);
        HLDeviceTableDO.setDevName(CommonUtils.getDeviceName());
        dbMapper.save(HLDeviceTableDO);

    }
}
