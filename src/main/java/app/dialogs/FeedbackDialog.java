/*
 * Shows a feedback form whose send button appears only while the comment holds non-blank text, and
 * trades places with the deactivate button. Pressing send waits 50 ms. If there is a network, it
 * starts SendFeedbackTask with the trimmed comment and closes the form; if not, it replaces any
 * earlier alert with a connection alert. The background task packs app version, OS release, device
 * name, a paying flag and the comment into one URL-encoded form body and posts it, ignoring the
 * reply and every error. The shared FingerprintHelper's dialogOpen flag is set while the form or
 * its alert is up, and is cleared on send or back.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import app.billing.lock.FingerprintHelper;
import androidx.appcompat.app.AlertDialog;
import com.briletia.child.lock.kids.parental.control.free.R;
import app.common.UiHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FeedbackDialog extends Dialog {

    public  Context context;
    /**
     * Shared singleton whose dialogOpen flag records that one of the app's dialogs is on screen;
     * onCreate fetches it again before setting the flag.
     */
    public FingerprintHelper settings = FingerprintHelper.getInstance();
    /**
     * Connection alert from the last send made without a network, kept so a repeat press can close
     * it before building a new one.
     */
    public AlertDialog alertDialog;

    public FeedbackDialog(Context context, int mTheme) {
        super(context, mTheme);
        this.context = context;
    }

    /**
     * Uppercases the first letter at the start and after any whitespace, and leaves every other
     * character as is. Non-letters before a word's first letter don't use up the capital, so "3d
     * tv" becomes "3D Tv" and "aBC def" becomes "ABC Def". Null or empty input comes back
     * unchanged.
     */
    public final String toTitleCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        StringBuilder builder = new StringBuilder();
        boolean next = true;
        for (char c : str.toCharArray()) {
            if (next && Character.isLetter(c)) {
                c = Character.toUpperCase(c);
                builder.append(c);
                next = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                // Whitespace re-arms capitalisation for the next letter; the whitespace itself is
                // still appended below.
                next = true;
            }
            builder.append(c);
        }
        return builder.toString();
    }
    
    @Override
    public void onBackPressed() {
        // Does not call super; it clears the shared flag itself and then closes the form.
        settings.dialogOpen = false;
        dismiss();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings=FingerprintHelper.getInstance();
        settings.resetFontScale(context);
        setContentView(R.layout.feedback_dialog);
        settings.dialogOpen = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up in onStart, after onCreate has set the content view; the listeners
        // below capture these final references.
        final AppCompatButton giveFeedbackButton = (AppCompatButton)findViewById(R.id.btn_give_feedback);
        final AppCompatButton deactivateButton = findViewById(R.id.btn_deactivate);
        final EditText feedbackText = findViewById(R.id.edtfeedbackcomments);

        // Send starts hidden because the comment box starts empty; the watcher below toggles it
        // from here on.
        giveFeedbackButton.setVisibility(View.GONE);

        feedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only a non-blank comment can be sent
                if (s.toString().trim().length() > 0) {
                    giveFeedbackButton.setVisibility(View.VISIBLE);
                    deactivateButton.setVisibility(View.GONE);
                } else {
                    deactivateButton.setVisibility(View.VISIBLE);
                    giveFeedbackButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        giveFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work runs 50 ms later through a Handler on the current thread's looper, so
                // the click itself returns at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(settings.isNetworkAvailable(context)){
                            String strUserComment = feedbackText.getText().toString().trim();
                            // The text is read again after the delay; if it is empty while the
                            // network is up, nothing happens and the form stays open.
                            if(!strUserComment.equalsIgnoreCase("")){
                                Toast.makeText(context, context.getResources().getString(R.string.sent_msg), Toast.LENGTH_LONG).show();
                                SendFeedbackTask sendFeedbackTaskObj = new SendFeedbackTask();
                                // The task runs off the UI thread, and the form closes right away
                                // without waiting for its result.
                                sendFeedbackTaskObj.execute(new String[]{strUserComment});
                                dismiss();
                                settings.dialogOpen = false;
                            }
                        } else{
                            
                            // Any previous alert, showing or not, is dropped, so at most one
                            // connection alert is held at a time.
                            if (alertDialog != null) {
                                
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                alertDialog = null;
                            }
                            
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            String message = context.getResources().getString(R.string.int_msg);
                            builder.setMessage(message);
                            builder.setCancelable(false);
                            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DismissExpiredListener(FeedbackDialog.this));
                            alertDialog = builder.create();
                            UiHelper.setDialogTitle(context, R.string.connection_title, alertDialog);
                            // Set on the built dialog, these override the builder's non-cancelable
                            // setting, so back and outside touches close the alert.
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.setCancelable(true);
                            alertDialog.show();
                            // The form stays open under the alert, and the flag stays set for
                            // both.
                            FeedbackDialog.this.settings.dialogOpen = true;
                            settings.dialogOpen = true;
                        }
                    }
                }, 50L);
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Close waits 300 ms and, unlike back, does not touch dialogOpen.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 300L);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * Raw AsyncTask: execute receives a String[] that arrives here as params, so the cast below
     * depends on every caller passing a String array.
     */
    public class SendFeedbackTask extends AsyncTask{

        @Override
        public Object doInBackground(Object[] params) {
            final String[] inputFields = (String[])params;

            String strUserComment = inputFields[0];
            BufferedReader reader=null;
            // Stays "0" when the package lookup fails.
            String strVersioName = "0";
            try {
                strVersioName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            String strOSVersion = Build.VERSION.RELEASE;
            String strProduct;

            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;

            // Avoids naming the maker twice: manufacturer "acme" with model "acme x1" gives "Acme
            // X1", while model "Z5" gives "Acme Z5".
            if (model.startsWith(manufacturer)) {
                strProduct = toTitleCase(model);
            } else {
                strProduct = toTitleCase(manufacturer) + " " + model;
            }

            SharedPreferences myPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            // A missing key reads as not paying, giving isPaying "0".
            boolean isPayingUser = myPreferences.contains("scbscription")? myPreferences.getBoolean("scbscription",false):false;

            String strisPayingUser = "0";
            if(isPayingUser){
                strisPayingUser = "1";
            }
            String data;
            try {
                // Each name and value is URL-encoded separately and joined as name=value pairs
                // separated by &, the application/x-www-form-urlencoded shape; UTF-8 is always
                // supported, so the encoding catch never fires.
                data = URLEncoder.encode("AppVersion", "UTF-8") + "=" + URLEncoder.encode(strVersioName, "UTF-8");
                data += "&" + URLEncoder.encode("OS", "UTF-8") + "=" + URLEncoder.encode(strOSVersion, "UTF-8");
                data += "&" + URLEncoder.encode("appname", "UTF-8") + "=" + URLEncoder.encode("HappyLock", "UTF-8");
                data += "&" + URLEncoder.encode("platform", "UTF-8") + "=" + URLEncoder.encode("Google", "UTF-8");
                data += "&" + URLEncoder.encode("Model", "UTF-8") + "=" + URLEncoder.encode(strProduct, "UTF-8");
                data += "&" + URLEncoder.encode("isPaying", "UTF-8") + "=" + URLEncoder.encode(strisPayingUser, "UTF-8");
                data += "&" + URLEncoder.encode("Comment", "UTF-8") + "="+ URLEncoder.encode(strUserComment, "UTF-8");
                URL url = new URL("https://feedback.example/support/products/userreview.php");
                URLConnection conn = url.openConnection();
                // With output enabled, the connection sends the body, which over HTTP makes the
                // request a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Opening the input stream waits for the server's reply; its lines are read and
                // dropped, and the result is never checked.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                }
            } catch (UnsupportedEncodingException e) {
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }finally {
                // The close is wrapped because reader is still null when the request fails before
                // the reply opens; that failure is swallowed too.
                try
                {
                    reader.close();
                }
                catch(Exception ex) {}
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void)result);
        }

    }
}
