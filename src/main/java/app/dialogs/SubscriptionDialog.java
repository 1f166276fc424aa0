/*
 * Presents the subscription offer, starts the Play purchase flow and, once a matching purchase is
 * reported, verifies it with the Android Publisher API and records it in preferences and DynamoDB.
 * onCreate builds the DynamoDB mapper and installs a BillingManager wired to PurchaseListener on
 * the shared helper. onStart fills texts and buttons according to winBack. PurchaseListener hands
 * offer purchases to PurchaseVerifyTask, which builds the publisher client, fetches the
 * subscription, writes preferences and records, then updates HomeFragment and dismisses.
 * dynamoDBMapper and billingClient are shared across these steps, so onCreate must run before any
 * verification.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import app.common.util.CommonUtils;

/**
 * This dialog is used to provide subscription section to make payments from apps
 */
public class SubscriptionDialog extends Dialog implements View.OnClickListener {

    /**
     * shared helper instance
     */
    public FingerprintHelper helper;

    /**
     * dialog view declaration
     */
    public ImageView closeButton;
    public TextView policyText, tryForFreeText, offerText;
    public CardView tryCard;

    /**
     * Created only in win-back mode, in onStart.
     */
    public TranslateAnimation anim;

    /**
     * dialog state
     */
    public Boolean winBack;

    /**
     * dialog context
     */
    public Context context;

    /**
     * For subscription
     */
    public PrefsStore prefs = new PrefsStore();

    //DynamoDB mapper for subscription records
    public DynamoDBMapper dynamoDBMapper;
    /**
     * Publisher client built in PurchaseVerifyTask.onPreExecute and read in doInBackground. It is
     * assigned only when building succeeds, so after a failure it stays null or keeps an earlier
     * task's client.
     */
    public AndroidPublisher billingClient;

    /**
     * subscription dialog constructor
     *
     * @param context
     * @param themeResId
     * @param winBack
     */
    public SubscriptionDialog(Context context, int themeResId, boolean winBack) {
        super(context, themeResId);
        this.context = context;
        this.winBack = winBack;
    }


    /**
     * Function to save the subscription and device records
     *
     * @param subId
     * @param subSd
     * @param subEd
     * @param sharedCount
     * @param renewVal
     * @param advId
     */
    public void saveSubscription(String subId, String subSd, String subEd, int sharedCount,
                                 int renewVal, String advId) {
        // Writes a subscription record and a device record that carry the same subId, advId and
        // this device's name. Both saves are blocking DynamoDB calls made from doInBackground, and
        // they need the dynamoDBMapper that onCreate builds.
        HLSubscriptionTableDO slottest = new HLSubscriptionTableDO();
        slottest.setSubId(subId);
        slottest.setSubSd(subSd);
        slottest.setSubEd(subEd);
        slottest.setAdvId(advId);
        slottest.setDevName(CommonUtils.getDeviceName());
        slottest.setSharedCount((double) sharedCount);
        slottest.setRenewVal((double) renewVal);
        dynamoDBMapper.save(slottest);

        HLDeviceTableDO deviceTable = new HLDeviceTableDO();
        deviceTable.setSubId(subId);
        deviceTable.setAdvId(advId);
        deviceTable.setDevName(CommonUtils.getDeviceName());
        dynamoDBMapper.save(deviceTable);

    }

