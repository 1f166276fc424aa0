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

import androidx.appcompat.app.AlertController;
import androidx.cardview.widget.CardView;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.Purchase;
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

public class OfferExpiredDialog extends Dialog implements View.OnClickListener {
    public ImageView closeButton;
    public FingerprintHelper billingManager;
    public Context context;
    public TextView policyText;
    public PrefsStore prefs = new PrefsStore();

    //region dynamodb integration

    public DynamoDBMapper dynamoMapper;

    //endregion

    public OfferExpiredDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void saveSubscription(String subid, String startDate, String endDate, int shared, int isRenew, String advid) {




        HLSubscriptionTableDO newItem = new HLSubscriptionTableDO();
        newItem.setSubId(subid);
        newItem.setSubSd(startDate);
        newItem.setSubEd(endDate);
        newItem.setAdvId(advid);
        newItem.setDevName(d.f.b.d.a_2.J());
        newItem.setSharedCount((double) shared);
        newItem.setRenewVal((double) isRenew);

        dynamoMapper.save(newItem);




            HLDeviceTableDO newItem1 = new HLDeviceTableDO();
            newItem1.setSubId(subid);
            newItem1.setAdvId(advid);
            newItem1.setDevName(d.f.b.d.a_2.J());
            dynamoMapper.save(newItem1);



    }


