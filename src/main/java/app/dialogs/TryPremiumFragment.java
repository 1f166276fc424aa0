package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.Purchase;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.widget.AutoScrollViewPager;

import java.io.InputStream;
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
import app.lock.ui.RemoteFragment;
import app.lock.ui.RemoteFragment2;
import app.util.UiHelper;

public class TryPremiumFragment extends b.m.a.b_2 implements View.OnClickListener
{
    public PrefsStore prefs;
    public Context context;
    public FingerprintHelper appState;
    public View rootView;
    public static TryPremiumFragment instance = null;
    public d.f.c.b.a.a_2 purchaseService;

    public b.m.a.d_2 hostActivity;

    public AutoScrollViewPager pager;
    public List<Fragment> pages;

    // Keep track of current page.
    public int currentPage = 0;

    public TextView policyText;
    public DynamoDBMapper dynamoMapper;

    @Override
    public void J(Context context)
    {
        super.J(context);

        this.context = context;

        FingerprintHelper.getInstance().resetFontScale(this.context);
    }

    @Override
    public View L(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        appState = FingerprintHelper.getInstance();
        rootView = inflater.inflate(R.layout.try_premium, container, false);
        prefs = new PrefsStore();

        return rootView;
    }

    @Override
    public void N()
    {
        super.N();

        rootView = null;
        pages = null;
        pager = null;
        instance = null;
        policyText = null;
    }

    @Override
    public void Y()
    {
        super.Y();

        boolean isUserSubscribed = (prefs.getScbscription(context));

        if (isUserSubscribed)
        {
            t0(false, false);
        }

        AWSMobileClient awsMobileClient = AWSMobileClient.getInstance();
        AWSCredentialsProvider credentialsProvider = awsMobileClient.getCredentialsProvider();
        AWSConfiguration configuration = awsMobileClient.getConfiguration();

        // Instantiate an AmazonDynamoDBClient.
        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);

        this.dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build();

        if (hostActivity != null)
        {
            // Create an instance of BillingManager.
            appState.lockPin = new BillingManager(hostActivity, mPurchaseListener);
        }
        else
        {
            t0(false, false);
        }

        pager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
        pages = new ArrayList<>();

        RemoteFragment remoteFragment = new RemoteFragment();
        pages.add(remoteFragment);

        RemoteFragment2 remoteFragment2 = new RemoteFragment2();
        pages.add(remoteFragment2);

        PremiumPagerAdapter adapter = new PremiumPagerAdapter(n(), pages);

        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(currentPage);
        pager.startAutoScroll();
        pager.setInterval(3000);
        pager.setCycle(true);
        pager.setStopScrollWhenTouch(true);

        rootView.findViewById(R.id.close_premium_btn).setOnClickListener(this);
        rootView.findViewById(R.id.txt_subscribe).setOnClickListener(this);
        rootView.findViewById(R.id.btn_try).setOnClickListener(this);

        pager.b(new ViewPager.i_2()
        {
            @Override
            public void c(int position) {
            }

            // This method will be invoked when the current page is scrolled.
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void b(int state)
            {
            }
        });

        policyText = (TextView) rootView.findViewById(R.id.txt_subscription_policy);

        String strPolicyText = context.getResources().getString(R.string.subscription_policy);
        strPolicyText = strPolicyText.replace("###", context.getResources().getString(R.string.subdaysmain));
        strPolicyText = strPolicyText.replace("@", context.getResources().getString(R.string.subtrialdays));
        strPolicyText = strPolicyText.replace("$#", prefs.getSubMainPrize(context));;
        strPolicyText = strPolicyText.replace("*#", prefs.getSubMainTrial(context));;

