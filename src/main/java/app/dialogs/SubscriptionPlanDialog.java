/*
 * Presents the win-back subscription offer and carries a purchase from the billing callback
 * through to stored state. onCreate sets the layout, the shared FingerprintHelper state, a
 * PrefsStore and a DynamoDB mapper, then installs a BillingManager with a PurchaseListener in
 * appState.lockPin. onStart tints the check images, fills the policy text and routes four controls
 * to onClick. When PurchaseListener receives a monthly-offer purchase, PurchaseVerifyTask fetches
 * its dates from the Google Play Developer API, writes a ticket and flags to PrefsStore, and saves
 * rows through saveSubscription. After that it refreshes the HomeFragment singleton and closes
 * this dialog. Billing errors show a failure alert instead.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import app.lock.ui.AppLockDialogFragment;
import app.lock.ui.HomeFragment;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.common.UiHelper;
import app.common.util.CommonUtils;

public class SubscriptionPlanDialog extends Dialog implements View.OnClickListener {

    public Context context;
    /**
     * Android Publisher client that PurchaseVerifyTask.onPreExecute builds and doInBackground
     * reads; it is null until a build succeeds.
     */
    public AndroidPublisher billingService;
    public TextView policyText;
    /**
     * Assigned in onCreate. onClick, the verify task and the listener all dereference it, so they
     * rely on onCreate having run.
     */
    public FingerprintHelper appState;
    public PrefsStore prefs;
    public SubscriptionPlanDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Assigned in onCreate; saveSubscription needs it set before it can store anything.
     */
    public DynamoDBMapper dynamoMapper;

    /**
     * Writes two DynamoDB items for one purchase. The subscription item holds the order id, start
     * and end text, device name, shared count and renew value (ints stored as doubles). The device
     * item links the same order id and advertising id to this device name. DynamoDBMapper.save
     * does network I/O, which is why doInBackground calls this; an exception from either save
     * propagates to that caller.
     */
    public void saveSubscription(String _subId, String _SubSd, String _SubEd,int _sharedCount,int _renewVal,String _advId) {

        HLSubscriptionTableDO hlSubscription = (HLSubscriptionTableDO) new HLSubscriptionTableDO();
        hlSubscription.setSubId(_subId);
        hlSubscription.setSubSd(_SubSd);
        hlSubscription.setSubEd(_SubEd);
        hlSubscription.setAdvId(_advId);
        hlSubscription.setDevName(CommonUtils.getDeviceName());
        hlSubscription.setSharedCount((double)_sharedCount);
        hlSubscription.setRenewVal((double) _renewVal);
        dynamoMapper.save(hlSubscription);

        //Saving Device data
        HLDeviceTableDO hlDevices = (HLDeviceTableDO) new HLDeviceTableDO();
        hlDevices.setSubId(_subId);
        hlDevices.setAdvId(_advId);
        hlDevices.setDevName(CommonUtils.getDeviceName());
        dynamoMapper.save(hlDevices);
    }
    @Override
    public void onClick(View v) {
        // When appState.scheduleReset(500) returns false, the click is ignored before any control
        // is checked.
        if(!appState.scheduleReset(500))
        {
            return;
        }

        ArrayList<String> SubList = new ArrayList<String>();

        switch (v.getId())
        {
            // The close control dismisses 300 ms after the tap. The Handler is created on the main
            // thread running onClick, so dismiss runs there too.
            case R.id.subscription_close_btn:
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                break;
            case R.id.card_try:
                // The billing flow gets a one-item product list holding the monthly offer id with
                // product type "subs". Its outcome comes back through PurchaseListener.
                SubList =  new ArrayList<String>();
                SubList.add("com.briletia.child.lock.parental.control.monthly.offer");
                appState.lockPin.startBuyFlow(SubList,"subs");
                break;
            case R.id.txt_subscribe:
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                Date date = new Date();
                List<UsageStats> statsPickerIntent;
                // Requests daily usage stats for the last 60 s (60 * 1000 ms before now up to
                // now). A null or empty list takes the same path as a missing overlay permission.
                statsPickerIntent = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, date.getTime() - 60 * 1000, date.getTime());
                boolean isNoRealTimeStatsAvailable = statsPickerIntent == null || statsPickerIntent.isEmpty();
                if (!isNoRealTimeStatsAvailable) {
                    // With both stats and overlay permission present, the home screen refreshes.
                    // Only when getTapRemote and getHelpSubscription are both true is the help
                    // flag cleared and both the lock dialog fragment and this dialog closed.
                    if (Settings.canDrawOverlays(context)) {
                        HomeFragment.getHomeInstance().refreshState();
                        if (prefs.getTapRemote(context) && prefs.getHelpSubscription(context)) {
                            prefs.setHelpSubscription(context, false);
                            AppLockDialogFragment.getInstance().dismiss();
                            dismiss();
                        }
                    } else {
                        // With overlay permission missing, a pending help flag becomes the
                        // already-shown flag. The home screen then rechecks permissions unless a
                        // dialog has raised dialogOpen.
                        if (prefs.getHelpSubscription(context)) {
                            prefs.setHelpSubscription(context, false);
                            prefs.setHelpSubscriptionAlready(context, true);
                        }
                        if (!FingerprintHelper.getInstance().dialogOpen) {
                            HomeFragment.getHomeInstance().recheckPermissions();
                        }
                    }
                }else {
                    // Same handling as the overlay-missing branch, applied here when no usage
                    // stats came back.
                    if (prefs.getHelpSubscription(context)) {
                        prefs.setHelpSubscription(context, false);
                        prefs.setHelpSubscriptionAlready(context, true);
                    }
                    if (!FingerprintHelper.getInstance().dialogOpen) {
                        HomeFragment.getHomeInstance().recheckPermissions();
                    }
                }
                break;
            case R.id.img_info:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                Spanned content = UiHelper.getSpannedText(context, R.string.subscribeinfo);
                builder.setMessage(content);
                // The builder's setCancelable(false) is overridden by the later
                // dialog.setCancelable(true), so back presses and outside taps still close the
                // info alert.
                builder.setCancelable(false);
                // The OK button's WinbackDismissListener only closes the alert, leaving this
                // dialog open beneath it.
                builder.setPositiveButton(context.getResources().getString(R.string.ok), new WinbackDismissListener(this));
                AlertDialog dialog = builder.create();

                dialog.setTitle(context.getResources().getString(R.string.alredysubscribe));
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(this.context);
        setContentView(R.layout.winbackdilog);
        appState = FingerprintHelper.getInstance();
        // The verify task and the listener read and write preferences through this instance.
        prefs = new PrefsStore();
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        // The mapper is built from the credentials provider and configuration of the
        // AWSMobileClient singleton, and saveSubscription uses it later.
        dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build();


        // Replaces appState.lockPin with a BillingManager tied to appState.activity. Its callbacks
        // reach a PurchaseListener that uses this dialog's context and prefs, and the card_try
        // click starts its buy flow.
        appState.lockPin = new BillingManager(appState.activity, new PurchaseListener());
    }

    /* Verifies the subscription with Google Play and stores it locally and in DynamoDB */
    public class PurchaseVerifyTask extends AsyncTask {
        /**
         * Spinner shown while the purchase is verified.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground: it shows the spinner first, then
            // builds billingService.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            try {
                progressDialog.show();

                NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();
                JacksonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
                AssetManager am = context.getAssets();
                // Credentials are read from the key.json asset and scoped to the androidpublisher
                // API, and the client is named after this app's package.
                InputStream is = am.open("key.json");
                GoogleCredential credential = GoogleCredential.fromStream(is)
                        .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

                AndroidPublisher.Builder requestBuilder = new AndroidPublisher.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential);
                requestBuilder.setApplicationName(context.getPackageName());
                billingService = requestBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Object doInBackground(Object[] params) {
            SubscriptionPurchase mservice = null;
            try {
                AndroidPublisher client = billingService;
                AndroidPublisher.Purchases builder = client.purchases();
                // params[0] must be the Purchase passed to executeOnExecutor. Its package name,
                // product id and token identify the subscription to fetch.
                Purchase thispurchase = (Purchase) params[0];

                mservice = builder.subscriptions().get(thispurchase.getPackageName(), thispurchase.getSku(), thispurchase.getPurchaseToken()).execute();
                // Both dates are formatted as dd/MM/yyyy HH:mm:ss with US digits in the device's
                // default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long timeMillisSdDate = mservice.getStartTimeMillis();
                long timeMillisEdDate = mservice.getExpiryTimeMillis();

                Date sdDate = new Date(timeMillisSdDate);
                Date edDate = new Date(timeMillisEdDate);
                // The ticket layout is start*end*orderId*1. The regex strips every - + . ^ : and ,
                // from the order id, so "AB.12-34:5" becomes "AB12345".
                prefs.setSubscriptionTicket(context, simpleDateFormat.format(sdDate) + "*" + simpleDateFormat.format(edDate) + "*" + ((Purchase) params[0]).getOrderId().replaceAll("[-+.^:,]", "") + "*1");
                // Marks the device as subscribed and lowers the sub-dialog flag that
                // onPurchasesLoaded and the SettingsDialog dismiss listeners check.
                prefs.setScbscription(context,true);
                prefs.setOneTimeVideoUse(context,true);
                prefs.setFirstTimeSubscription(context,true);
                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context,false);

                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                // Uses the same cleaned order id and date text as the ticket, with shared count 1
                // and renew value 0.
                saveSubscription(((Purchase) params[0]).getOrderId().replaceAll("[-+.^:,]", ""), simpleDateFormat.format(sdDate), simpleDateFormat.format(edDate), 1, 0,prefs.getAdvertisingId(context));

            } catch (Exception e) {
                e.printStackTrace();
                // A failure at any step, including the DynamoDB save after the preferences were
                // written, yields null, so onPostExecute skips the UI update.
                mservice = null;
            }
            return mservice;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only a fetched SubscriptionPurchase triggers the UI changes; with null the screen
            // stays as it is.
            if (o != null) {
                progressDialog.dismiss();
                if (appState.layout != null)
                    appState.layout.setVisibility(View.GONE);

                if (HomeFragment.getHomeInstance().premiumIcon != null && HomeFragment.getHomeInstance().premiumIcon.getVisibility() == View.VISIBLE) {
                    HomeFragment.getHomeInstance().premiumIcon.setVisibility(View.GONE);
                }


                int spinnerPosition = prefs.getSpinnerValue(context); //get the spinner position from prefs
                // The saved spinner position indexes num_arraySubscribed, so it must lie inside
                // that array, or an ArrayIndexOutOfBoundsException is thrown.
                HomeFragment.getHomeInstance().dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[spinnerPosition]));


                //Creating the ArrayAdapter instance from the subscribed options list
                String[] results = context.getResources().getStringArray(R.array.num_arraySubscribed);
                Spanned[] convertedResults = new Spanned[results.length];
                // Each entry is parsed as HTML so the spinner shows styled text rather than raw
                // tags.
                for (int i = 0; i < results.length; i++) {
                    Spanned spanned = Html.fromHtml(results[i]);
                    convertedResults[i] = spanned;
                }

                ArrayAdapter aa = new ArrayAdapter(context, R.layout.spinnertext, convertedResults);
                HomeFragment.getHomeInstance().dropDownSpinner.setAdapter(aa);

                HomeFragment.getHomeInstance().refreshSubscriptionState();

                HomeFragment.getHomeInstance().refreshLayout();
                dismiss();
            }
        }
    }


    /**
     * Receives BillingManager callbacks on behalf of this dialog, using its context and prefs.
     */
    public class PurchaseListener implements BillingManager.BillingListener {

        @Override
        public void onPurchasesLoaded(List<Purchase> list) {
            // With no purchases and the sub-dialog flag false, the subscription flag is cleared
            // and the ticket is overwritten with "ab". With the flag true, nothing changes.
            if (list.size() == 0) {
                if (!prefs.getSubDialogShow(context)) {
                    prefs.setScbscription(context, false);
                    prefs.setSubscriptionTicket(context, "ab");
                }
            } else {
                for (Purchase purchase : list) {
                    // Only the monthly offer id, compared ignoring case, starts verification. Each
                    // match gets its own task on the shared thread pool, so several can run at
                    // once.
                    if(purchase.getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly.offer")){
                        new PurchaseVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }

            }
        }
        @Override
        public void onConnectionFailed() {
            // Queries purchases again, but only when a BillingManager is installed.
            if(appState.lockPin!=null)
            {
                appState.lockPin.queryPurchases();
            }
        }

        @Override
        public void onPurchaseError() {
            // The alert is built on the dialog's context rather than on this dialog, so it stays
            // visible after the dismiss below closes the plan screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String failedString = context.getResources().getString(R.string.txtFailedHeader
            );
            builder.setTitle(failedString);
            String failed= context.getResources().getString(R.string.txtPurchaseFailed);
            builder.setMessage(failed);
            // As in the info alert, the dialog-level setCancelable(true) below wins over this
            // builder setting.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.ok),
                    new PurchaseFailedDismissListener(SubscriptionPlanDialog.this));
            Dialog dialog =  builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // img_1, img_2 and img_3 all get the btn_green tint.
        ImageView img1 = findViewById(R.id.img_1);
        img1.setColorFilter(context.getColor(R.color.btn_green));

        ImageView img3 = findViewById(R.id.img_2);
        img3.setColorFilter(context.getColor(R.color.btn_green));

        ImageView img5 = findViewById(R.id.img_3);
        img5.setColorFilter(context.getColor(R.color.btn_green));

        findViewById(R.id.subscription_close_btn).setOnClickListener(this);
        findViewById(R.id.card_try).setOnClickListener(this);

        policyText = findViewById(R.id.txt_subscription_policy);

        String tempText=context.getResources().getString(R.string.subscription_policy_winback);
        String subdayswin=context.getResources().getString(R.string.subdayswin);
        // The ### placeholder in the policy string is replaced by the subdayswin text before HTML
        // parsing.
        tempText=tempText.replace("###",subdayswin);
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older releases use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            policyText.setText(Html.fromHtml(tempText, Html.FROM_HTML_MODE_COMPACT));
        else
            policyText.setText(Html.fromHtml(tempText));

        // LinkMovementMethod makes the links in the parsed policy text respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.img_info).setOnClickListener(this);
        // These two join the close and try controls, so all four route to this dialog's onClick.
        findViewById(R.id.txt_subscribe).setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
