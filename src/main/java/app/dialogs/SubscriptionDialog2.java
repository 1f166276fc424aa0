/*
 * Shows a subscription offer for one of three premium features, picked by mode 1, 2 or 3; the mode
 * sets the image, headline and description, and raises one mode flag on the shared
 * FingerprintHelper instance. onCreate must run before any click, because it builds the DynamoDB
 * mapper and a BillingManager whose callbacks drive the purchase flow. Tapping the try button
 * starts a monthly subscription purchase. Each loaded purchase of that SKU is checked on a worker
 * thread with the Android Publisher API, then written to preferences and two DynamoDB tables. A
 * verified purchase switches the home screen to its subscribed state and closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.Objects;

import app.billing.lock.BillingManager;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.common.util.CommonUtils;
import app.lock.ui.AppLockDialogFragment;
import app.lock.ui.HomeFragment;
import app.common.UiHelper;

public class SubscriptionDialog2 extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * Read in onStart; a value other than 1 to 3 leaves the layout's default texts and sets no
     * mode flag.
     */
    public int mode = 1;
    /**
     * Shared state object: it holds the enabled and mode flags, the billing manager (lockPin), the
     * active dialog and a layout, and several methods here read and write it.
     */
    public FingerprintHelper state;
    public PrefsStore prefs;
    /**
     * Null until PurchaseVerifyTask.onPreExecute builds it; it is used only in that task's
     * background step.
     */
    public AndroidPublisher billingClient;
    /**
     * Built in onCreate; saveSubscription writes both records through it.
     */
    public DynamoDBMapper dynamoMapper;
    public TextView descText, trialDaysText, policyText, enjoyText;

    /**
     * The given mode replaces the field default of 1.
     */
    public SubscriptionDialog2(Context context, int theme, int mode) {
        super(context, theme);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
        setContentView(R.layout.subscription);
        state = FingerprintHelper.getInstance();
        // The txt_subscribe branch skips its dismiss-and-recheck step while this shared flag is
        // true.
        state.enabled = true;
        prefs = new PrefsStore();
        // Credentials and configuration are taken from the AWSMobileClient singleton and passed to
        // the DynamoDB client and mapper.
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();

        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        this.dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build();
        // The billing manager is stored on the shared state, where the buy buttons and
        // onConnectionFailed reach it; it is created with the shared activity and reports back
        // through BillingCallback.
        state.lockPin = new BillingManager(state.activity, new BillingCallback());
    }

    @Override
    public void onStart() {
        super.onStart();
        ImageView getImg = (ImageView) findViewById(R.id.subcribeimage);
        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);


        Button yesButton = (Button) findViewById(R.id.btn_try);
        CardView cardButton = (CardView) findViewById(R.id.card_try);
        enjoyText = (TextView) findViewById(R.id.txt_enjoy_all_feature);
        descText = (TextView) findViewById(R.id.img_desc);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descText.getLayoutParams();

        // Only the plain button is used: the card variant is hidden, and the description is pinned
        // above the button by the ABOVE rule below.
        yesButton.setVisibility(View.VISIBLE);
        cardButton.setVisibility(View.GONE);

        yesButton.setOnClickListener(this);
        params.addRule(RelativeLayout.ABOVE, R.id.btn_try);
        descText.setLayoutParams(params);

        // The info icon and the subscribe text share this dialog's onClick, which tells them apart
        // by view id.
        findViewById(R.id.img_info).setOnClickListener(this);
        findViewById(R.id.txt_subscribe).setOnClickListener(this);
        // Each case sets the headline, image and HTML description and raises one feature flag; for
        // example, mode 2 shows the custom lock screen texts and sets customMode.
        switch (mode) {
            case 1:
                enjoyText.setText(context.getResources().getString(R.string.add_extra_time));
                getImg.setImageResource(R.drawable.addextratime);


                UiHelper.setHtmlText(context,R.string.addtimestring, descText);
                state.extraTimeMode = true;
                break;
            case 2:
                enjoyText.setText(context.getResources().getString(R.string.customlockscreen));
                getImg.setImageResource(R.drawable.mother);
                UiHelper.setHtmlText(context,R.string.custom_description, descText);

                state.customMode = true;
                break;
            case 3:
                enjoyText.setText(context.getResources().getString(R.string.allowappsCap));
                getImg.setImageResource(R.drawable.appstoallow);
                UiHelper.setHtmlText(context,R.string.allow_description, descText);

                state.allowMode = true;
                break;
        }
        trialDaysText = (TextView) findViewById(R.id.trial_days);
        String freeDaysListWin = context.getResources().getString(R.string.subdayswin);
        // The "$#" placeholder in the trial text is replaced by the value from getSubMainPrize.
        freeDaysListWin = freeDaysListWin.replace("$#", prefs.getSubMainPrize(context));
        trialDaysText.setText(freeDaysListWin);


        policyText = (TextView) findViewById(R.id.txt_subscription_policy);
        // The policy template has four placeholders. "###" is replaced first, so its '#'
        // characters cannot be taken by the later "$#" or "*#" replacements; for example, "$###"
        // gives the price followed by the main-days text, not the price followed by "##".
        String subscriptionPolicy = context.getResources().getString(R.string.subscription_policy);

        subscriptionPolicy = subscriptionPolicy.replace("###", context.getResources().getString(R.string.subdaysmain));
        subscriptionPolicy = subscriptionPolicy.replace("@", context.getResources().getString(R.string.subtrialdays));
        subscriptionPolicy = subscriptionPolicy.replace("$#", prefs.getSubMainPrize(context));
        subscriptionPolicy = subscriptionPolicy.replace("*#", prefs.getSubMainTrial(context));

        // The flagged Html.fromHtml overload exists from API 24 (N) onward; older devices use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            policyText.setText(Html.fromHtml(subscriptionPolicy, Html.FROM_HTML_MODE_COMPACT));
        } else {
            policyText.setText(Html.fromHtml(subscriptionPolicy));
        }
        // LinkMovementMethod makes links in the policy HTML respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id; a switch on R.id values requires them to be compile-time
        // constants, as they are in an application module.
        switch (v.getId()) {
            // Both try buttons start the same purchase flow, for the single monthly subscription
            // SKU with type "subs"; the results come back through BillingCallback.
            case R.id.btn_try:
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("com.briletia.child.lock.parental.control.monthly");
                state.lockPin.startBuyFlow(skuList, "subs");
                break;
            case R.id.card_try:
                skuList = new ArrayList<>();
                skuList.add("com.briletia.child.lock.parental.control.monthly");
                state.lockPin.startBuyFlow(skuList, "subs");
                break;
            case R.id.close:
                // Closing waits 500 ms; the Handler posts to the UI thread's looper, so dismiss
                // runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SubscriptionDialog2.this.dismiss();
                    }
                }, 500);
                break;
            case R.id.img_info:
                // Info alert: its OK button only dismisses the alert, and a DialogDismissListener
                // tied to this dialog is attached once the alert is showing.
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(context);
                builder.setMessage(UiHelper.getSpannedText(context,R.string.subscribeinfo));
                builder.setCancelable(false);
                String btnLabel = context.getResources().getString(R.string.ok);
                builder.setPositiveButton(btnLabel, new SubscriptionDismissListener2(this));

                AlertDialog subscriptionAlertDialog = builder.create();
                subscriptionAlertDialog.setTitle(context.getResources().getString(R.string.alredysubscribe));
                subscriptionAlertDialog.setCanceledOnTouchOutside(true);
                subscriptionAlertDialog.setCancelable(true);
                subscriptionAlertDialog.show();
                // The shared flag is set again while the info alert is up.
                state.enabled = true;
                subscriptionAlertDialog.setOnDismissListener(new DialogDismissListener(this));
                break;
            case R.id.txt_subscribe:
                // Usage access is probed by asking for daily stats over the last minute, from now
                // minus 60 000 ms up to now.
                UsageStatsManager mUsageStatsManager =
                        (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

                Date date = new Date();
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        date.getTime() - 1000 * 60, date.getTime());
                // An empty result means usage access has not been granted
                boolean checkenableusagestats = !(stats == null || stats.isEmpty());
                Dialog activeDlg;

                // There are three outcomes: usage access with the overlay permission; usage access
                // without it; or no usage access. The last two clear the help-subscription pref
                // and mark it as already shown. Then, in the second case only while the shared
                // enabled flag is false, they dismiss the shared active dialog and ask the home
                // fragment to recheck permissions.
                if (checkenableusagestats) {
                    if (Settings.canDrawOverlays(context)) {
                        // With both permissions the home state is refreshed. Only when the
                        // tap-remote and help-subscription prefs are both true is the help flag
                        // cleared and every open layer closed: the shared active dialog, the
                        // AppLockDialogFragment instance and this dialog.
                        HomeFragment.getHomeInstance().refreshState();
                        if (prefs.getTapRemote(context)) {
                            if (prefs.getHelpSubscription(context)) {
                                prefs.setHelpSubscription(context, false);
                                activeDlg = state.activeDialog;
                                // The active dialog is dismissed only if it is still showing, and
                                // the reference is then cleared so later checks see no active
                                // dialog.
                                if (activeDlg != null && activeDlg.isShowing()) {
                                    state.activeDialog.dismiss();
                                    state.activeDialog = null;
                                }
                                AppLockDialogFragment.getInstance().dismiss();
                                SubscriptionDialog2.this.dismiss();
                            }
                        }
                    } else {
                        if (prefs.getHelpSubscription(context)) {
                            prefs.setHelpSubscription(context, false);
                            prefs.setHelpSubscriptionAlready(context, true);
                        }
                        if(!FingerprintHelper.getInstance().enabled){
                        activeDlg = state.activeDialog;
                        if (activeDlg != null && activeDlg.isShowing()) {
                            state.activeDialog.dismiss();
                            state.activeDialog = null;
                        }
                        HomeFragment.getHomeInstance().recheckPermissions();
                    }
                    }
                } else {
                        if (prefs.getHelpSubscription(context)) {
                            prefs.setHelpSubscription(context, false);
                            prefs.setHelpSubscriptionAlready(context, true);
                        }
                        activeDlg = state.activeDialog;
                        if (activeDlg != null && activeDlg.isShowing()) {
                            state.activeDialog.dismiss();
                            state.activeDialog = null;
                        }
                        HomeFragment.getHomeInstance().recheckPermissions();
                    }
                break;
        }
    }

    /**
     * Writes two DynamoDB items for one purchase. The subscription item holds the order id, the
     * start and end dates, the device name, and the shared count and renewal value as doubles. The
     * device item links the same order id to the advertising id and device name. Mapper saves do
     * network I/O, so the caller here is the verify task's background step. The method is static
     * but reads the dialog's mapper, which is why it takes the dialog. If the first save throws,
     * the second is never reached.
     */
    public static void saveSubscription(SubscriptionDialog2 dialog, String orderId, String startDate, String endDate, int sharedCount, int renewalVal, String advertisingId) {
        // Fails with NullPointerException before any item is built.
        Objects.requireNonNull(dialog);
        HLSubscriptionTableDO subscriptionItem = new HLSubscriptionTableDO();
        subscriptionItem.setSubId(orderId);
        subscriptionItem.setSubSd(startDate);//start
        subscriptionItem.setSubEd(endDate);//end
        subscriptionItem.setAdvId(advertisingId);
        subscriptionItem.setDevName(CommonUtils.getDeviceName());
        subscriptionItem.setSharedCount((double) sharedCount);
        subscriptionItem.setRenewVal((double) renewalVal);
        dialog.dynamoMapper.save(subscriptionItem);

        HLDeviceTableDO deviceItem = new HLDeviceTableDO();
        deviceItem.setSubId(orderId);
        deviceItem.setAdvId(advertisingId);
        deviceItem.setDevName(CommonUtils.getDeviceName());
        dialog.dynamoMapper.save(deviceItem);
    }

    /**
     * Receives BillingManager results; as an inner class it reaches the dialog's prefs, context
     * and shared state directly.
     */
    public class BillingCallback implements BillingManager.BillingListener {

        /**
         * Even after a failed connection, it asks for existing purchases whenever a billing
         * manager is set on the shared state.
         */
        @Override
        public void onConnectionFailed() {
            BillingManager billing = state.lockPin;
            if (billing != null) {
                billing.queryPurchases();
            }
        }

        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {

            // With no purchases, and unless getFirstTimeStorage is true, the device is marked as
            // unsubscribed and the stored ticket is replaced with "ab".
            if (purchases.size() == 0) {
                if (!prefs.getFirstTimeStorage(context)) {
                    prefs.setDeviceHaveSubscription(context, false);
                    prefs.setSubscriptionTicket(context, "ab");
                }
            } else {
                // Each purchase of the monthly SKU, matched ignoring case, gets its own verify
                // task on the shared thread pool, so several can run at once; other SKUs are
                // ignored.
                for (Purchase purchase : purchases) {

                    if (purchase.getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")) {
                        PurchaseVerifyTask purchaseVerifyTask = new PurchaseVerifyTask();
                        purchaseVerifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }
            }
        }

        @Override
        public void onPurchaseError() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String title = context.getResources().getString(R.string.txtFailedHeader);
            builder.setTitle(title);
            String msg = context.getResources().getString(R.string.txtPurchaseFailed);
            builder.setMessage(msg);
            builder.setCancelable(false);
            String btnLabel = context.getResources().getString(R.string.ok);
            builder.setPositiveButton(btnLabel, new DismissClickListener3(SubscriptionDialog2.this));
            Dialog alertDlg = builder.create();
            // These dialog-level settings override the builder's setCancelable(false), so the back
            // key and outside taps do close the alert.
            alertDlg.setCanceledOnTouchOutside(true);
            alertDlg.setCancelable(true);
            alertDlg.show();
            SubscriptionDialog2.this.dismiss();
        }
    }

    // Verifies the subscription with the Play Developer API and records it
    public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, SubscriptionPurchase> {

        /**
         * Shown in onPreExecute; onPostExecute dismisses it only for a non-null result.
         */
        public ProgressDialog progressDialog;

        PurchaseVerifyTask() {
            super();
        }

        @Override
        public SubscriptionPurchase doInBackground(Purchase... purchases) {
            SubscriptionPurchase purchaseResult = null;
            try {
                purchaseResult = billingClient.purchases().subscriptions()
                        .get(purchases[0].getPackageName(),
                                purchases[0].getSku(), purchases[0].getPurchaseToken())
                        .execute();
                // The dates use a fixed day-first pattern with the US locale, so the digits do not
                // depend on the device locale.
                final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long startMillis = purchaseResult.getStartTimeMillis();
                long expiryMillis = purchaseResult.getExpiryTimeMillis();
                Date startDate = new Date(startMillis);
                Date expiryDate = new Date(expiryMillis);

                // The ticket joins the start date, the expiry date, the cleaned order id and a
                // trailing 1 with '*'. Cleaning removes the characters - + . ^ : and , so, for
                // example, "AB.12-34" becomes "AB1234".
                prefs.setSubscriptionTicket(context, sdf1.format(startDate) + "*" + sdf1.format(expiryDate) + "*" + purchases[0].getOrderId().replaceAll("[-+.^:,]", "") + "*1");
                // Several preference flags then mark the device as subscribed, and
                // setSubDialogShow(false) turns the subscription dialog flag off.
                prefs.setDeviceHaveSubscription(context, true);
                prefs.setScbscription(context, true);
                prefs.setOneTimeVideoUse(context, true);

                prefs.setFirstTimeSubscription(context, true);
                prefs.setSubDialogShow(context, false);

                String orderId = purchases[0].getOrderId().replaceAll("[-+.^:,]", "");
                String startDateStr = sdf1.format(startDate);
                String endDateStr = sdf1.format(expiryDate);
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                saveSubscription(SubscriptionDialog2.this, orderId, startDateStr, endDateStr, 1,
                        0, prefs.getAdvertisingId(context));

            } catch (Exception ex) {
                ex.printStackTrace();
                purchaseResult = null;
            }
            return purchaseResult;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            String msg = context.getResources().getString(R.string.verify_purchase);
            progressDialog.setMessage(msg);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            try {
                progressDialog.show();
                NetHttpTransport transport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                GoogleCredential credentials = GoogleCredential.fromStream(context.getAssets().open("key.json"))
                        .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
                billingClient = new AndroidPublisher.Builder(transport, jsonFactory,
                        credentials)
                        .setApplicationName(context.getPackageName())
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(final SubscriptionPurchase result) {
            super.onPostExecute(result);
            if (result != null) {
                progressDialog.dismiss();
                if (state.layout != null) {
                    state.layout.setVisibility(View.GONE);
                }
                final HomeFragment home = HomeFragment.getHomeInstance();
                if (home.premiumIcon != null && home.premiumIcon.getVisibility() == View.VISIBLE) {
                    home.premiumIcon.setVisibility(View.GONE);
                }
                int option = prefs.getSpinnerValue(context);
                // The stored spinner value is used as an index into the subscribed array, so it
                // must be below that array's length.
                home.dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[option]));
                String[] subscribedTitles = context.getResources().getStringArray(R.array.num_arraySubscribed);
                int numIcons = subscribedTitles.length;
                // Each title is parsed from HTML, so the adapter shows styled text instead of raw
                // markup.
                Spanned[] titles = new Spanned[numIcons];
                for (int i = 0; i < numIcons; i++) {
                    titles[i] = Html.fromHtml(subscribedTitles[i]);
                }
                home.dropDownSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinnertext, titles));
                home.refreshSubscriptionState();
                home.refreshLayout();
                SubscriptionDialog2.this.dismiss();
            }
        }
    }
}
