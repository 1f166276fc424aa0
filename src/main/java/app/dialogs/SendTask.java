/*
 * Validates the feedback form and, when it passes, sends it. It first probes connectivity with a
 * TCP connection to KidslockApp.probeHost and probePort, waiting at most 1.5 seconds; with no
 * connection it shows a cancellable connection dialog and leaves the form open. Otherwise it
 * borders each invalid field (email, comment, subject spinner) red and each valid one black, and
 * only when all three pass does it either show a time-error dialog, when automatic time is off, or
 * read the subscription preferences and call submitFeedback, dismissing the form in both cases. It
 * runs on the thread SendClickListener posted from, so the probe and the subscription query block
 * that thread.
 */
package app.dialogs;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.Toast;

import com.briletia.child.lock.kids.parental.control.free.R;

import androidx.appcompat.app.AlertDialog;
import app.common.UiHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

public class SendTask implements Runnable {

    public final SendClickListener listener;

    public SendTask(SendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Connectivity check: a short socket connection to a public DNS server
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        boolean networkAvailable = false;
        // The thread policy above permits network access on this thread; any IOException,
        // including the timeout, just leaves networkAvailable false.
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(KidslockApp.probeHost, KidslockApp.probePort), 1500);
            socket.close();
            networkAvailable = true;
        } catch (IOException e) {
        }

        if (networkAvailable) {
            String email = listener.emailField.getText()
                    .toString();
            if (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE)
                    .matcher(email).matches()) {
                listener.emailField
                        .setBackground(listener.owner.context
                                .getResources()
                                .getDrawable(R.drawable.boundary_red));
            } else {
                listener.emailField.setBackground(listener.owner.context
                        .getResources().getDrawable(R.drawable.boundary_black));
            }
            // A comment that is blank after trimming counts as missing.
            if (listener.commentField.getText().toString().trim().isEmpty()) {
                listener.commentField.setBackground(listener.owner.context
                        .getResources().getDrawable(R.drawable.boundary_red));
            } else {
                listener.commentField.setBackground(listener.owner.context
                        .getResources().getDrawable(R.drawable.boundary_black));
            }

            int checkspinner = listener.owner.spinner
                    .getSelectedItemPosition();
            // Position 0 of the spinner counts as no subject chosen.
            if (checkspinner == 0) {
                listener.owner.lay_Spin
                        .setBackground(listener.owner.context
                                .getResources()
                                .getDrawable(R.drawable.boundary_red));
            } else {
                listener.owner.lay_Spin
                        .setBackground(listener.owner.context
                                .getResources().getDrawable(R.drawable.boundary_black));
            }

            // Repeats the three checks above; if any fails nothing more happens and the form stays
            // open with its red borders.
            if (listener.commentField.getText().toString().trim().isEmpty()
                    || !Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE)
                    .matcher(listener.emailField.getText().toString()).matches() ||
                    listener.owner.spinner
                            .getSelectedItemPosition() == 0) {

            } else {

                // AUTO_TIME of "0" means automatic date and time is off on the device; then no
                // feedback is sent, but the form is still dismissed after this dialog is shown.
                if (Settings.Global.getString(
                        listener.owner.context.getContentResolver(),
                        Settings.Global.AUTO_TIME).contentEquals("0")) {
                    // Any earlier time-error dialog is closed and dropped so only one is on
                    // screen.
                    if (listener.owner.timeErrorDialog != null) {
                        if (listener.owner.timeErrorDialog.isShowing()) {
                            listener.owner.timeErrorDialog
                                    .dismiss();

                        }
                        listener.owner.timeErrorDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            listener.owner.context);
                    Spanned time_error = UiHelper
                            .getSpannedText(listener.owner.context,
                                    R.string.time_error_msg);
                    builder.setMessage(time_error);
                    builder.setCancelable(false);
                    // OK is handled by TimeErrorListener, given the form dialog; the dialog cannot
                    // be cancelled with the back key.
                    builder.setPositiveButton(listener.owner.context.getResources()
                                    .getString(R.string.ok),
                            new TimeErrorListener(listener.owner));

                    listener.owner.timeErrorDialog = builder.create();

                    UiHelper.setDialogTitle(
                            listener.owner.context,
                            R.string.time_error_title,
                            listener.owner.timeErrorDialog);
                    listener.owner.timeErrorDialog.show();
                } else {
                    String toastSent = listener.owner.context
                            .getResources().getString(R.string.sent_msg);
                    // The sent message is shown before the save threads have run, so it appears
                    // even if saving later fails.
                    Toast.makeText(listener.owner.context, toastSent, Toast.LENGTH_LONG)
                            .show();

                    SharedPreferences pref = listener.owner.context.getSharedPreferences(
                            "MyPreferences",
                            Context.MODE_PRIVATE);
                    // A missing subscription_ticket leaves "ab", and a ticket equal to "ab" in any
                    // letter case takes the branch without subscription details.
                    String ticket = "ab";
                    if (pref.contains("subscription_ticket")) {
                        ticket = pref.getString(
                                "subscription_ticket",
                                ticket);
                    }

                    if (ticket.equalsIgnoreCase("ab")) {
                        boolean scbscription;
                        SharedPreferences pref2 = listener.owner.context
                                .getSharedPreferences(
                                        "MyPreferences",
                                        Context.MODE_PRIVATE);

                        // The paid flag passed to submitFeedback comes from the "scbscription"
                        // boolean, false when absent, not from the ticket; so a true flag here
                        // still makes submitFeedback query the subscription table, with subId
                        // "null".
                        if (pref2
                                .contains("scbscription")) {
                            scbscription = pref2
                                    .getBoolean(
                                            "scbscription",
                                            false);
                        } else {
                            scbscription = false;
                        }

                        // Free branch: the three subscription fields are sent as the literal text
                        // "null".
                        listener.owner.submitFeedback(
                                listener.emailField.getText().toString(),
                                listener.commentField.getText().toString(),
                                listener.owner.getDeviceId(listener.owner.context),
                                FeedbackDialog2.getDeviceName(listener.owner),
                                listener.owner.getAndroidVersion(),
                                FeedbackDialog2.getAppVersion(listener.owner, listener.owner.context),
                                scbscription, "null", "null",
                                "null");
                    } else {
                        //Paid users
                        boolean scbscription;
                        SharedPreferences pref2 = listener.owner.context
                                .getSharedPreferences(
                                        "MyPreferences",
                                        Context.MODE_PRIVATE);
                        if (pref2
                                .contains("scbscription")) {
                            scbscription = pref2
                                    .getBoolean(
                                            "scbscription",
                                            false);
                        } else {
                            scbscription = false;
                        }

                        String ticket2 = "ab";
                        SharedPreferences pref1 = listener.owner.context.getSharedPreferences(
                                "MyPreferences",
                                Context.MODE_PRIVATE);

                        if (pref1.contains("subscription_ticket")) {
                            ticket2 = pref1.getString(
                                    "subscription_ticket",
                                    ticket2);
                        }

                        // The ticket is split on '*' into start date, end date and subscription
                        // id, passed in that order; a ticket with fewer than three parts throws
                        // ArrayIndexOutOfBoundsException. For example "S*E*ID" gives start "S",
                        // end "E" and id "ID".
                        String[] subscription2 = ticket2.split("\\*");

                        listener.owner.submitFeedback(
                                listener.emailField.getText().toString(),
                                listener.commentField.getText().toString(),

                                listener.owner.getDeviceId(listener.owner.context),
                                FeedbackDialog2.getDeviceName(listener.owner),
                                listener.owner.getAndroidVersion(),
                                FeedbackDialog2.getAppVersion(listener.owner, listener.owner.context),
                                scbscription, subscription2[0], subscription2[1],
                                subscription2[2]);
                    }

                }
                // Reached both after a send and after the time-error dialog, so the form closes
                // either way and its active flag is cleared.
                listener.owner.dismiss();
                listener.owner.appState.active = false;

            }
        } else {
            // Any earlier connection dialog is closed and dropped before a new one is built.
            if (listener.owner.connectionDialog != null) {
                if (listener.owner.connectionDialog.isShowing()) {
                    listener.owner.connectionDialog
                            .dismiss();
                }
                listener.owner.connectionDialog = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    listener.owner.context);
            String internet = listener.owner.context
                    .getResources().getString(
                            R.string.int_msg);
            builder.setMessage(internet);
            builder.setCancelable(false);
            // OK goes to CancelClickListener2, which dismisses this dialog and clears the active
            // flag.
            builder.setPositiveButton(listener.owner.context.getResources()
                            .getString(R.string.ok),
                    new CancelClickListener2(listener.owner));
            listener.owner.connectionDialog = builder
                    .create();
            UiHelper
                    .setDialogTitle(listener.owner.context,
                            R.string.connection_title,
                            listener.owner.connectionDialog);

            // The back key or a touch outside also close this dialog, but those paths do not run
            // CancelClickListener2, so the active flag stays true.
            listener.owner.connectionDialog.setCanceledOnTouchOutside(true);
            listener.owner.connectionDialog.setCancelable(true);
            listener.owner.connectionDialog.show();
            // The form itself stays open behind the connection dialog, so the user can press Send
            // again.
            listener.owner.appState.active = true;
        }
    }
}