    @Override
    public void onClick(View v) {
        // The switch runs only when helper.scheduleReset(500) returns true; otherwise the click is
        // ignored.
        if (helper.scheduleReset(500)) {
            switch (v.getId()) {

                case R.id.subscription_close_btn:
                    // Closing dismisses the dialog and then marks the subscription inactive. It
                    // sets no subscription, the same ticket value onPurchasesLoaded writes when
                    // there are no purchases, zero other-device subscriptions, no device
                    // subscription and an unstopped session. It then notifies HomeFragment if an
                    // instance exists.
                    dismiss();
                    prefs.setScbscription(context, false);
                    prefs.setSubscriptionTicket(context, "ab");
                    prefs.setOtherDeviceSub(context, 0);
                    prefs.setDeviceHaveSubscription(context, false);
                    prefs.setStopSession(context, false);
                    if (HomeFragment.getHomeInstance() != null) {
                        HomeFragment.getHomeInstance().onSubscriptionClosed();
                    }

                    break;

                case R.id.card_try:


                    // Win-back mode buys the offer SKU and normal mode the regular monthly SKU.
                    // Both go through helper.lockPin, which onCreate replaces with a
                    // BillingManager that reports to this dialog's PurchaseListener.
                    if (winBack) {
                        List<String> skuList1 = new ArrayList<>();
                        skuList1.add("com.briletia.child.lock.parental.control.monthly.offer");
                        helper.lockPin.startBuyFlow(skuList1, "subs");
                    } else {
                        List<String> skuList1 = new ArrayList<>();
                        skuList1.add("com.briletia.child.lock.parental.control.monthly");
                        helper.lockPin.startBuyFlow(skuList1, "subs");
                    }
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);

        // Keeps the layout stable and requests dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.sub_exp_dialog);


        helper = FingerprintHelper.getInstance();


        prefs.setSubscriptionShow(context, true);
        // Builds the DynamoDB mapper from the AWSMobileClient configuration and credentials.
        // saveSubscription depends on it, so this must happen before any purchase is verified.
        AWSConfiguration awsConfiguration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient amazonDynamoDBClient = new AmazonDynamoDBClient(AWSMobileClient.getInstance().getCredentialsProvider());
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(amazonDynamoDBClient).awsConfiguration(awsConfiguration).build();


        // Replaces the shared billing manager, so from now on purchase callbacks arrive in this
        // dialog's PurchaseListener, and onClick's startBuyFlow uses this instance.
        helper.lockPin = new BillingManager(helper.activity, new PurchaseListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        offerText = findViewById(R.id.txt_get_off);
        if (winBack) {
            // The offer label bobs vertically, moving down by 3% of the parent's height over 500
            // ms, then reversing, forever, at linear speed.
            anim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.03f);

            // Renders the label into a hardware layer while the endless animation runs.
            offerText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new OfferAnimationListener(this));
            offerText.startAnimation(anim);
        } else {
            // Outside win-back mode the offer label is removed from the layout.
            offerText.setVisibility(View.GONE);
        }


        closeButton = findViewById(R.id.subscription_close_btn);
        closeButton.setOnClickListener(this);

        tryCard = findViewById(R.id.card_try);
        tryCard.setOnClickListener(this);

        policyText = findViewById(R.id.txt_subscription_policy);

        tryForFreeText = findViewById(R.id.try_for_free);

        if (!winBack) {
            // Normal policy text: "###" and "@" take the main period and trial-days strings, "$#"
            // the stored main price and "*#" the stored trial value. Each replace changes every
            // occurrence.
            String s = context.getResources().getString(R.string.subscription_policy);
            s = s.replace("###", context.getResources().getString(R.string.subdaysmain));
            s = s.replace("@", context.getResources().getString(R.string.subtrialdays));
            s = s.replace("$#", prefs.getSubMainPrize(context));
            s = s.replace("*#", prefs.getSubMainTrial(context));

            // The flags overload of Html.fromHtml exists only from API 24, so older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                policyText.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
            else
                policyText.setText(Html.fromHtml(s));

            // Makes links inside the policy HTML clickable.
            policyText.setMovementMethod(LinkMovementMethod.getInstance());

            // The try-card caption shows the main price in place of "$$".
            s = context.getResources().getString(R.string.inaap_prize);
            s = s.replace("$$", prefs.getSubMainPrize(context));
            tryForFreeText.setText(Html.fromHtml(s));
        } else {
            // Win-back policy text uses the win-back period string for "###" and the win-back
            // price for "**". The caption shows that same price.
            String s = context.getResources().getString(R.string.subscription_policy_winback);
            s = s.replace("###", context.getResources().getString(R.string.subdayswin));
            s = s.replace("**", prefs.getSubWinBackPrize(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                policyText.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
            else
                policyText.setText(Html.fromHtml(s));

            policyText.setMovementMethod(LinkMovementMethod.getInstance());

            s = context.getResources().getString(R.string.inaap_prize);
            s = s.replace("$$", prefs.getSubWinBackPrize(context));
            tryForFreeText.setText(Html.fromHtml(s));
        }

    }


    /**
     * Verifies one purchase. onPreExecute shows a spinner and builds billingClient on the UI
     * thread. doInBackground fetches and stores the subscription. onPostExecute updates the home
     * screen only when the result is non-null.
     */
    public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, SubscriptionPurchase> {


        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setIndeterminate(true);
            try {
                pDialog.show();
                NetHttpTransport httpTransport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                AssetManager am = context.getAssets();
                // The service-account credential is read from the key.json asset and scoped to the
                // Android Publisher API. Any failure here is only logged, so doInBackground then
                // fails and returns null.
                InputStream is = am.open("key.json");
                GoogleCredential credential = GoogleCredential.fromStream(is)
                        .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

                AndroidPublisher.Builder publisherRequestFactory = new AndroidPublisher.Builder(httpTransport, jsonFactory, credential);
                String applicationName = context.getPackageName();
                publisherRequestFactory.setApplicationName(applicationName);
                billingClient = publisherRequestFactory.build();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public SubscriptionPurchase doInBackground(Purchase... params) {

            SubscriptionPurchase result = null;

            try {
                // Looks up the subscription by package, SKU and purchase token taken from the
                // first argument; any further arguments are ignored.
                AndroidPublisher.Purchases purchasesApi = billingClient.purchases();
                result = purchasesApi.subscriptions()
                        .get(params[0].getPackageName(), params[0].getSku(), params[0].getPurchaseToken())
                        .execute();
                java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.US);
                long st = result.getStartTimeMillis();
                long ed = result.getExpiryTimeMillis();

                Date st_date = new Date(st);
                Date ed_date = new Date(ed);

                // The ticket has the form start*end*orderId*1, with dates formatted as dd/MM/yyyy
                // HH:mm:ss in the device's default time zone. The order id loses every -, +, ., ^,
                // : and , so "AB.12-34" becomes "AB1234".
                prefs.setSubscriptionTicket(context, simpleDateFormat.format(st_date) + "*" + simpleDateFormat.format(ed_date) + "*" + params[0].getOrderId().replaceAll("[-+.^:,]", "") + "*1");
                prefs.setScbscription(context, true);
                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);
                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);
                if (prefs == null) {
                    prefs = new PrefsStore();
                }
                // Saves the same stripped order id and formatted dates to DynamoDB, with shared
                // count 1 and renew value 0.
                saveSubscription(params[0].getOrderId().replaceAll("[-+.^:,]", ""), simpleDateFormat.format(st_date), simpleDateFormat.format(ed_date), 1, 0, prefs.getAdvertisingId(context));

            } catch (Exception e) {
                // A failure in the lookup, the preference writes or the DynamoDB saves yields
                // null, so onPostExecute leaves the dialog open. Preferences written before the
                // failure stay written.
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        public void onPostExecute(SubscriptionPurchase subscriptionResponseVerify) {
            super.onPostExecute(subscriptionResponseVerify);
            // The spinner is dismissed on both outcomes.
            pDialog.dismiss();
            if (subscriptionResponseVerify != null) {

                // Hides the helper's layout if one is set, and the home premium icon if it is
                // visible.
                RelativeLayout rlsub = helper.layout;
                if (rlsub != null) {
                    rlsub.setVisibility(View.GONE);
                }
                HomeFragment fragment = HomeFragment.getHomeInstance();
                if (fragment.premiumIcon != null && fragment.premiumIcon.getVisibility() == View.VISIBLE)
                    fragment.premiumIcon.setVisibility(View.GONE);
                // The stored spinner position indexes the subscribed labels array, so it must be
                // below that array's length.
                int position = prefs.getSpinnerValue(context);
                fragment.dropDownSpinner.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[position]));

                // Rebuilds the dropdown from the subscribed labels, each parsed from HTML.
                String[] s = context.getResources().getStringArray(R.array.num_arraySubscribed);
                Spanned[] li = new Spanned[s.length];
                for (int i = 0; i < s.length; i++) {
                    li[i] = Html.fromHtml(s[i]);
                }
                ArrayAdapter<Spanned> adapter1 = new ArrayAdapter<Spanned>(context, R.layout.spinnertext, li);
                fragment.dropDownSpinner.setAdapter(adapter1);

                // Home state is refreshed before this dialog closes.
                fragment.refreshSubscriptionState();
                fragment.refreshLayout();
                dismiss();
            }
        }

    }