    @Override
    public void onClick(View view) {
        if (!billingManager.scheduleReset(500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.card_try:
                final List<String> productList = new ArrayList<>();
                productList.add("com.briletia.child.lock.parental.control.monthly");
                billingManager.lockPin.queryProducts(productList, "subs");
                break;
            case R.id.subscription_close_btn:
                this.dismiss();
                prefs.setScbscription(context, false);
                prefs.setSubscriptionTicket(context, "ab");
                prefs.setOtherDeviceSub(context, 0);
                prefs.setDeviceHaveSubscription(context, false);
                prefs.setStopSession(context, false);
                prefs.setOfferExpired(context, false);


                if (HomeFragment.getInstance() != null) {


                    HomeFragment.getInstance().reload();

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
        prefs.setSubscriptionShow(context, true);

        //region initial configuration for dynamodb

        AWSCredentialsProvider awsCredentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration awsConfiguration = AWSMobileClient.getInstance().getConfiguration();
        AmazonDynamoDBClient amazonDynamoDBClient = new AmazonDynamoDBClient(awsCredentialsProvider);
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
        closeButton = findViewById(R.id.subscription_close_btn);
        closeButton.setOnClickListener(this);
        CardView trial = findViewById(R.id.card_try);
        trial.setOnClickListener(this);

        policyText = findViewById(R.id.txt_subscription_policy);
        String policy = context.getResources().getString(R.string.subscription_policy);
        policy = policy.replace("###", context.getResources().getString(R.string.subdaysmain));
        policy = policy.replace("@", context.getResources().getString(R.string.subtrialdays));
        policy = policy.replace("$#", prefs.getSubMainPrize(context));


        policy = policy.replace("*#", prefs.getSubMainTrial(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            policyText.setText(Html.fromHtml(policy, Html.FROM_HTML_MODE_COMPACT));
        } else {
            policyText.setText(Html.fromHtml(policy));
        }
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public BillingManager.BillingListener purchaseCallbacks = new BillingManager.BillingListener() {


        @Override
        public void onPurchases(List<Purchase> purchases) {

            if(purchases.size()==0 && !prefs.getSubDialogShow(context)) {
                prefs.setScbscription(context, false);
                prefs.setSubscriptionTicket(context, "ab");
            }else {
                for (Purchase purchase : purchases) {
                    if (purchase.d()
                            .equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly")) {
                        new PurchaseVerifyTask().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }
            }
        }

        @Override
        public void onBillingReady() {
            if (billingManager.lockPin != null) {
                billingManager.lockPin.queryPurchases();
            }
        }

        @Override
        public void onPurchaseFailed() {
            b.b.c.d_2.a_2 builder = new b.b.c.d_2.a_2(context);
            builder.a.d = context.getResources().getString(R.string.txtFailedHeader);
            AlertController.b_2 params = builder.a;
            params.f = context.getResources().getString(R.string.txtPurchaseFailed);
            params.k = false;
            builder.c(context.getResources().getString(R.string.ok), new DismissOnClickListener2(OfferExpiredDialog.this));
            Dialog mDialog = builder.a();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            mDialog.show();
            dismiss();
        }
    };

    public d.f.c.b.a.a_2 publisherClient;

    public class PurchaseVerifyTask extends AsyncTask<Purchase, Void, d.f.c.b.a.c.b_2> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            try {
                progressDialog.show();
                d.f.c.a.c.w.e_2 mTransport = new d.f.c.a.c.w.e_2();
                d.f.c.a.d.j.a_2 mJsonFactory = d.f.c.a.d.j.a_2.a_3.a;
                d.f.c.a.b.b.a.a_2 credential = d.f.c.a.b.b.a.a_2
                        .l(context.getAssets().open("key.json"))
                        .k(
                                Collections.singleton("https://www.googleapis.com/auth/androidpublisher")
                        );
                d.f.c.b.a.a_2.a_3 clientBuilder = new d.f.c.b.a.a_2.a_3(mTransport, mJsonFactory, credential);
                clientBuilder.g = context.getPackageName();
                publisherClient = new d.f.c.b.a.a_2(clientBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public d.f.c.b.a.c.b_2 doInBackground(Purchase... purchases) {

            d.f.c.b.a.c.b_2 publisherPurchaseResult = null;
            try {
                publisherPurchaseResult = publisherClient.new b_2().
                        new a_3().a(purchases[0].b(), purchases[0].d()
                        , purchases[0].c()).g();

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                long startTime = publisherPurchaseResult.l();
                long endTime = publisherPurchaseResult.j();

                Date startDate = new Date(startTime);
                Date endDate = new Date(endTime);
                prefs.setSubscriptionTicket(context, formatter.format(startDate)
                        + "*" + formatter.format(endDate) + "*" + purchases[0].a().replaceAll("[-+.^:,]", "") + "*1");
                prefs.setScbscription(context, true);
                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);

                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);


                String subid = purchases[0].a().replaceAll("[-+.^:,]", "");
                String startDate1 = formatter.format(startDate);
                String endDate1 = formatter.format(endDate);

                if (prefs == null) {
                    prefs = new PrefsStore();
                }

                saveSubscription(subid, startDate1, endDate1, 1, 0, prefs.getAdvertisingId(context));


            } catch (Exception e) {
                e.printStackTrace();
                publisherPurchaseResult = null;
            }
            return publisherPurchaseResult;
        }

        @Override
        public void onPostExecute(d.f.c.b.a.c.b_2 publisherPurchaseResult) {
            super.onPostExecute(publisherPurchaseResult);
            if (publisherPurchaseResult != null) {
                progressDialog.dismiss();
                if (billingManager.layout != null) {
                    billingManager.layout.setVisibility(View.GONE);
                }
                if (HomeFragment.getInstance().subscriptionIcon != null
                        && HomeFragment.getInstance().subscriptionIcon.getVisibility() == View.VISIBLE) {
                    HomeFragment.getInstance().subscriptionIcon.setVisibility(View.GONE);
                }
                int index = prefs.getSpinnerValue(context);
                HomeFragment.getInstance().countInput.setText(Html.fromHtml(context.getResources().getStringArray(R.array.num_arraySubscribed)[index]));
                String[] titlesArray = context.getResources().getStringArray(R.array.num_arraySubscribed);
                final Spanned[] items = new Spanned[titlesArray.length];
                for (int i = 0; i < titlesArray.length; i++) {
                    items[i] = Html.fromHtml(titlesArray[i]);
                }
                ArrayAdapter<Spanned> arrayAdapter = new ArrayAdapter<Spanned>(context, R.layout.spinnertext, items);
                HomeFragment.getInstance().countInput.setAdapter(arrayAdapter);
                HomeFragment.getInstance().refreshSubscription();
                HomeFragment.getInstance().refreshLocks();
                dismiss();
            }
        }
    }
}