        if (Build.VERSION.SDK_INT >= 24)
        {
            policyText.setText(Html.fromHtml(strPolicyText, Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            policyText.setText(Html.fromHtml(strPolicyText));
        }

        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        View infoIcon = rootView.findViewById(R.id.img_info);

        infoIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        b.b.c.d_2.a_2 builderTemp = new b.b.c.d_2.a_2(context);

                        AlertController.b_2 params = builderTemp.a;
                        params.f = UiHelper.getSpannedText(context, R.string.subscribeinfo);
                        params.k = false;
                        builderTemp.c(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });

                        b.b.c.d_2 dialog = builderTemp.a();
                        dialog.setTitle(context.getResources().getString(R.string.alredysubscribe));
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }, 300);
            }
        });

        e0_2.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    t0(false, false);

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(final View view)
    {
        if (appState.scheduleReset(500))
        {
            switch (view.getId())
            {
                case R.id.btn_try:
                    // Try the subscription.
                    List<String> skuList = new ArrayList<>();

                    skuList.add("com.briletia.child.lock.parental.control.monthly");

                    appState.lockPin.queryPurchases(skuList, "subs");

                    break;
                case R.id.txt_subscribe:
                    SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("tapremote", true);
                    editor.apply();

                    HomeFragment home = HomeFragment.getInstance();
                    home.onSubscribeTapped();
                    t0(false, false);

                    break;
                case R.id.close_premium_btn:
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            t0(false, false);
                        }
                    }, 300);

                    break;
            }
        }
    }

    /**
     * Save the subscription's start and expiry time and the device details in DynamoDB.
     */
    public void saveSubscription(String subId, String startTime, String expirationTime, int sharedCount, int renewVal, String adId)
    {
        // Save Subscription details on DynamoDB.
        HLSubscriptionTableDO hlstdo = new HLSubscriptionTableDO();

        hlstdo.setSubId(subId);
        hlstdo.setSubSd(startTime);
        hlstdo.setSubEd(expirationTime);
        hlstdo.setAdvId(adId);
        hlstdo.setDevName(d.f.b.d.a_2.J());
        hlstdo.setSharedCount((double) sharedCount);
        hlstdo.setRenewVal((double) renewVal);

        this.dynamoMapper.save(hlstdo);

        // Save Device details on DynamoDB.
        HLDeviceTableDO hldtdo = new HLDeviceTableDO();

        hldtdo.setSubId(subId);
        hldtdo.setAdvId(adId);
        hldtdo.setDevName(d.f.b.d.a_2.J());

        this.dynamoMapper.save(hldtdo);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        final b.m.a.d_2 dialog_ = k();

        if (dialog_ instanceof DialogInterface.OnDismissListener)
        {
            ((DialogInterface.OnDismissListener) dialog_).onDismiss(dialog);
        }
    }

    public class VerifyPurchaseTask extends AsyncTask<Purchase, Void, d.f.c.b.a.c.b_2>
    {
        public ProgressDialog progressDialog;

        @Override
        public d.f.c.b.a.c.b_2 doInBackground(Purchase... params)
        {
            d.f.c.b.a.c.b_2 response = null;

            try
            {
                response = purchaseService.new b_2().new a_3().a(params[0].b(), params[0].d(), params[0].c()).g();

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                Date resultdate = new Date(response.l());
                Date resultdate2 = new Date(response.j());

                prefs.setSubscriptionTicket(context,
                        sdf.format(resultdate) + "*" +
                                sdf.format(resultdate2) + "*" +
                                params[0].a().replaceAll("[-+.^:,]", "") + "*" + "1");

                prefs.setScbscription(context, true);

                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);

                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);

                if (prefs == null)
                {
                    prefs = new PrefsStore();
                }

                saveSubscription(params[0].a().replaceAll("[-+.^:,]", ""), sdf.format(resultdate), sdf.format(resultdate2), 1, 0, prefs.getAdvertisingId(context));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                response = null;
            }

            return response;
        }

        @Override
        public void onPostExecute(d.f.c.b.a.c.b_2 result)
        {
            super.onPostExecute(result);

            if (result != null)
            {
                progressDialog.dismiss();

                RelativeLayout layoutOverlay = appState.layout;

                if (layoutOverlay != null)
                {
                    layoutOverlay.setVisibility(View.GONE);
                }

                HomeFragment home = HomeFragment.getInstance();

                if ((home.hintImage != null) && (home.hintImage.getVisibility() == View.VISIBLE))
                {
                    home.hintImage.setVisibility(View.GONE);
                }

                int spinnerPos = prefs.getSpinnerValue(context);

                String[] test = context.getResources().getStringArray(R.array.num_arraySubscribed);
                home.subscribedView.setText(Html.fromHtml(test[spinnerPos]));

                test = context.getResources().getStringArray(R.array.num_arraySubscribed);

                // Convert to Spanned objects.
                Spanned[] arraySp = new Spanned[test.length];

                for (int i = 0; i < test.length; i++)
                {
                    arraySp[i] = Html.fromHtml(test[i]);
                }

                ArrayAdapter<Spanned> dataAdapter = new ArrayAdapter<>(context, R.layout.spinnertext, arraySp);
                home.subscribedView.setAdapter(dataAdapter);

                home.refreshSubscriptionUi();
                home.refreshPlanText();
                t0(false, false);
            }
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.verify_purchase));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);

            try
            {
                progressDialog.show();

                // Prepare Google Play API variables and objects.
                InputStream is = context.getAssets().open("key.json");

                d.f.c.a.c.w.e_2 transport = new d.f.c.a.c.w.e_2();
                d.f.c.a.d.j.a_2 jsonFactory = d.f.c.a.d.j.a_2.a_3.a;
                d.f.c.a.b.b.a.a_2 credential = d.f.c.a.b.b.a.a_2.l(is).k(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

                // Set up the API client.
                d.f.c.b.a.a_2.a_3 tempservice = new d.f.c.b.a.a_2.a_3(transport, jsonFactory, credential);

                tempservice.g = context.getPackageName();

                purchaseService = new d.f.c.b.a.a_2(tempservice);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Pager adapter for the premium pages.
    public class PremiumPagerAdapter extends b.m.a.o
    {
        public List<Fragment> fragments;
        public PremiumPagerAdapter(b.m.a.i_2 fm, List<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        // Return a count of all the pages.
        @Override
        public int c()
        {
            return fragments.size();
        }

        // Return the Fragment associated with a specified position.
        @Override
        public Fragment j(int position)
        {
            return fragments.get(position);
        }
    }

    public BillingManager.BillingListener mPurchaseListener = new BillingManager.BillingListener()
    {
        @Override
        public void onPurchaseFailed()
        {
            // Purchase failed dialog.
            b.b.c.d_2.a_2 builder = new b.b.c.d_2.a_2(context);
            builder.a.d = context.getResources().getString(R.string.txtFailedHeader);
            AlertController.b_2 params = builder.a;
            params.f = context.getResources().getString(R.string.txtPurchaseFailed);
            params.k = false;
            builder.c(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });

            Dialog dialog = builder.a();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases)
        {
            if (purchases.size() == 0)
            {
                prefs.setScbscription(context, false);
                prefs.setSubscriptionTicket(context, "ab");
            }
            else
            {
                for (Purchase purchase : purchases)
                {
                    // Verify only the monthly subscription.
                    if (purchase.d().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly"))
                    {
                        new VerifyPurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }
            }
        }

        @Override
        public void onBillingDisconnected()
        {
            if (appState.lockPin != null)
            {
                appState.lockPin.retryConnection();
            }
        }
    };
}