    public class PurchaseListener implements BillingManager.BillingListener {

        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {
            // With no purchases, the subscription is cleared only while the sub-dialog flag is
            // false. With purchases, each one whose SKU equals the offer SKU, ignoring case,
            // starts its own verification task; other SKUs are skipped.
            if (purchases.size() == 0) {
                if (!prefs.getSubDialogShow(context)) {
                    prefs.setScbscription(context, false);
                    prefs.setSubscriptionTicket(context, "ab");
                }
            } else {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly.offer")) {
                        PurchaseVerifyTask verifyTask = new PurchaseVerifyTask();
                        // THREAD_POOL_EXECUTOR lets several verifications run in parallel instead
                        // of queueing on AsyncTask's serial executor.
                        verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            // After a failed connection, queries purchases again through the same manager if one
            // exists.
            if (helper.lockPin != null) {
                helper.lockPin.queryPurchases();
            }
        }

        @Override
        public void onPurchaseError() {
            // Shows a failure alert and then closes this dialog. The alert is built non-cancelable
            // but is then made cancelable, including by touching outside it. Its OK button is
            // handled by SpecialOfferDismissListener.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            builder2.setTitle(context.getResources().getString(R.string.txtFailedHeader));
            builder2.setMessage(context.getResources().getString(R.string.txtPurchaseFailed));
            builder2.setCancelable(false);
            builder2.setPositiveButton(context.getResources().getString(R.string.ok), new SpecialOfferDismissListener(SubscriptionDialog.this));

            AlertDialog dialog5 = builder2.create();
            dialog5.setCanceledOnTouchOutside(true);
            dialog5.setCancelable(true);
            dialog5.show();

            dismiss();
        }
    }

}
