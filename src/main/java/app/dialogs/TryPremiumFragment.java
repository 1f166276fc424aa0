/*
 * Shows a premium subscription offer as a dialog fragment and runs the purchase and its
 * server-side check. onStart dismisses the dialog if the subscription pref is set, builds a
 * DynamoDB mapper from the AWSMobileClient credentials, and creates a BillingManager with
 * mPurchaseListener on the shared FingerprintHelper singleton. It also fills a two-page
 * auto-scrolling pager and the policy text. Tapping try starts the monthly subscription buy flow,
 * and the listener runs VerifyPurchaseTask for each matching purchase. That task reads the
 * purchase from the Google Play Developer API, stores it in prefs and DynamoDB, and on success
 * updates HomeFragment and dismisses.
 */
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

import androidx.appcompat.app.AlertDialog;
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
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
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
import app.common.UiHelper;
import app.common.util.CommonUtils;

public class TryPremiumFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
    public PrefsStore prefs;
    public Context context;
    public FingerprintHelper appState;
    public View rootView;
    public static TryPremiumFragment instance = null;
    /**
     * Built in VerifyPurchaseTask.onPreExecute and read in doInBackground. If building it fails,
     * doInBackground's call on it throws, the catch turns that into a null result, and
     * onPostExecute then does nothing.
     */
    public AndroidPublisher purchaseService;

    /**
     * Must be set by the caller before onStart; when it is null, no BillingManager is created and
     * the dialog dismisses itself.
     */
    public androidx.fragment.app.FragmentActivity hostActivity;

    public AutoScrollViewPager pager;
    public List<Fragment> pages;

    // Keep track of current page.
    public int currentPage = 0;

    public TextView policyText;
    /**
     * Rebuilt in every onStart; saveSubscription uses it, so a verification can only save once
     * onStart has run.
     */
    public DynamoDBMapper dynamoMapper;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        this.context = context;

        FingerprintHelper.getInstance().resetFontScale(this.context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // appState and prefs are assigned only here, so onStart, onClick and the billing listener
        // rely on onCreateView having run first.
        appState = FingerprintHelper.getInstance();
        rootView = inflater.inflate(R.layout.try_premium, container, false);
        prefs = new PrefsStore();

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Drops the view references so the fragment does not keep the destroyed view; onStart
        // builds a new pager and page list the next time.
        rootView = null;
        pages = null;
        pager = null;
        instance = null;
        policyText = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // dismiss() does not return from onStart, so the rest of the setup below still runs for an
        // already subscribed user.
        boolean isUserSubscribed = (prefs.getScbscription(context));

        if (isUserSubscribed)
        {
            dismiss();
        }

        AWSMobileClient awsMobileClient = AWSMobileClient.getInstance();
        AWSCredentialsProvider credentialsProvider = awsMobileClient.getCredentialsProvider();
        AWSConfiguration configuration = awsMobileClient.getConfiguration();

        // Instantiate an AmazonDynamoDBClient.
        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);

        // The AWSMobileClient singleton supplies both the credentials for the DynamoDB client and
        // the configuration the mapper is built with.
        this.dynamoMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build();

        // Stored on the shared singleton as lockPin, so onClick and onConnectionFailed reach it
        // through appState; each onStart replaces it.
        if (hostActivity != null)
        {
            // Create an instance of BillingManager.
            appState.lockPin = new BillingManager(hostActivity, mPurchaseListener);
        }
        else
        {
            dismiss();
        }

        pager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
        pages = new ArrayList<>();

        RemoteFragment remoteFragment = new RemoteFragment();
        pages.add(remoteFragment);

        RemoteFragment2 remoteFragment2 = new RemoteFragment2();
        pages.add(remoteFragment2);

        // The child fragment manager is used because the pages are nested inside this fragment.
        PremiumPagerAdapter adapter = new PremiumPagerAdapter(getChildFragmentManager(), pages);

        pager.setAdapter(adapter);
        // An offscreen limit of 2 keeps both pages alive, and auto scroll is set to a 3000 ms
        // interval.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(currentPage);
        pager.startAutoScroll();
        pager.setInterval(3000);
        pager.setCycle(true);
        pager.setStopScrollWhenTouch(true);

        rootView.findViewById(R.id.close_premium_btn).setOnClickListener(this);
        rootView.findViewById(R.id.txt_subscribe).setOnClickListener(this);
        rootView.findViewById(R.id.btn_try).setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position) {
            }

            // This method will be invoked when the current page is scrolled.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated from onPageScrolled rather than onPageSelected, so it holds the leftmost
                // visible page even mid-drag; onStart restores it with setCurrentItem.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        policyText = (TextView) rootView.findViewById(R.id.txt_subscription_policy);

        String strPolicyText = context.getResources().getString(R.string.subscription_policy);
        // Fills four placeholders in order: ### with the main subscription days, @ with the trial
        // days, $# with the stored price and *# with the stored trial text. For example, if
        // subdaysmain is "30", then "### days" becomes "30 days".
        strPolicyText = strPolicyText.replace("###", context.getResources().getString(R.string.subdaysmain));
        strPolicyText = strPolicyText.replace("@", context.getResources().getString(R.string.subtrialdays));
        strPolicyText = strPolicyText.replace("$#", prefs.getSubMainPrize(context));;
        strPolicyText = strPolicyText.replace("*#", prefs.getSubMainTrial(context));;

        // The flag-taking fromHtml exists only from API 24; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24)
        {
            policyText.setText(Html.fromHtml(strPolicyText, Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            policyText.setText(Html.fromHtml(strPolicyText));
        }

        // LinkMovementMethod makes the links in the HTML policy text respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        View infoIcon = rootView.findViewById(R.id.img_info);

        infoIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The info dialog is built 300 ms after the tap. setCancelable(true) on the
                // created dialog overrides the builder's false, so back and an outside touch close
                // it as well as OK.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialog.Builder builderTemp = new AlertDialog.Builder(context);

                        builderTemp.setMessage(UiHelper.getSpannedText(context, R.string.subscribeinfo));
                        builderTemp.setCancelable(false);
                        builderTemp.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });

                        AlertDialog dialog = builderTemp.create();
                        dialog.setTitle(context.getResources().getString(R.string.alredysubscribe));
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }, 300);
            }
        });

        // The back key is consumed and dismisses the dialog; every other key returns false and
        // gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismiss();

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(final View view)
    {
        // Clicks act only when appState.scheduleReset(500) returns true.
        if (appState.scheduleReset(500))
        {
            switch (view.getId())
            {
                case R.id.btn_try:
                    // Try the subscription.
                    List<String> skuList = new ArrayList<>();

                    // onPurchasesLoaded matches this same SKU string, so the two must change
                    // together.
                    skuList.add("com.briletia.child.lock.parental.control.monthly");

                    appState.lockPin.startBuyFlow(skuList, "subs");

                    break;
                case R.id.txt_subscribe:
                    // Writes the tapremote flag to the MyPreferences file, then passes control to
                    // the HomeFragment instance, which must not be null here, before closing.
                    SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("tapremote", true);
                    editor.apply();

                    HomeFragment home = HomeFragment.getHomeInstance();
                    home.onSubscribeTapped();
                    dismiss();

                    break;
                case R.id.close_premium_btn:
                    // The dialog is closed 300 ms after the tap rather than at once.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            dismiss();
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

        // Both rows share the same subId and adId, and the two counts are stored as doubles.
        // DynamoDBMapper.save makes a blocking network call, so this must run off the main thread,
        // as VerifyPurchaseTask.doInBackground does.
        hlstdo.setSubId(subId);
        hlstdo.setSubSd(startTime);
        hlstdo.setSubEd(expirationTime);
        hlstdo.setAdvId(adId);
        hlstdo.setDevName(CommonUtils.getDeviceName());
        hlstdo.setSharedCount((double) sharedCount);
        hlstdo.setRenewVal((double) renewVal);

        this.dynamoMapper.save(hlstdo);

        // Save Device details on DynamoDB.
        HLDeviceTableDO hldtdo = new HLDeviceTableDO();

        hldtdo.setSubId(subId);
        hldtdo.setAdvId(adId);
        hldtdo.setDevName(CommonUtils.getDeviceName());

        this.dynamoMapper.save(hldtdo);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // requireActivity throws if the fragment is no longer attached when it is dismissed;
        // otherwise the host is told of the dismissal if it implements OnDismissListener.
        final androidx.fragment.app.FragmentActivity dialog_ = requireActivity();

        if (dialog_ instanceof DialogInterface.OnDismissListener)
        {
            ((DialogInterface.OnDismissListener) dialog_).onDismiss(dialog);
        }
    }

    /**
     * Runs in three steps. onPreExecute, on the main thread, shows a progress dialog and builds
     * purchaseService from the key.json asset. doInBackground queries the subscription and
     * persists it. onPostExecute updates the home screen only when a result came back.
     */
    public class VerifyPurchaseTask extends AsyncTask<Purchase, Void, SubscriptionPurchase>
    {
        public ProgressDialog progressDialog;

        @Override
        public SubscriptionPurchase doInBackground(Purchase... params)
        {
            SubscriptionPurchase response = null;

            try
            {
                // Only the first Purchase argument is used.
                response = purchaseService.purchases().subscriptions().get(params[0].getPackageName(), params[0].getSku(), params[0].getPurchaseToken()).execute();

                // Times are formatted with a fixed US locale in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                Date resultdate = new Date(response.getStartTimeMillis());
                Date resultdate2 = new Date(response.getExpiryTimeMillis());

                // The ticket joins four fields with '*': start time, expiry time, the order id
                // with every - + . ^ : and , removed, and "1". For example, order id "AB.12-34"
                // becomes "AB1234".
                prefs.setSubscriptionTicket(context,
                        sdf.format(resultdate) + "*" +
                                sdf.format(resultdate2) + "*" +
                                params[0].getOrderId().replaceAll("[-+.^:,]", "") + "*" + "1");

                // These prefs are written before the DynamoDB save, so if that save throws, the
                // task returns null while these prefs keep their new values.
                prefs.setScbscription(context, true);

                prefs.setOneTimeVideoUse(context, true);
                prefs.setFirstTimeSubscription(context, true);

                prefs.setDeviceHaveSubscription(context, true);
                prefs.setSubDialogShow(context, false);

                if (prefs == null)
                {
                    prefs = new PrefsStore();
                }

                // The record uses the same cleaned order id and formatted times as the ticket
                // above, with a shared count of 1 and a renew value of 0.
                saveSubscription(params[0].getOrderId().replaceAll("[-+.^:,]", ""), sdf.format(resultdate), sdf.format(resultdate2), 1, 0, prefs.getAdvertisingId(context));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                response = null;
            }

            return response;
        }

        @Override
        public void onPostExecute(SubscriptionPurchase result)
        {
            super.onPostExecute(result);

            // Only a non-null result reaches the UI updates below.
            if (result != null)
            {
                progressDialog.dismiss();

                // appState.layout may be null, so it is hidden only when present.
                RelativeLayout layoutOverlay = appState.layout;

                if (layoutOverlay != null)
                {
                    layoutOverlay.setVisibility(View.GONE);
                }

                HomeFragment home = HomeFragment.getHomeInstance();

                if ((home.premiumIcon != null) && (home.premiumIcon.getVisibility() == View.VISIBLE))
                {
                    home.premiumIcon.setVisibility(View.GONE);
                }

                // spinnerPos indexes num_arraySubscribed, so the stored spinner value must be
                // below that array's length.
                int spinnerPos = prefs.getSpinnerValue(context);

                String[] test = context.getResources().getStringArray(R.array.num_arraySubscribed);
                home.dropDownSpinner.setText(Html.fromHtml(test[spinnerPos]));

                test = context.getResources().getStringArray(R.array.num_arraySubscribed);

                // Convert to Spanned objects.
                Spanned[] arraySp = new Spanned[test.length];

                for (int i = 0; i < test.length; i++)
                {
                    arraySp[i] = Html.fromHtml(test[i]);
                }

                // The spinner adapter is rebuilt from the subscribed array, with each entry
                // rendered from HTML.
                ArrayAdapter<Spanned> dataAdapter = new ArrayAdapter<>(context, R.layout.spinnertext, arraySp);
                home.dropDownSpinner.setAdapter(dataAdapter);

                // HomeFragment refreshes only after its spinner has been switched, and then this
                // offer closes.
                home.refreshSubscriptionState();
                home.refreshLayout();
                dismiss();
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
                // The dialog is shown before the client is built. A failure while reading key.json
                // or building the client is only printed, leaving purchaseService as it was.
                progressDialog.show();

                // Prepare Google Play API variables and objects.
                InputStream is = context.getAssets().open("key.json");

                NetHttpTransport transport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // The service-account credential is read from the asset stream and scoped only to
                // the androidpublisher API.
                GoogleCredential credential = GoogleCredential.fromStream(is).createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));

                // Set up the API client.
                AndroidPublisher.Builder tempservice = new AndroidPublisher.Builder(transport, jsonFactory, credential);

                tempservice.setApplicationName(context.getPackageName());

                purchaseService = tempservice.build();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Pager adapter for the premium pages.
    public class PremiumPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
    {
        /**
         * Holds ready-made fragment instances; getItem returns them by index, so the list order is
         * the page order.
         */
        public List<Fragment> fragments;
        public PremiumPagerAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        // Return a count of all the pages.
        @Override
        public int getCount()
        {
            return fragments.size();
        }

        // Return the Fragment associated with a specified position.
        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
    }

    public BillingManager.BillingListener mPurchaseListener = new BillingManager.BillingListener()
    {
        @Override
        public void onPurchaseError()
        {
            // Purchase failed dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // setCancelable(true) on the created dialog overrides the builder's false, so back and
            // an outside touch close it as well as OK.
            builder.setTitle(context.getResources().getString(R.string.txtFailedHeader));
            builder.setMessage(context.getResources().getString(R.string.txtPurchaseFailed));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        public void onPurchasesLoaded(List<Purchase> purchases)
        {
            // An empty purchase list clears the subscription pref and stores "ab" as the ticket.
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
                    if (purchase.getSku().equalsIgnoreCase("com.briletia.child.lock.parental.control.monthly"))
                    {
                        // Each matching purchase gets its own task on the thread pool, so several
                        // verifications can run at the same time.
                        new VerifyPurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);
                    }
                }
            }
        }

        @Override
        public void onConnectionFailed()
        {
            // After a failed connection, purchases are queried again through the current
            // BillingManager, if there is one.
            if (appState.lockPin != null)
            {
                appState.lockPin.queryPurchases();
            }
        }
    };
}
