/*
 * Runs the parent-side screen that drives a timer lock on a connected child device over Nearby
 * Connections, sending text commands to the endpoint in remoteId and reacting to the text replies.
 * onCreate registers this dialog as LockController's transfer listener and registers two broadcast
 * receivers, and it must run first because prefs and timerManager are set there; onStart then
 * binds the views and parks the shared ones on the FingerprintHelper singleton, so other classes
 * update the same widgets. onClick turns the chosen lock-screen option (1 to 12), the spinner time
 * and the shared app list into "Incress time" or "start_timer_child_lock:" commands.
 * onRemoteMessage parses the child's replies and switches the buttons and remaining-time text
 * between the idle and running states. confirmDisconnect undoes the registrations from onCreate
 * and then dismisses the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.gson.Gson;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;
import com.briletia.child.lock.kids.parental.control.free.utils.MaterialBetterSpinner;

import app.adapters.RemovableAppsAdapter;
import app.billing.lock.AppFlags;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.DialogDismissListener;
import app.billing.lock.LockController;
import app.billing.lock.PrefsStore;
import app.common.UiHelper;
import lock.model.AppImage;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class ActivateTimerDialog2 extends Dialog implements View.OnClickListener, LockController.TransferCallback {
    /**
     * Static, so it is shared by every instance. onNotice sets it for "custom-event-name" and
     * schedules clearing it 700 ms later, so a second such broadcast inside that window is
     * ignored.
     */
    public static boolean isBroadcastBusy;
    public ImageView checkIcon1;
    public ImageView checkIcon10;
    public ImageView checkIcon11;
    public ImageView checkIcon13;
    public ImageView checkIcon2;
    public ImageView checkIcon3;
    public ImageView checkIcon4;
    public ImageView checkIcon5;
    public ImageView checkIcon6;
    public ImageView checkIcon7;
    public ImageView checkIcon8;
    public ImageView checkIcon9;
    public String childName;
    public TextView customLabel;
    public String deviceState;
    public AlertDialog overlayDialog;
    public TextView policeLabel;
    public ImageView optionIcon1;
    public ImageView optionIcon2;
    public ImageView optionIcon3;
    public ImageView optionIcon4;
    public ImageView optionIcon5;
    public ImageView optionIcon7;
    public ImageView optionIcon8;
    public ImageView optionIcon9;
    public ImageView optionIcon10;
    public ImageView optionIcon11;
    public ImageView optionIcon13;
    public ImageView lockIcon1;
    public ImageView lockIcon10;
    public ImageView lockIcon11;
    public ImageView lockIcon13;
    public ImageView lockIcon2;
    public ImageView lockIcon3;
    public ImageView lockIcon4;
    public ImageView lockIcon5;
    public ImageView lockIcon6;
    public ImageView lockIcon7;
    public ImageView lockIcon8;
    public ImageView lockIcon9;
    public TextView blackScreenLabel;
    public TextView buddyBackLabel;
    public TextView fackCallLabel;
    public TextView lowBatteryLabel;
    public TextView nameText;
    public TextView phonebackAngryLabel;
    public TextView phonebackPoliteLabel;
    public TextView sirenLabel;
    public TextView timesupAngryLabel;
    public TextView timesupPoliteLabel;
    public TextView warErrorLabel;
    /**
     * Process-wide session object: onStart stores the status text, the two buttons, the title and
     * the message view on it, and it also holds appImages and customEnabled. Both this dialog and
     * the preview or parent dialogs work on these shared references.
     */
    public FingerprintHelper appSession = FingerprintHelper.getInstance();
    public Context context;
    /**
     * Option whose highlight onClick clears before it handles a click. It is overwritten with
     * selectedOption whenever selectedOption is nonzero, and with the stored lock-screen count
     * when a preview icon is tapped.
     */
    public int currentOption = 1;
    public RelativeLayout lowBatteryLayout;
    public RelativeLayout fackCallLayout;
    public RelativeLayout warErrorLayout;
    public RelativeLayout sirenLayout;
    public RelativeLayout blackScreenLayout;
    public RelativeLayout customLayout;
    public RelativeLayout timesupPoliteLayout;
    public RelativeLayout timesupAngryLayout;
    public RelativeLayout phonebackPoliteLayout;
    public RelativeLayout phonebackAngryLayout;
    public RelativeLayout buddyBackLayout;
    public RelativeLayout policeLayout;
    public RemovableAppsAdapter appsAdapter;
    public MaterialBetterSpinner timerSpinner;
    public LockController timerManager;
    public PrefsStore prefs;
    public RateUsDialog2 rateUsDialog;
    public String remoteId;
    /**
     * Lock-screen option number that is sent to the child as "&selected N" or ":N". Values 1 to 12
     * map to the views through the cases in onClick; option 12 uses the views whose ids end in 13.
     */
    public int selectedOption = 1;
    /**
     * Option that was last sent with "apply changes". It starts at 0, so on the first apply the
     * default selectedOption of 1 differs from it and counts as an option change (code 2).
     */
    public int previousOption = 0;
    /**
     * Lets timeReceiver hand the text shown before its first update to setTimeRemain exactly once.
     */
    public boolean firstShow = true;
    /**
     * Set during "apply changes" when selectedOption differs from previousOption, and cleared when
     * they match; it becomes change code 2 in onClick.
     */
    public boolean appsChanged = false;
    /**
     * Registered on the context in onCreate for "Time_value_in_parant" and unregistered in
     * confirmDisconnect. Each broadcast replaces the status text with the "timeremainnew" extra.
     */
    public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActivateTimerDialog2.this.firstShow) {
                ActivateTimerDialog2.this.firstShow = false;
                // The current text is read before the setText below overwrites it, so the very
                // first value shown is the one captured here.
                String time1 = ActivateTimerDialog2.this.appSession.statusView.getText().toString();
                ActivateTimerDialog2.this.setTimeRemain(time1);
            }
            ActivateTimerDialog2.this.appSession.statusView.setText(intent.getStringExtra("timeremainnew"));
        }
    };
    /**
     * Local broadcast receiver registered in onCreate. Only "custom-event-name" and
     * "service-start" get a branch here; any other action, or any broadcast that arrives while
     * isBroadcastBusy is true, has no effect.
     */
    public BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ActivateTimerDialog2.isBroadcastBusy && intent.getAction().equalsIgnoreCase("custom-event-name")) {
                ActivateTimerDialog2.isBroadcastBusy = true;
                // Sends the UTF-8 bytes of "Lock sucsses" to remoteId. That is the same text
                // onRemoteMessage matches on the receiving side.
                Nearby.getConnectionsClient(ActivateTimerDialog2.this.context).sendPayload(ActivateTimerDialog2.this.remoteId, Payload.fromBytes("Lock sucsses".getBytes(StandardCharsets.UTF_8)));
                // A Handler created without a Looper posts to the current thread's looper; local
                // broadcasts are delivered on the main thread, so the flag is reset there after
                // 700 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivateTimerDialog2.isBroadcastBusy = false;
                    }
                }, 700L);
            } else if (!ActivateTimerDialog2.isBroadcastBusy && intent.getAction().equalsIgnoreCase("service-start")) {
                // If the timer is already enabled, the remote side is only told "Sevice Running",
                // which its onRemoteMessage shows as "already Locked". Otherwise the timer is
                // enabled, marked not on, and MainService is started on this device.
                if (ActivateTimerDialog2.this.prefs.getTimerEnable(ActivateTimerDialog2.this.context)) {
                    UiHelper.sendCommand("Sevice Running", StandardCharsets.UTF_8, Nearby.getConnectionsClient(ActivateTimerDialog2.this.context), ActivateTimerDialog2.this.remoteId);
                } else {
                    ActivateTimerDialog2.this.prefs.setTimerEnable(ActivateTimerDialog2.this.context, true);
                    ActivateTimerDialog2.this.prefs.setTimerOn(ActivateTimerDialog2.this.context, Boolean.FALSE);
                    Intent service_intent = new Intent(ActivateTimerDialog2.this.context, MainService.class);
                    // From API level 26 the platform limits starting services from the background,
                    // so startForegroundService is used there; older levels use plain
                    // startService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ActivateTimerDialog2.this.context.startForegroundService(service_intent);
                    } else {
                        ActivateTimerDialog2.this.context.startService(service_intent);
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivateTimerDialog2.isBroadcastBusy = false;
                    }
                }, 700L);
            }
        }
    };

    /**
     * Only stores the arguments. The views, prefs and timerManager do not exist until onCreate and
     * onStart run, so no method that touches them may be called before show().
     */
    public ActivateTimerDialog2(Context context, int theme, String childName, String deviceState, String remoteId) {
        super(context, theme);
        this.context = context;
        this.childName = childName;
        this.deviceState = deviceState;
        this.remoteId = remoteId;
    }

    /**
     * Binds the shared appImages list to a horizontal RecyclerView, with orientation 0. The
     * adapter keeps a reference to the same list rather than a copy.
     */
    public void setupAppList() {
        // The dialog layout must already be set, which onCreate does, or findViewById returns null
        // for horscr_apps.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView appRecycler = (RecyclerView) findViewById(R.id.horscr_apps);
        appRecycler.setLayoutManager(horizontalLayoutManager);
        new TreeSet<>(new Comparator() {
            @Override
            public final int compare(Object object1, Object object2) {
                return ActivateTimerDialog2.compareAppsByName(object1, object2);
            }
        });
        // Removes duplicates in place while keeping first-seen order. For example [A, B, A]
        // becomes [A, B]. What counts as a duplicate depends on AppImage's equals and hashCode.
        // Clearing and refilling the same list, rather than replacing it, keeps every holder of
        // appSession.appImages pointing at the deduplicated contents.
        LinkedHashSet linkedHashSet = new LinkedHashSet(this.appSession.appImages);
        this.appSession.appImages.clear();
        this.appSession.appImages.addAll(linkedHashSet);
        this.appsAdapter = new RemovableAppsAdapter(this.context, this.appSession.appImages);
        appRecycler.setAdapter(this.appsAdapter);
    }

    /**
     * Returns 0 when the two names match ignoring case and 1 otherwise, in either argument order.
     * For example "Maps" against "maps" gives 0, and "Maps" against "Mail" gives 1 whichever is
     * passed first.
     */
    private static int compareAppsByName(Object object1, Object object2) {
        AppImage app1 = (AppImage) object1;
        AppImage app2 = (AppImage) object2;
        return !app1.name.equalsIgnoreCase(app2.name) ? 1 : 0;
    }

    public void showTimerDialog(int optionNum) {
        // Keeps at most one preview on the session: any earlier ThemePreviewDialog is dismissed
        // and dropped before the new one for optionNum is created and shown.
        if (this.appSession.themePreviewDialog != null) {
            if (this.appSession.themePreviewDialog.isShowing()) {
                this.appSession.themePreviewDialog.dismiss();
            }
            this.appSession.themePreviewDialog = null;
        }
        this.appSession.themePreviewDialog = new ThemePreviewDialog(this.context, R.style.MyDialog, optionNum);
        this.appSession.themePreviewDialog.show();
        // DialogDismissListener receives the session, so its dismiss handling works on the same
        // shared state as this dialog.
        this.appSession.themePreviewDialog.setOnDismissListener(new DialogDismissListener(this.appSession));
    }

    /**
     * True when dateStr, in dd/MM/yyyy form, is today or earlier. It is also true for the literal
     * "ab" and for any value that fails to parse, so the rate-us checks treat a missing or garbled
     * end date as an elapsed window.
     */
    public boolean isNotInFuture(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Today is formatted and then parsed back so that it carries midnight, like the parsed
        // dateStr. Comparing against new Date() directly would give a negative difference for
        // today's own date.
        String todayString = dateFormat.format(new Date());
        // Compared case-insensitively, so "AB" also short-circuits to true before any parsing.
        if (dateStr.equalsIgnoreCase("ab")) {
            return true;
        }
        Date selectedDate = null;
        Date todayDate = null;
        try {
            todayDate = dateFormat.parse(todayString);
            selectedDate = dateFormat.parse(dateStr);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        // Reached after a ParseException, which leaves at least one date null. Unparseable input
        // therefore counts as not in the future.
        if (selectedDate == null || todayDate == null) {
            return true;
        }
        // Milliseconds between the two midnights: the same day gives 0, which returns true, and
        // any later day gives a positive value, which returns false.
        long diff = selectedDate.getTime() - todayDate.getTime();
        return diff <= 0;
    }

    /**
     * Names in the current list order. The callers serialise this list with Gson into a JSON array
     * of strings, for example ["A","B"], which is appended to the commands sent to the child.
     */
    public List<String> getSelectedAppNames() {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < this.appSession.appImages.size(); i++) {
            nameList.add(this.appSession.appImages.get(i).name);
        }
        return nameList;
    }

    /**
     * Every close path (back key, disconnect, or the non-apply branch of btn_activate) goes
     * through here, so each one also marks the child timer inactive in prefs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.prefs.setChildTimeActive(this.context, false);
    }

    private void setTimeRemain(String timeRemain) {
    }

    /**
     * Transfer progress needs nothing here; LockController disconnects on a failed transfer.
     */
    @Override
    public void onTransferUpdate(String endpoint, PayloadTransferUpdate update) {
    }

    /**
     * Called through LockController's TransferCallback for each incoming payload. Only byte
     * payloads (type 1 is Payload.Type.BYTES) are handled. The exact-match checks ignore case, but
     * the startsWith checks are case-sensitive, and the first matching branch wins.
     */
    @Override
    public void onRemoteMessage(String remoteId, Payload payload) {
        if (payload.getType() == 1) {
            // Decoded as UTF-8, the same charset used for every command this dialog sends.
            String msg = new String(payload.asBytes(), StandardCharsets.UTF_8);
            if (msg.equalsIgnoreCase("Lock sucsses")) {
                // Rate-us prompt after a completed remote timer, only while "rateustimercompleteremote" is unset
                if (!AppFlags.skipRateUs && this.prefs.getAppLaunchAfterPerm(this.context) >= 1) {
                    // Each prompt is gated by its own flag in "MyPreferences", together with a
                    // launch count of at least 1 and AppFlags.skipRateUs being false.
                    SharedPreferences sharedPreferences = this.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    if (!sharedPreferences.contains("rateustimercompleteremote") || !sharedPreferences.getBoolean("rateustimercompleteremote", false)) {
                        SharedPreferences sharedPreferences1 = this.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                        if ((sharedPreferences1.contains("FIREBASETIMERFINISHFIRSTREMOTE") && sharedPreferences1.getBoolean("FIREBASETIMERFINISHFIRSTREMOTE", false))
                                && (!this.prefs.getDislike10Days(this.context) || isNotInFuture(this.prefs.getDislikeEndDate(this.context)) && (!this.prefs.getAskMeLater10Days(this.context) || isNotInFuture(this.prefs.getAskMeLaterEndDate(this.context))))) {
                            // Any earlier rate-us dialog is closed and dropped so that only one
                            // instance exists.
                            if (this.rateUsDialog != null) {
                                if (this.rateUsDialog.isShowing()) {
                                    this.rateUsDialog.dismiss();
                                }
                                this.rateUsDialog = null;
                            }
                            this.rateUsDialog = new RateUsDialog2(this.context, R.style.rateus);
                            if (!this.prefs.getRateUsDontShow(this.context)) {
                                this.rateUsDialog.show();
                            }
                            // Written even when the "don't show" preference suppressed the dialog,
                            // so this prompt is used up either way.
                            UiHelper.putBoolean(this.context, "MyPreferences", Context.MODE_PRIVATE, "rateustimercompleteremote", true);
                        }
                    }
                }
                // Returns the screen to the idle state: remaining-time label hidden, "00:00"
                // shown, the activate button hidden, the other button showing the start label, the
                // flag cleared and the local timer stopped.
                showSnackbar(this.childName + " is Locked");
                this.appSession.messageView.setVisibility(View.INVISIBLE);
                this.appSession.statusView.setText("00:00");
                // cancelButton holds the btn_activate view and okButton holds the disconnect view,
                // as assigned in onStart.
                this.appSession.cancelButton.setVisibility(View.GONE);
                this.appSession.okButton.setText(this.context.getResources().getString(R.string.timer_start));
                // prefs is created in onCreate; this guard recreates it if it is still null before
                // the flag is written.
                if (this.prefs == null) {
                    this.prefs = new PrefsStore();
                }
                this.prefs.setChildTimeActive(this.context, false);
                this.timerManager.stopTimer();
            } else if (msg.equalsIgnoreCase("Sevice Running")) {
                // Reply to a "service-start" that found the timer already enabled on the other
                // device.
                showSnackbar(this.childName + " is already Locked");
            } else if (msg.equalsIgnoreCase("Needoverlay")) {
                // The three permission prompts share overlayDialog, so a new prompt replaces any
                // one still on screen. Each prompt cannot be cancelled by back or an outside touch
                // and offers only its OK button.
                if (this.overlayDialog != null) {
                    if (this.overlayDialog.isShowing()) {
                        this.overlayDialog.dismiss();
                    }
                    this.overlayDialog = null;
                }
                AlertDialog.Builder overdialog = new AlertDialog.Builder(this.context);
                overdialog.setMessage(this.context.getResources().getString(R.string.overlayMsg));
                overdialog.setCancelable(false);
                // The OK handlers are separate listener classes that receive this dialog; what
                // they open is decided there.
                overdialog.setPositiveButton(this.context.getResources().getString(R.string.ok), new AdDialogDismissListener(this));
                this.overlayDialog = overdialog.create();
                this.overlayDialog.setTitle(this.context.getResources().getString(R.string.overlayper));
                this.overlayDialog.setCanceledOnTouchOutside(false);
                this.overlayDialog.show();
            } else if (msg.equalsIgnoreCase("needUsageAc")) {
                if (this.overlayDialog != null) {
                    if (this.overlayDialog.isShowing()) {
                        this.overlayDialog.dismiss();
                    }
                    this.overlayDialog = null;
                }
                AlertDialog.Builder overdialog2 = new AlertDialog.Builder(this.context);
                overdialog2.setMessage(this.context.getResources().getString(R.string.usagemsg));
                overdialog2.setCancelable(false);
                overdialog2.setPositiveButton(this.context.getResources().getString(R.string.ok), new OfferDialogDismissListener(this));
                this.overlayDialog = overdialog2.create();
                this.overlayDialog.setTitle(this.context.getResources().getString(R.string.usagetitle));
                this.overlayDialog.setCanceledOnTouchOutside(false);
                this.overlayDialog.show();
            } else if (msg.equalsIgnoreCase("needUsageOverlay")) {
                if (this.overlayDialog != null) {
                    if (this.overlayDialog.isShowing()) {
                        this.overlayDialog.dismiss();
                    }
                    this.overlayDialog = null;
                }
                AlertDialog.Builder overdialog3 = new AlertDialog.Builder(this.context);
                overdialog3.setMessage(this.context.getResources().getString(R.string.bothusageOverlay));
                overdialog3.setCancelable(false);
                overdialog3.setPositiveButton(this.context.getResources().getString(R.string.ok), new DialogCloseListener(this));
                this.overlayDialog = overdialog3.create();
                // The "?" characters are removed from the allowpermission text before it is used
                // as the title.
                this.overlayDialog.setTitle(this.context.getResources().getString(R.string.allowpermission).replace("?", ""));
                this.overlayDialog.setCanceledOnTouchOutside(false);
                this.overlayDialog.show();
            } else if (msg.equalsIgnoreCase("lock")) {
                // Re-broadcast locally so that onNotice's "service-start" branch either starts
                // MainService here or replies "Sevice Running".
                Intent startIntent = new Intent("service-start");
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(startIntent);
            } else if (msg.equalsIgnoreCase("timer_close_child")) {
                // Same idle-state reset as the "Lock sucsses" branch, but without the snackbar and
                // without stopping timerManager.
                this.appSession.messageView.setVisibility(View.INVISIBLE);
                this.appSession.statusView.setText("00:00");
                this.appSession.cancelButton.setVisibility(View.GONE);
                this.appSession.okButton.setText(this.context.getResources().getString(R.string.timer_start));
                if (this.prefs == null) {
                    this.prefs = new PrefsStore();
                }
                this.prefs.setChildTimeActive(this.context, false);
            } else if (msg.startsWith("time_added_sucsses")) {
                // A getVisibility() value of 0 is View.VISIBLE, so the confirmation only appears
                // while the running-timer label is shown.
                if (this.appSession.messageView != null && this.appSession.messageView.getVisibility() == 0) {
                    showSnackbar("Successfully applied all changes.");
                }
            } else if (msg.startsWith("&&##$$")) {
                // Switches the four shared widgets into the running state; the status text is left
                // as it is.
                this.appSession.messageView.setVisibility(View.VISIBLE);
                this.appSession.statusView.setVisibility(View.VISIBLE);
                this.appSession.cancelButton.setVisibility(View.VISIBLE);
                this.appSession.okButton.setText(this.context.getResources().getString(R.string.deactivate_timer));
            } else if (msg.startsWith("showtime")) {
                // Same running-state switch as the branch above.
                this.appSession.messageView.setVisibility(View.VISIBLE);
                this.appSession.statusView.setVisibility(View.VISIBLE);
                this.appSession.cancelButton.setVisibility(View.VISIBLE);
                this.appSession.okButton.setText(this.context.getResources().getString(R.string.deactivate_timer));
            } else if (msg.startsWith("zz")) {
                // Expects the form "zz:<flag>". Boolean.parseBoolean gives true only for "true" in
                // any case, so "zz:1" turns the custom option off, and a message without a colon
                // has no element 1 and throws.
                String[] splitmsg = msg.split(":");
                this.appSession.customEnabled = Boolean.parseBoolean(splitmsg[1]);
                // Copying the list out and back in leaves its contents unchanged; setupAppList
                // then deduplicates it and binds a fresh adapter to the shared list.
                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                    List<AppImage> temp = new ArrayList<>();
                    temp.addAll(this.appSession.appImages);
                    this.appSession.appImages.clear();
                    this.appSession.appImages.addAll(temp);
                    setupAppList();
                }
                // Shows or hides the custom option row to match the new flag, as onStart also does
                // when the dialog starts.
                if (this.appSession.customEnabled) {
                    findViewById(R.id.lin_custom).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.lin_custom).setVisibility(View.GONE);
                }
            } else if (msg.equalsIgnoreCase("DeviceLocked")) {
                // The stored count is incremented before it is read again below, so the first
                // "DeviceLocked" sees 1 and passes the equality check, while the second sees 2 and
                // never prompts.
                UiHelper.putInt(this.context, "MyPreferences", Context.MODE_PRIVATE, "LOCKNOWCOUNTREMOTE", this.prefs.getLockNowCountRemote(this.context) + 1);
                // Rate-us prompt after the first remote "lock now", only while "rateuslockednow" is unset
                if (!AppFlags.skipRateUs && this.prefs.getAppLaunchAfterPerm(this.context) >= 1) {
                    SharedPreferences sharedPreferences = this.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    // Unlike the timer-complete prompt, this one fires only on the first remote
                    // lock and also needs "RATEUSLOCKEDNOWFIREBASE" to be true.
                    if ((!sharedPreferences.contains("rateuslockednow") || !sharedPreferences.getBoolean("rateuslockednow", false)) && this.prefs.getLockNowCountRemote(this.context) == 1) {
                        SharedPreferences sharedPreferences1 = this.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                        if ((sharedPreferences1.contains("RATEUSLOCKEDNOWFIREBASE") && sharedPreferences1.getBoolean("RATEUSLOCKEDNOWFIREBASE", false))
                                && (!this.prefs.getDislike10Days(this.context) || isNotInFuture(this.prefs.getDislikeEndDate(this.context)))
                                && (!this.prefs.getAskMeLater10Days(this.context) || isNotInFuture(this.prefs.getAskMeLaterEndDate(this.context)))) {
                            // The flag is set before the "don't show" check, so a suppressed
                            // prompt is also used up.
                            UiHelper.putBoolean(this.context, "MyPreferences", Context.MODE_PRIVATE, "rateuslockednow", true);
                            if (!this.prefs.getRateUsDontShow(this.context)) {
                                if (this.rateUsDialog != null) {
                                    if (this.rateUsDialog.isShowing()) {
                                        this.rateUsDialog.dismiss();
                                    }
                                    this.rateUsDialog = null;
                                }
                                this.rateUsDialog = new RateUsDialog2(this.context, R.style.rateus);
                                this.rateUsDialog.show();
                            }
                        }
                    }
                }
            } else if (msg.startsWith("started_new_on")) {
                // Both "started_new_on" and "started_new_off" switch only the two buttons to the
                // running state; the status views are left untouched.
                this.appSession.okButton.setText(this.context.getResources().getString(R.string.deactivate_timer));
                this.appSession.cancelButton.setVisibility(View.VISIBLE);
            } else if (msg.startsWith("started_new_off")) {
                this.appSession.okButton.setText(this.context.getResources().getString(R.string.deactivate_timer));
                this.appSession.cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks one option as selected: its preview icon and check mark become visible and its label
     * turns selectedtext in robotomedium. Other options are not cleared here; onClick clears the
     * previous one first.
     */
    public void highlightOption(int option) {
        Typeface font = ResourcesCompat.getFont(this.context, R.font.robotomedium);
        switch (option) {
            case 1:
                this.optionIcon1.setVisibility(View.VISIBLE);
                this.checkIcon1.setVisibility(View.VISIBLE);
                this.lowBatteryLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.lowBatteryLabel.setTypeface(font);
                return;
            case 2:
                this.optionIcon2.setVisibility(View.VISIBLE);
                this.checkIcon2.setVisibility(View.VISIBLE);
                this.fackCallLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.fackCallLabel.setTypeface(font);
                return;
            case 3:
                this.optionIcon3.setVisibility(View.VISIBLE);
                this.checkIcon3.setVisibility(View.VISIBLE);
                this.warErrorLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.warErrorLabel.setTypeface(font);
                return;
            case 4:
                this.optionIcon4.setVisibility(View.VISIBLE);
                this.checkIcon4.setVisibility(View.VISIBLE);
                this.sirenLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.sirenLabel.setTypeface(font);
                return;
            case 5:
                this.optionIcon5.setVisibility(View.VISIBLE);
                this.checkIcon5.setVisibility(View.VISIBLE);
                this.blackScreenLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.blackScreenLabel.setTypeface(font);
                return;
            // Option 6, the custom row, has no preview icon, so only the check mark and the label
            // change.
            case 6:
                this.checkIcon6.setVisibility(View.VISIBLE);
                this.customLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.customLabel.setTypeface(font);
                return;
            case 7:
                this.optionIcon7.setVisibility(View.VISIBLE);
                this.checkIcon7.setVisibility(View.VISIBLE);
                this.timesupPoliteLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.timesupPoliteLabel.setTypeface(font);
                return;
            case 8:
                this.optionIcon8.setVisibility(View.VISIBLE);
                this.checkIcon8.setVisibility(View.VISIBLE);
                this.timesupAngryLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.timesupAngryLabel.setTypeface(font);
                return;
            case 9:
                this.optionIcon9.setVisibility(View.VISIBLE);
                this.checkIcon9.setVisibility(View.VISIBLE);
                this.phonebackPoliteLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.phonebackPoliteLabel.setTypeface(font);
                return;
            case 10:
                this.optionIcon10.setVisibility(View.VISIBLE);
                this.checkIcon10.setVisibility(View.VISIBLE);
                this.phonebackAngryLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.phonebackAngryLabel.setTypeface(font);
                return;
            case 11:
                this.optionIcon11.setVisibility(View.VISIBLE);
                this.checkIcon11.setVisibility(View.VISIBLE);
                this.buddyBackLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.buddyBackLabel.setTypeface(font);
                return;
            // Option 12 is shown with the views whose ids end in 13.
            case 12:
                this.optionIcon13.setVisibility(View.VISIBLE);
                this.checkIcon13.setVisibility(View.VISIBLE);
                this.policeLabel.setTextColor(this.context.getColor(R.color.selectedtext));
                this.policeLabel.setTypeface(font);
                return;
            // Values outside 1 to 12, including 0, change nothing.
            default:
                return;
        }
    }

    /**
     * Asks before tearing down the link. Only the OK path changes any state; cancel just closes
     * the prompt.
     */
    public void confirmDisconnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(this.context.getResources().getString(R.string.deactive_remote));
        builder.setCancelable(false);
        builder.setPositiveButton(this.context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivateTimerDialog2.this.timerManager.stopDiscovery();
                ActivateTimerDialog2.this.timerManager.stopAdvertising();
                // Stops local delivery to onNotice, so a "service-start" or "custom-event-name"
                // broadcast has no effect here after this point.
                LocalBroadcastManager.getInstance(ActivateTimerDialog2.this.context).unregisterReceiver(ActivateTimerDialog2.this.onNotice);
                ActivateTimerDialog2.this.timerManager.disconnect();
                ActivateTimerDialog2.this.prefs.setAlreadyConnected(ActivateTimerDialog2.this.context, false);
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, for example on a second disconnect, so the call is guarded and
                // failures are only printed.
                try {
                    ActivateTimerDialog2.this.context.unregisterReceiver(ActivateTimerDialog2.this.timeReceiver);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Dismissing last also clears the child-time-active flag through the overridden
                // dismiss.
                ActivateTimerDialog2.this.dismiss();
            }
        });
        builder.setNegativeButton(this.context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the message as a Toast carrying the inflated snakebarlayout view.
     */
    public void showSnackbar(String message) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.snakebarlayout, null);
        TextView textView = (TextView) view.findViewById(R.id.snacktext);
        textView.setText(message);
        Toast toast1 = new Toast(this.context);
        toast1.setView(view);
        // A duration of 1 is Toast.LENGTH_LONG.
        toast1.setDuration(1);
        toast1.show();
    }

    /**
     * Looks up all twelve lock icons (1 to 11 and 13), stores them in the fields and hides them.
     * onStart calls it both before and after its own lookups, so the icons always end up hidden.
     */
    public void hideLockIcons() {
        this.lockIcon1 = (ImageView) findViewById(R.id.chk_lock1);
        this.lockIcon2 = (ImageView) findViewById(R.id.chk_lock2);
        this.lockIcon3 = (ImageView) findViewById(R.id.chk_lock3);
        this.lockIcon4 = (ImageView) findViewById(R.id.chk_lock4);
        this.lockIcon5 = (ImageView) findViewById(R.id.chk_lock5);
        this.lockIcon6 = (ImageView) findViewById(R.id.chk_lock6);
        this.lockIcon7 = (ImageView) findViewById(R.id.chk_lock7);
        this.lockIcon8 = (ImageView) findViewById(R.id.chk_lock8);
        this.lockIcon9 = (ImageView) findViewById(R.id.chk_lock9);
        this.lockIcon10 = (ImageView) findViewById(R.id.chk_lock10);
        this.lockIcon11 = (ImageView) findViewById(R.id.chk_lock11);
        this.lockIcon13 = (ImageView) findViewById(R.id.chk_lock13);
        this.lockIcon1.setVisibility(View.GONE);
        this.lockIcon2.setVisibility(View.GONE);
        this.lockIcon3.setVisibility(View.GONE);
        this.lockIcon4.setVisibility(View.GONE);
        this.lockIcon5.setVisibility(View.GONE);
        this.lockIcon6.setVisibility(View.GONE);
        this.lockIcon7.setVisibility(View.GONE);
        this.lockIcon8.setVisibility(View.GONE);
        this.lockIcon9.setVisibility(View.GONE);
        this.lockIcon10.setVisibility(View.GONE);
        this.lockIcon11.setVisibility(View.GONE);
        this.lockIcon13.setVisibility(View.GONE);
    }

    /**
     * If the title matches the fifth entry of connection_array the dialog simply closes; otherwise
     * the current selection stays marked and the disconnect prompt appears.
     */
    @Override
    public void onBackPressed() {
        String remainStr = this.appSession.titleView.getText().toString();
        // Index 4 throws ArrayIndexOutOfBoundsException if connection_array has fewer than five
        // entries.
        String connectdText = this.context.getResources().getStringArray(R.array.connection_array)[4];
        if (remainStr.equalsIgnoreCase(connectdText)) {
            dismiss();
        } else {
            highlightOption(this.selectedOption);
            confirmDisconnect();
        }
    }

    /**
     * Shared handler for the two buttons, the option rows and the preview icons. It first clears
     * the highlight of the old option, then acts on the id. For example, with option 3 selected,
     * tapping the siren row clears option 3 and then selects and highlights option 4.
     */
    @Override
    public void onClick(View v2) {
        // selectedOption only takes values 1 to 12, so currentOption becomes the option that is
        // highlighted at the moment of the click.
        if (this.selectedOption != 0) {
            this.currentOption = this.selectedOption;
        }
        // A value of 0 would skip clearing entirely; a value outside 1 to 12 matches no case and
        // also clears nothing.
        int prevOption = this.currentOption;
        Typeface normal = ResourcesCompat.getFont(this.context, R.font.robotoregular);
        if (prevOption != 0) {
            switch (prevOption) {
                case 1:
                    this.optionIcon1.setVisibility(View.INVISIBLE);
                    this.checkIcon1.setVisibility(View.INVISIBLE);
                    this.lowBatteryLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.lowBatteryLabel.setTypeface(normal);
                    break;
                case 2:
                    this.optionIcon2.setVisibility(View.INVISIBLE);
                    this.checkIcon2.setVisibility(View.INVISIBLE);
                    this.fackCallLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.fackCallLabel.setTypeface(normal);
                    break;
                case 3:
                    this.optionIcon3.setVisibility(View.INVISIBLE);
                    this.checkIcon3.setVisibility(View.INVISIBLE);
                    this.warErrorLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.warErrorLabel.setTypeface(normal);
                    break;
                case 4:
                    this.optionIcon4.setVisibility(View.INVISIBLE);
                    this.checkIcon4.setVisibility(View.INVISIBLE);
                    this.sirenLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.sirenLabel.setTypeface(normal);
                    break;
                case 5:
                    this.optionIcon5.setVisibility(View.INVISIBLE);
                    this.checkIcon5.setVisibility(View.INVISIBLE);
                    this.blackScreenLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.blackScreenLabel.setTypeface(normal);
                    break;
                case 6:
                    this.checkIcon6.setVisibility(View.INVISIBLE);
                    this.customLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.customLabel.setTypeface(normal);
                    break;
                case 7:
                    this.optionIcon7.setVisibility(View.INVISIBLE);
                    this.checkIcon7.setVisibility(View.INVISIBLE);
                    this.timesupPoliteLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.timesupPoliteLabel.setTypeface(normal);
                    break;
                case 8:
                    this.optionIcon8.setVisibility(View.INVISIBLE);
                    this.checkIcon8.setVisibility(View.INVISIBLE);
                    this.timesupAngryLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.timesupAngryLabel.setTypeface(normal);
                    break;
                case 9:
                    this.optionIcon9.setVisibility(View.INVISIBLE);
                    this.checkIcon9.setVisibility(View.INVISIBLE);
                    this.phonebackPoliteLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.phonebackPoliteLabel.setTypeface(normal);
                    break;
                case 10:
                    this.optionIcon10.setVisibility(View.INVISIBLE);
                    this.checkIcon10.setVisibility(View.INVISIBLE);
                    this.phonebackAngryLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.phonebackAngryLabel.setTypeface(normal);
                    break;
                case 11:
                    this.optionIcon11.setVisibility(View.INVISIBLE);
                    this.checkIcon11.setVisibility(View.INVISIBLE);
                    this.buddyBackLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.buddyBackLabel.setTypeface(normal);
                    break;
                case 12:
                    this.optionIcon13.setVisibility(View.INVISIBLE);
                    this.checkIcon13.setVisibility(View.INVISIBLE);
                    this.policeLabel.setTextColor(this.context.getColor(R.color.textcolor2));
                    this.policeLabel.setTypeface(normal);
                    break;
            }
        }
        // Each selecting case sets selectedOption before highlighting it, so a later apply or
        // start sends the new number.
        switch (v2.getId()) {
            // This is the view stored as appSession.cancelButton, visible only while the timer
            // runs.
            case R.id.btn_activate:
                highlightOption(this.selectedOption);
                // Nothing below runs, and neither static flag is reset, unless
                // appSession.scheduleReset(3000) returns true.
                if (this.appSession.scheduleReset(3000)) {
                    // The button's caption decides the action: when UiHelper.matchesResource
                    // reports it matches apply_changes, the collected changes are sent; otherwise
                    // the parent dialog is reopened.
                    String deviceState = this.appSession.cancelButton.getText().toString();
                    boolean isValid = UiHelper.matchesResource(this.context, R.string.apply_changes, deviceState);
                    if (isValid) {
                        // Worked case: previousOption 1 and selectedOption 4 records 4 and sets
                        // code 2; a second apply with 4 still selected clears it.
                        if (this.previousOption != this.selectedOption) {
                            this.previousOption = this.selectedOption;
                            this.appsChanged = true;
                        } else {
                            this.appsChanged = false;
                        }
                        // Adds the picked spinner value to timerManager.minutesLeft, but only when
                        // a spinner item was picked and minutesLeft is not 0.
                        if (MaterialBetterSpinner.itemClicked && this.timerManager.minutesLeft != 0) {
                            this.timerManager.minutesLeft += Integer.parseInt(this.timerSpinner.getText().toString());
                        }
                        // Both flags are statics owned by other classes: RemovableAppsAdapter sets
                        // itemRemoved, and MaterialBetterSpinner sets itemClicked.
                        boolean isRemoved = RemovableAppsAdapter.itemRemoved;
                        boolean isTime = MaterialBetterSpinner.itemClicked;
                        boolean isOption = this.appsChanged;
                        // 0: an app was removed, 1: a time was picked, 2: the lock screen option changed
                        List<Integer> changeList = new ArrayList<>();
                        if (isRemoved) {
                            changeList.add(0);
                        }
                        if (isTime) {
                            changeList.add(1);
                        }
                        if (isOption) {
                            changeList.add(2);
                        }
                        // All three changes together produce a single command. For example,
                        // spinner "15", option 4 and apps A and B append 900&selected 4&["A","B"]
                        // to the builder from UiHelper.newPayload, since 15 minutes is 900
                        // seconds.
                        if (changeList.contains(0) && changeList.contains(1) && changeList.contains(2)) {
                            if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                StringBuilder command = UiHelper.newPayload("Incress time ");
                                int seconds = Integer.parseInt(this.timerSpinner.getText().toString()) * 60;
                                String json = new Gson().toJson(getSelectedAppNames());
                                String message = command.append(seconds).append("&selected ").append(this.selectedOption).append("&").append(json).toString();
                                UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                            } else {
                                // With no apps, the option is finished off through
                                // UiHelper.appendSelection with "&parag" in place of the JSON
                                // list.
                                StringBuilder command = UiHelper.newPayload("Incress time ").append(Integer.parseInt(this.timerSpinner.getText().toString()) * 60).append("&selected ");
                                String message = UiHelper.appendSelection(command, this.selectedOption, "&parag");
                                UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                            }
                        }
                        // Exactly two codes. The three-code case above has size 3, so no set of
                        // changes is sent twice.
                        if (changeList.size() == 2) {
                            if (changeList.contains(0) && changeList.contains(1)) {
                                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                    StringBuilder command = UiHelper.newPayload("Incress time ");
                                    int seconds = Integer.parseInt(this.timerSpinner.getText().toString()) * 60;
                                    String json = new Gson().toJson(getSelectedAppNames());
                                    String message = command.append(seconds).append("&selected ").append(this.selectedOption).append("&").append(json).toString();
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                } else {
                                    StringBuilder command = UiHelper.newPayload("Incress time ").append(Integer.parseInt(this.timerSpinner.getText().toString()) * 60).append("&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&parag");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                }
                            } else if (changeList.contains(1) && changeList.contains(2)) {
                                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                    StringBuilder command = UiHelper.newPayload("Incress time ");
                                    int seconds = Integer.parseInt(this.timerSpinner.getText().toString()) * 60;
                                    command.append(seconds).append("&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&AppNotChange");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                } else {
                                    StringBuilder command = UiHelper.newPayload("Incress time ").append(Integer.parseInt(this.timerSpinner.getText().toString()) * 60).append("&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&AppNotChange");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                }
                            } else if (changeList.contains(0) && changeList.contains(2)) {
                                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                    StringBuilder command = UiHelper.newPayload("Incress time 0&selected ").append(this.selectedOption).append("&").append(new Gson().toJson(getSelectedAppNames()));
                                    String message = command.toString();
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                } else {
                                    StringBuilder command = UiHelper.newPayload("Incress time 0&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&parag");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                }
                            }
                        }
                        // A single change. When changeList is empty, none of the three blocks
                        // sends anything.
                        if (changeList.size() == 1) {
                            if (changeList.contains(0)) {
                                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                    StringBuilder command = UiHelper.newPayload("Incress time 0&selected ").append(this.selectedOption).append("&");
                                    String json = new Gson().toJson(getSelectedAppNames());
                                    String message = command.append(json).toString();
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                } else {
                                    StringBuilder command = UiHelper.newPayload("Incress time 0&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&parag");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                }
                            } else if (changeList.contains(1)) {
                                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                    StringBuilder command = UiHelper.newPayload("Incress time ");
                                    int seconds = Integer.parseInt(this.timerSpinner.getText().toString()) * 60;
                                    command.append(seconds).append("&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&AppNotChange");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                } else {
                                    StringBuilder command = UiHelper.newPayload("Incress time ").append(Integer.parseInt(this.timerSpinner.getText().toString()) * 60).append("&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&AppNotChange");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                }
                            } else if (changeList.contains(2)) {
                                if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                                    StringBuilder command = UiHelper.newPayload("Incress time 0&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&AppNotChange");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                } else {
                                    StringBuilder command = UiHelper.newPayload("Incress time 0&selected ");
                                    String message = UiHelper.appendSelection(command, this.selectedOption, "&AppNotChange");
                                    UiHelper.sendCommand(message, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                                }
                            }
                        }
                        // Adds the picked value to the shown remaining time and restarts the local timer with it
                        if (MaterialBetterSpinner.itemClicked && this.prefs.getChildTimeActive(this.context)) {
                            // Worked trace: with "01:05" shown and "15" picked, hours 1 plus 15
                            // gives 16 and minutes stays 5, so "16:5" is passed on. Text without a
                            // colon would throw on element 1, and non-numeric parts throw
                            // NumberFormatException.
                            String spinnerTime = this.appSession.statusView.getText().toString();
                            String[] remainTimeArray = spinnerTime.split(":");
                            int hours = Integer.parseInt(remainTimeArray[0]);
                            int minutes = Integer.parseInt(remainTimeArray[1]);
                            int spinnerTimeValue = Integer.parseInt(this.timerSpinner.getText().toString());
                            int newHours = spinnerTimeValue + hours;
                            String message = newHours + ":" + minutes;
                            // The running countdown is stopped before the new one starts from the
                            // combined value.
                            this.timerManager.stopTimer();
                            this.timerManager.startCountdown(message);
                        }
                        // Cleared so the next apply does not count the same spinner pick as a new
                        // time.
                        MaterialBetterSpinner.itemClicked = false;
                    } else {
                        // When the caption is not apply_changes, this dialog closes (which clears
                        // the child-time flag) and a fresh full-screen ParentDialog is opened.
                        dismiss();
                        // Any existing ParentDialog is closed together with its child dialog and
                        // then dropped, so only one remains on the session.
                        if (this.appSession.remoteControlDialog != null) {
                            if (this.appSession.remoteControlDialog.isShowing()) {
                                ParentDialog remoteDialog = this.appSession.remoteControlDialog;
                                if (remoteDialog.childDialog != null) {
                                    if (remoteDialog.childDialog.isShowing()) {
                                        remoteDialog.childDialog.dismiss();
                                    }
                                    remoteDialog.childDialog = null;
                                }
                                this.appSession.remoteControlDialog.dismiss();
                            }
                            this.appSession.remoteControlDialog = null;
                        }
                        this.appSession.remoteControlDialog = new ParentDialog(this.context, R.style.FullScreenDialog, this.appSession.activity);
                        this.appSession.remoteControlDialog.show();
                        // Closing the parent dialog clears the remote-show flag and stops both
                        // discovery and advertising.
                        this.appSession.remoteControlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (ActivateTimerDialog2.this.prefs == null) {
                                    ActivateTimerDialog2.this.prefs = new PrefsStore();
                                }
                                ActivateTimerDialog2.this.prefs.setRemoteShow(ActivateTimerDialog2.this.context, false);
                                ActivateTimerDialog2.this.timerManager.stopDiscovery();
                                ActivateTimerDialog2.this.timerManager.stopAdvertising();
                            }
                        });
                        // Back presses on the parent dialog are routed to handleRemoteControlKey.
                        this.appSession.remoteControlDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                return ActivateTimerDialog2.this.handleRemoteControlKey(dialogInterface, i, keyEvent);
                            }
                        });
                    }
                    // Reached after either branch, so the next apply only sees app removals made
                    // after this point.
                    RemovableAppsAdapter.itemRemoved = false;
                }
                return;
            // This is the view stored as appSession.okButton. It starts the timer on the child
            // when none is active here, and otherwise closes or disconnects.
            case R.id.disconnect:
                highlightOption(this.selectedOption);
                MaterialBetterSpinner.itemClicked = false;
                // Not active means no start command has been confirmed yet; "Lock sucsses" and
                // "timer_close_child" set the flag back to false.
                if (!this.prefs.getChildTimeActive(this.context)) {
                    String payLoad = null;
                    if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
                        // Worked form: spinner "30", option 4 and apps A and B append
                        // 30:<childName>:<remoteId>:4:["A","B"] after the
                        // "start_timer_child_lock:" builder. The value here is the raw spinner
                        // text, not seconds.
                        StringBuilder append15 = UiHelper.newPayload("start_timer_child_lock:").append(this.timerSpinner.getText().toString()).append(":").append(this.childName).append(":").append(this.remoteId).append(":").append(this.selectedOption).append(":");
                        String json11 = new Gson().toJson(getSelectedAppNames());
                        payLoad = append15.append(json11).toString();
                    }
                    // Reached only when the app list is null or empty; the option is then finished
                    // through UiHelper.appendSelection with ":pp" instead of the JSON list.
                    if (payLoad == null) {
                        StringBuilder append16 = UiHelper.newPayload("start_timer_child_lock:").append(this.timerSpinner.getText().toString()).append(":").append(this.childName).append(":").append(this.remoteId).append(":");
                        payLoad = UiHelper.appendSelection(append16, this.selectedOption, ":pp");
                    }
                    UiHelper.sendCommand(payLoad, StandardCharsets.UTF_8, Nearby.getConnectionsClient(this.context), this.remoteId);
                } else {
                    // Same choice as in onBackPressed: if the title matches the fifth
                    // connection_array entry the dialog closes, otherwise the disconnect prompt
                    // appears.
                    String remainStr = this.appSession.titleView.getText().toString();
                    String connectdText = this.context.getResources().getStringArray(R.array.connection_array)[4];
                    if (remainStr.equalsIgnoreCase(connectdText)) {
                        dismiss();
                    } else {
                        confirmDisconnect();
                    }
                }
                return;
            // Tapping a row only selects and highlights its option; nothing is sent until apply or
            // start.
            case R.id.lin_black_screen:
                this.selectedOption = 5;
                highlightOption(5);
                return;
            case R.id.lin_buddy_back:
                this.selectedOption = 11;
                highlightOption(11);
                return;
            case R.id.lin_custom:
                this.selectedOption = 6;
                highlightOption(6);
                return;
            case R.id.lin_fack_call:
                this.selectedOption = 2;
                highlightOption(2);
                return;
            case R.id.lin_low_battry:
                this.selectedOption = 1;
                highlightOption(1);
                return;
            case R.id.lin_phoneback_angry:
                this.selectedOption = 10;
                highlightOption(10);
                return;
            case R.id.lin_phoneback_polite:
                this.selectedOption = 9;
                highlightOption(9);
                return;
            case R.id.lin_police:
                this.selectedOption = 12;
                highlightOption(12);
                return;
            case R.id.lin_siren:
                this.selectedOption = 4;
                highlightOption(4);
                return;
            case R.id.lin_timesup_angry:
                this.selectedOption = 8;
                highlightOption(8);
                return;
            case R.id.lin_timesup_polite:
                this.selectedOption = 7;
                highlightOption(7);
                return;
            case R.id.lin_war_error:
                this.selectedOption = 3;
                highlightOption(3);
                return;
            default:
                switch (v2.getId()) {
                    // Tapping a preview icon also selects its option, loads currentOption from the
                    // stored lock-screen count and opens the ThemePreviewDialog for that option.
                    case R.id.visibal_1:
                        this.selectedOption = 1;
                        // The stored count is only kept until the next click, where onClick
                        // replaces currentOption with selectedOption again.
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    case R.id.visibal_10:
                        this.selectedOption = 10;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    case R.id.visibal_11:
                        this.selectedOption = 11;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    // The icon with id visibal_13 selects option 12.
                    case R.id.visibal_13:
                        this.selectedOption = 12;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    case R.id.visibal_2:
                        this.selectedOption = 2;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    case R.id.visibal_3:
                        this.selectedOption = 3;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    case R.id.visibal_4:
                        this.selectedOption = 4;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    case R.id.visibal_5:
                        this.selectedOption = 5;
                        this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                        highlightOption(this.selectedOption);
                        showTimerDialog(this.selectedOption);
                        return;
                    default:
                        switch (v2.getId()) {
                            case R.id.visibal_7:
                                this.selectedOption = 7;
                                this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                                highlightOption(this.selectedOption);
                                showTimerDialog(this.selectedOption);
                                return;
                            case R.id.visibal_8:
                                this.selectedOption = 8;
                                this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                                highlightOption(this.selectedOption);
                                showTimerDialog(this.selectedOption);
                                return;
                            case R.id.visibal_9:
                                this.selectedOption = 9;
                                this.currentOption = this.prefs.getSetLockScreenCount(this.context);
                                highlightOption(this.selectedOption);
                                showTimerDialog(this.selectedOption);
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    /**
     * Back-key handler for the parent dialog: keyCode 4 is KeyEvent.KEYCODE_BACK. onKey runs for
     * both key-down and key-up, so the flag may be cleared twice.
     */
    private boolean handleRemoteControlKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return false;
        }
        if (this.prefs == null) {
            this.prefs = new PrefsStore();
        }
        this.prefs.setRemoteShow(this.context, false);
        // Returning false leaves the event unconsumed, so the dialog's normal back handling still
        // closes it.
        return false;
    }

    /**
     * Must run before onStart and before any click, since it creates prefs and registers the
     * receivers that confirmDisconnect later removes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_timerparent);
        this.prefs = new PrefsStore();
        // timerManager is the process-wide LockController, so stopTimer, startCountdown and
        // disconnect act on the one shared connection and timer.
        this.timerManager = LockController.getInstance();
        // With this dialog as transferListener, the controller delivers incoming payloads to
        // onRemoteMessage and onTransferUpdate.
        this.timerManager.transferListener = this;
        IntentFilter fltr = new IntentFilter();
        fltr.addAction("custom-event-name");
        fltr.addAction("service-start");
        fltr.addAction("add_time");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // through that manager, like the one onRemoteMessage sends for "lock", reach onNotice.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.onNotice, fltr);
        this.timerManager.transferListener = this;
        IntentFilter fltr2 = new IntentFilter("Time_value_in_parant");
        // Registered on the context itself, so it stays registered until confirmDisconnect removes
        // it.
        this.context.registerReceiver(this.timeReceiver, fltr2);
    }

    /**
     * Binds every view and listener each time the dialog starts, and puts the shared widgets on
     * appSession for onRemoteMessage and the receivers.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.timerSpinner = findViewById(R.id.spn_timer);
        // Html.fromHtml turns each num_arraySubscribed entry into styled text; the first entry is
        // shown as the default time.
        this.timerSpinner.setText(Html.fromHtml(this.context.getResources().getStringArray(R.array.num_arraySubscribed)[0]));
        String[] splitString = this.context.getResources().getStringArray(R.array.num_arraySubscribed);
        Spanned[] spanArray = new Spanned[splitString.length];
        for (int spanIndex = 0; spanIndex < splitString.length; spanIndex++) {
            spanArray[spanIndex] = Html.fromHtml(splitString[spanIndex]);
        }
        ArrayAdapter<Spanned> dataAdapter = new ArrayAdapter<>(this.context, R.layout.spinnertext, spanArray);
        this.timerSpinner.setAdapter(dataAdapter);
        this.timerSpinner.setTextColor(this.context.getColor(R.color.navigation));
        // Runs before the option views are looked up; the call near the end hides the lock icons
        // again after the rebinding.
        hideLockIcons();
        this.optionIcon1 = (ImageView) findViewById(R.id.visibal_1);
        this.optionIcon1.setVisibility(View.VISIBLE);
        this.checkIcon1 = (ImageView) findViewById(R.id.chk_1);
        this.checkIcon1.setVisibility(View.VISIBLE);
        // Tapping the spinner clears the static flag, so apply only treats a time as picked when
        // an item is chosen after that tap.
        this.timerSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MaterialBetterSpinner.itemClicked = false;
            }
        });
        this.nameText = findViewById(R.id.txt_name);
        this.nameText.setText(this.childName);
        // From here on, appSession holds the views of this dialog instance.
        this.appSession.messageView = findViewById(R.id.txt_remain);
        this.appSession.statusView = findViewById(R.id.txt_time);
        // The child-time flag in prefs picks the initial state: running shows the remaining-time
        // text, the activate button and the deactivate label; idle hides them and shows the start
        // label.
        if (!this.prefs.getChildTimeActive(this.context)) {
            this.appSession.messageView.setVisibility(View.INVISIBLE);
        } else {
            this.appSession.messageView.setVisibility(View.VISIBLE);
            this.appSession.statusView.setVisibility(View.VISIBLE);
        }
        this.appSession.titleView = findViewById(R.id.divice_state);
        this.appSession.titleView.setText(this.deviceState);
        this.appSession.cancelButton = findViewById(R.id.btn_activate);
        this.appSession.cancelButton.setOnClickListener(this);
        if (!this.prefs.getChildTimeActive(this.context)) {
            this.appSession.cancelButton.setVisibility(View.GONE);
        } else {
            this.appSession.cancelButton.setVisibility(View.VISIBLE);
        }
        this.appSession.okButton = findViewById(R.id.disconnect);
        this.appSession.okButton.setOnClickListener(this);
        if (!this.prefs.getChildTimeActive(this.context)) {
            this.appSession.okButton.setText(this.context.getResources().getString(R.string.timer_start));
        } else {
            this.appSession.okButton.setText(this.context.getResources().getString(R.string.deactivate_timer));
        }
        this.appSession.unlockButton = findViewById(R.id.locknow);
        // The lock-now button is handled by TimerResetClickListener, which is given this dialog.
        this.appSession.unlockButton.setOnClickListener(new TimerResetClickListener(this));
        this.optionIcon1 = (ImageView) findViewById(R.id.visibal_1);
        this.optionIcon2 = (ImageView) findViewById(R.id.visibal_2);
        this.optionIcon3 = (ImageView) findViewById(R.id.visibal_3);
        this.optionIcon4 = (ImageView) findViewById(R.id.visibal_4);
        this.optionIcon5 = (ImageView) findViewById(R.id.visibal_5);
        this.optionIcon7 = (ImageView) findViewById(R.id.visibal_7);
        this.optionIcon8 = (ImageView) findViewById(R.id.visibal_8);
        this.optionIcon9 = (ImageView) findViewById(R.id.visibal_9);
        this.optionIcon10 = (ImageView) findViewById(R.id.visibal_10);
        this.optionIcon11 = (ImageView) findViewById(R.id.visibal_11);
        this.optionIcon13 = (ImageView) findViewById(R.id.visibal_13);
        this.optionIcon1.setOnClickListener(this);
        this.optionIcon2.setOnClickListener(this);
        this.optionIcon3.setOnClickListener(this);
        this.optionIcon4.setOnClickListener(this);
        this.optionIcon5.setOnClickListener(this);
        this.optionIcon7.setOnClickListener(this);
        this.optionIcon8.setOnClickListener(this);
        this.optionIcon9.setOnClickListener(this);
        this.optionIcon10.setOnClickListener(this);
        this.optionIcon11.setOnClickListener(this);
        this.optionIcon13.setOnClickListener(this);
        this.checkIcon1 = (ImageView) findViewById(R.id.chk_1);
        this.checkIcon2 = (ImageView) findViewById(R.id.chk_2);
        this.checkIcon3 = (ImageView) findViewById(R.id.chk_3);
        this.checkIcon4 = (ImageView) findViewById(R.id.chk_4);
        this.checkIcon5 = (ImageView) findViewById(R.id.chk_5);
        this.checkIcon6 = (ImageView) findViewById(R.id.chk_6);
        this.checkIcon7 = (ImageView) findViewById(R.id.chk_7);
        this.checkIcon8 = (ImageView) findViewById(R.id.chk_8);
        this.checkIcon9 = (ImageView) findViewById(R.id.chk_9);
        this.checkIcon10 = (ImageView) findViewById(R.id.chk_10);
        this.checkIcon11 = (ImageView) findViewById(R.id.chk_11);
        this.checkIcon13 = (ImageView) findViewById(R.id.chk_13);
        this.lockIcon1 = (ImageView) findViewById(R.id.chk_lock1);
        this.lockIcon2 = (ImageView) findViewById(R.id.chk_lock2);
        this.lockIcon3 = (ImageView) findViewById(R.id.chk_lock3);
        this.lockIcon4 = (ImageView) findViewById(R.id.chk_lock4);
        this.lockIcon5 = (ImageView) findViewById(R.id.chk_lock5);
        this.lockIcon6 = (ImageView) findViewById(R.id.chk_lock6);
        this.lockIcon7 = (ImageView) findViewById(R.id.chk_lock7);
        this.lockIcon8 = (ImageView) findViewById(R.id.chk_lock8);
        this.lockIcon9 = (ImageView) findViewById(R.id.chk_lock9);
        this.lockIcon10 = (ImageView) findViewById(R.id.chk_lock10);
        this.lockIcon11 = (ImageView) findViewById(R.id.chk_lock11);
        this.lockIcon13 = (ImageView) findViewById(R.id.chk_lock13);
        this.lowBatteryLabel = (TextView) findViewById(R.id.txt_lowbattry);
        this.fackCallLabel = (TextView) findViewById(R.id.txt_fack_call);
        this.warErrorLabel = (TextView) findViewById(R.id.txt_war_error);
        this.sirenLabel = (TextView) findViewById(R.id.txt_siren);
        this.blackScreenLabel = (TextView) findViewById(R.id.txt_black_screen);
        this.customLabel = (TextView) findViewById(R.id.txt_custom);
        this.timesupPoliteLabel = (TextView) findViewById(R.id.txt_timesup_polite);
        this.timesupAngryLabel = (TextView) findViewById(R.id.txt_timesup_angry);
        this.phonebackPoliteLabel = (TextView) findViewById(R.id.txt_phoneback_polite);
        this.phonebackAngryLabel = (TextView) findViewById(R.id.txt_phoneback_angry);
        this.buddyBackLabel = (TextView) findViewById(R.id.txt_buddy_back);
        this.policeLabel = (TextView) findViewById(R.id.txt_police);
        // Each option row sends its clicks to onClick, where its id sets selectedOption.
        this.lowBatteryLayout = (RelativeLayout) findViewById(R.id.lin_low_battry);
        this.lowBatteryLayout.setOnClickListener(this);
        this.fackCallLayout = (RelativeLayout) findViewById(R.id.lin_fack_call);
        this.fackCallLayout.setOnClickListener(this);
        this.warErrorLayout = (RelativeLayout) findViewById(R.id.lin_war_error);
        this.warErrorLayout.setOnClickListener(this);
        this.sirenLayout = (RelativeLayout) findViewById(R.id.lin_siren);
        this.sirenLayout.setOnClickListener(this);
        this.blackScreenLayout = (RelativeLayout) findViewById(R.id.lin_black_screen);
        this.blackScreenLayout.setOnClickListener(this);
        this.customLayout = (RelativeLayout) findViewById(R.id.lin_custom);
        this.customLayout.setOnClickListener(this);
        this.timesupPoliteLayout = (RelativeLayout) findViewById(R.id.lin_timesup_polite);
        this.timesupPoliteLayout.setOnClickListener(this);
        this.timesupAngryLayout = (RelativeLayout) findViewById(R.id.lin_timesup_angry);
        this.timesupAngryLayout.setOnClickListener(this);
        this.phonebackPoliteLayout = (RelativeLayout) findViewById(R.id.lin_phoneback_polite);
        this.phonebackPoliteLayout.setOnClickListener(this);
        this.phonebackAngryLayout = (RelativeLayout) findViewById(R.id.lin_phoneback_angry);
        this.phonebackAngryLayout.setOnClickListener(this);
        this.buddyBackLayout = (RelativeLayout) findViewById(R.id.lin_buddy_back);
        this.buddyBackLayout.setOnClickListener(this);
        this.policeLayout = (RelativeLayout) findViewById(R.id.lin_police);
        this.policeLayout.setOnClickListener(this);
        // Looks up the spinner again and rebuilds its adapter, which resets its text to the first
        // num_arraySubscribed entry.
        this.timerSpinner = findViewById(R.id.spn_timer);
        this.timerSpinner.setText(Html.fromHtml(this.context.getResources().getStringArray(R.array.num_arraySubscribed)[0]));
        String[] splitString2 = this.context.getResources().getStringArray(R.array.num_arraySubscribed);
        Spanned[] spanArray2 = new Spanned[splitString2.length];
        for (int spanIndex2 = 0; spanIndex2 < splitString2.length; spanIndex2++) {
            spanArray2[spanIndex2] = Html.fromHtml(splitString2[spanIndex2]);
        }
        ArrayAdapter<Spanned> dataAdapter2 = new ArrayAdapter<>(this.context, R.layout.spinnertext, spanArray2);
        this.timerSpinner.setAdapter(dataAdapter2);
        this.timerSpinner.setTextColor(this.context.getColor(R.color.navigation));
        // The horizontal app list is only bound when the shared list already has entries.
        if (this.appSession.appImages != null && this.appSession.appImages.size() > 0) {
            setupAppList();
        }
        // On a first show currentOption is 1, so the first option starts out highlighted.
        highlightOption(this.currentOption);
        hideLockIcons();
        // Marks the connection as not already connected every time the dialog starts.
        this.prefs.setAlreadyConnected(this.context, false);
        findViewById(R.id.rel_tryfree).setVisibility(View.GONE);
        // The custom row follows appSession.customEnabled, which "zz" messages from the child
        // update.
        if (this.appSession.customEnabled) {
            findViewById(R.id.lin_custom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lin_custom).setVisibility(View.GONE);
        }
        TextView chooseAppsTextView = (TextView) findViewById(R.id.txt_select_apps);
        String chooseApps = this.context.getResources().getString(R.string.childallowapps);
        // Every "##" in the childallowapps text is replaced with the child's name.
        chooseAppsTextView.setText(chooseApps.replace("##", this.childName));
    }
}
