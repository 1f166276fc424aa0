/*
 * Support-form dialog that collects an email, a comment and a spinner subject, and stores the
 * request as HLSupportTableDO items through a DynamoDB mapper. onCreate sets the layout, sets the
 * shared FingerprintHelper active flag and builds the mapper; onStart looks up the views and wires
 * Cancel and Send, where Send goes through SendClickListener and SendTask, which validate the form
 * and end in submitFeedback. The back key, Cancel and a completed send each clear appState.active.
 * SendTask reads spinner and lay_Spin, which are only set in onStart, so the form must have
 * started before Send runs.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.models.nosql.HLSupportTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import androidx.appcompat.app.AlertDialog;
import app.common.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackDialog2 extends Dialog implements AdapterView.OnItemSelectedListener {

    // Declaring Variables
    public Context context;
    /**
     * Kept so SendTask can dismiss an earlier instance before building a new one; both stay null
     * until SendTask first shows them.
     */
    public AlertDialog connectionDialog, timeErrorDialog;
    /**
     * Assigned in onStart; SendTask treats selected position 0 as no subject chosen.
     */
    public Spinner spinner;
    public RelativeLayout lay_Spin;
    /**
     * Shared singleton; its active flag is true from onCreate until the form is cancelled, backed
     * out of, or sent.
     */
    public FingerprintHelper appState = FingerprintHelper.getInstance();
    /**
     * Built in onCreate; submitFeedback and the save threads it starts use it, so it must not run
     * before onCreate.
     */
    public DynamoDBMapper dynamoDBMapper;

    /**
     * Records the selected item's text when it is created and greys the shown text whenever the
     * selection has that same text, so the starting item is drawn in grey. Its field initializer
     * reads spinner, so it can only be built after onStart assigns spinner.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        public String value = String.valueOf(spinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Child 0 of the spinner is the view of the selected item; the cast needs the adapter
            // to supply TextView item views.
            if (value.equals(String.valueOf(spinner.getSelectedItem()))) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    @Override
    public void onBackPressed() {

        appState.active = false;
        dismiss();

    }

    // Constructor
    public FeedbackDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appState = FingerprintHelper.getInstance();
        appState.resetFontScale(context);

        setContentView(R.layout.support_form);
        // Stays true while the form is open; the back key, Cancel and SendTask set it back to
        // false.
        appState.active = true;
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();

        // Add code to instantiate a AmazonDynamoDBClient
        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);

        // Credentials and configuration are taken from the AWSMobileClient singleton at this
        // moment, and the mapper keeps using them for every query and save from this dialog.
        this.dynamoDBMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build();

    }

    /**
     * Submit feedback for Free as well as Paid users
     */
    public void submitFeedback(String userEmailEntered, String feedbackEntered, String advertisingId,
                               String deviceName, String osVersion, String appVersion, Boolean isPaidUser,
                               String hl_substartdate, String hl_subenddate, String subId) {
        // Paid users get one record per subscription row found for subId, copying each row's
        // shared count; free users get a single record with a shared count of 0.0. isPaidUser is
        // unboxed here, so null throws NullPointerException.
        if (isPaidUser) {
            HLSubscriptionTableDO toQueryItem = new HLSubscriptionTableDO();
            toQueryItem.setSubId(subId);

            DynamoDBQueryExpression<HLSubscriptionTableDO> queryExp = new DynamoDBQueryExpression<HLSubscriptionTableDO>().
                    withHashKeyValues(toQueryItem);
            queryExp.withConsistentRead(false);

            List<HLSubscriptionTableDO> list = dynamoDBMapper.query(HLSubscriptionTableDO.class, queryExp);

            // If no row matches subId the loop does nothing and no support record is saved; the
            // query above runs on, and blocks, the calling thread.
            for (int j = 0; j < list.size(); j++) {
                final HLSupportTableDO itemtoUpdateSupport = new HLSupportTableDO();
                itemtoUpdateSupport.setUniqueId(getDeviceId(context) + " " + getCurrentTime());
                itemtoUpdateSupport.setAdvId(advertisingId);
                itemtoUpdateSupport.setAppVer(appVersion);
                itemtoUpdateSupport.setDevName(deviceName);
                itemtoUpdateSupport.setOsVer(osVersion);
                itemtoUpdateSupport.setSharedUser(list.get(j).getSharedCount());
                itemtoUpdateSupport.setSubId(subId);
                itemtoUpdateSupport.setSubStartDate(hl_substartdate);
                itemtoUpdateSupport.setSubEndDate(hl_subenddate);
                itemtoUpdateSupport.setSupportReqTime(getCurrentTime());
                itemtoUpdateSupport.setUserEmail(userEmailEntered);
                itemtoUpdateSupport.setUserComment(feedbackEntered);
                itemtoUpdateSupport.setUserPaid(isPaidUser);

                // Each save runs on its own new thread so the network write does not block the
                // caller; a failed save is only printed, and the caller never learns of it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dynamoDBMapper.save(itemtoUpdateSupport);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } else {

            // Free path skips the subscription lookup entirely; the subscription fields are saved
            // exactly as passed in.
            final HLSupportTableDO itemtoUpdateSupport = new HLSupportTableDO();
            itemtoUpdateSupport.setUniqueId(getDeviceId(context) + " " + getCurrentTime());
            itemtoUpdateSupport.setAdvId(advertisingId);
            itemtoUpdateSupport.setAppVer(appVersion);
            itemtoUpdateSupport.setDevName(deviceName);
            itemtoUpdateSupport.setOsVer(osVersion);
            itemtoUpdateSupport.setSharedUser(Double.parseDouble("0.0"));// hard coded
            itemtoUpdateSupport.setSubId(subId);
            itemtoUpdateSupport.setSubStartDate(hl_substartdate);
            itemtoUpdateSupport.setSubEndDate(hl_subenddate);
            itemtoUpdateSupport.setSupportReqTime(getCurrentTime());
            itemtoUpdateSupport.setUserEmail(userEmailEntered);
            itemtoUpdateSupport.setUserComment(feedbackEntered);
            itemtoUpdateSupport.setUserPaid(isPaidUser);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dynamoDBMapper.save(itemtoUpdateSupport);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Uses the model alone when it already begins with the manufacturer (a case-sensitive test),
     * otherwise joins the capitalized manufacturer with the unchanged model. For example,
     * manufacturer "acme" with model "X1" gives "Acme X1", while "Acme" with model "Acme X1" gives
     * "Acme X1" from the model alone.
     */
    public static String getDeviceName(FeedbackDialog2 feedbackDialog2) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return feedbackDialog2.capitalizeWords(model);
        } else {
            return feedbackDialog2.capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and the first letter after each whitespace, leaving
     * all other characters unchanged; null or empty input comes back as is. Non-letters do not
     * reset the flag, so "-abc def" becomes "-Abc Def".
     */
    public final String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                // The uppercased letter takes the place of c, and continue skips the plain append
                // below so the letter is not added twice.
                phrase = UiHelper.newPayload(phrase).append(Character.toUpperCase(c)).toString();
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * Lazily creates the PrefsStore and returns its advertising id, which also forms the prefix of
     * each support record's unique id.
     */
    public String getDeviceId(Context context) {
        if (deviceIdProvider == null) {
            deviceIdProvider = new PrefsStore();
        }

        return deviceIdProvider.getAdvertisingId(context);
    }

    public PrefsStore deviceIdProvider;

    /**
     * Returns Date.toString() followed by a space and the 12-hour "hh:mm:ss a" time in the default
     * locale, and also prints that time to standard output.
     */
    public String getCurrentTime() {
        Date date = new Date();
        String strDateFormatTime = "hh:mm:ss a"; //Date format to get Time
        SimpleDateFormat objSDFTime = new SimpleDateFormat(strDateFormatTime); //Date format to get Date object as a string
        String strTime = objSDFTime.format(date);
        System.out.println("Current time of the day using Date - 12 hour format: " + strTime);
        String time = date + " " + strTime;
        return time;
    }

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }

    /**
     * Reads the installed versionName of this app's own package, returning "0" if the package
     * lookup fails.
     */
    public static String getAppVersion(FeedbackDialog2 feedbackDialog2, Context context) {
        String app_ver;
        try {
            app_ver = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            app_ver = "0";
        }

        return app_ver;
    }

    @Override
    public void onStart() {
        super.onStart();

        final EditText edtFeedback = findViewById(R.id.edtfeedbackcomments);
        final EditText edtEmail = findViewById(R.id.edtemail);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        TextView btnSend = findViewById(R.id.btn_send);
        // spinner and lay_Spin are set before the listeners below, because
        // SpinnerSelectionListener reads spinner as it is created and SendTask later reads both.
        spinner = findViewById(R.id.spinner);
        spinner.setSelected(false);
        lay_Spin = findViewById(R.id.spn_rel);
        edtEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        edtEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appState.active = false;
                dismiss();
            }
        });

        // Validation and sending happen later in SendTask; the listener keeps references to both
        // input fields.
        btnSend.setOnClickListener(new SendClickListener(this, edtEmail, edtFeedback));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener arg0) {
        super.setOnDismissListener(arg0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String feedsubject = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
