/*
 * Dialog that finds nearby child devices through the shared LockController and reacts to the
 * controller's callbacks by opening follow-up dialogs. onCreate binds the FingerprintHelper and
 * LockController singletons, registers this dialog as the controller's view, UI, lock and overlay
 * callbacks, and starts discovery. onStart then binds the views, draws the device avatar and
 * builds the instruction texts. Most callback handlers compare the static pendingTag with
 * expectedTag: on a match they take that endpoint as currentTag, show their dialog, close the
 * shared active dialog and clear pendingTag. The shared dialogOpen and activeDialog state lives on
 * the FingerprintHelper instance, so other screens see the same values.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.Payload;

import app.adapters.DeviceListAdapter;
import app.billing.lock.DelayedRefreshTask;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.LockController;
import app.billing.lock.PrefsStore;
import lock.model.AppEntry;

import java.util.ArrayList;
import java.util.List;
import app.common.UiHelper;
import app.common.util.CommonUtils;

/**
 * One instance serves as four LockController callbacks and as the click listener for the refresh,
 * close and not-found views, so its fields are reached from both controller callbacks and user
 * clicks.
 */
public class ParentDialog extends Dialog implements
        LockController.ConnectionCallback,
        LockController.OverlayCallback,
        LockController.ViewCallback,
        LockController.LockListener,
        View.OnClickListener {

    /**
     * Spins rotateView once per second without end; it is built in onStart and restarted by the
     * refresh click.
     */
    public RotateAnimation rotateAnimation;
    public ImageView rotateView;
    public PrefsStore settingsHelper;
    public ImageView refreshButton;
    public TextView deviceNameView;
    public TextView wifiDeviceView;
    public ImageView avatarView;
    public TextView stateView;
    public ImageView closeButton;
    /**
     * Local dialog built only when the remoteshow preference is true; showChildDialog dismisses
     * and replaces any earlier one.
     */
    public Dialog childDialog;
    public TextDrawable.IBuilder avatarBuilder;
    public DeviceListAdapter deviceAdapter;
    public RecyclerView deviceList;
    public FingerprintHelper subscriptionManager;
    public RelativeLayout descriptionLayout;
    public RelativeLayout notFoundLayout;
    public Context context;
    public LockController controller;
    /**
     * Holds only the no-more-share dialog, so a second call dismisses and replaces the first
     * instead of stacking another.
     */
    public AlertDialog subscribeDialog;
    public Activity activity;
    /**
     * Message dialog from showMessageDialog; each call dismisses and replaces the previous one.
     */
    public AlertDialog errorDialog;
    public AlertDialog nearbyHelpDialog;
    /**
     * Endpoint id that pendingTag must match, ignoring case, for the handlers to take their
     * matched branch.
     */
    public String expectedTag;
    /**
     * Set to expectedTag on a match and used as the target of the showtime payload and the timer
     * dialog.
     */
    public String currentTag;
    /**
     * Passed unchanged to ActivateTimerDialog2 as its subtitle.
     */
    public String subtitle;
    /**
     * Cleared on refresh together with the adapter's devices.
     */
    public List<AppEntry> deviceItems = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance; each matched branch resets it to the empty
     * string, which matches no non-empty expectedTag.
     */
    public static String pendingTag= "";

    /**
     * Context supplies resources, preferences and dialog parents; activity is only used in
     * onStart, where it is cast to AppCompatActivity to show the help fragment.
     */
    public ParentDialog(Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Dismisses the shared active dialog safely
     */
    public void dismissChildDialog() {
        // If isShowing or dismiss throws, the catch prints the trace and the field keeps its old
        // reference, because the reset to null is skipped. subscriptionManager is assigned in
        // onCreate, so this must not run before it.
        try {
            if (subscriptionManager.activeDialog != null) {
                if (subscriptionManager.activeDialog.isShowing()) {
                    subscriptionManager.activeDialog.dismiss();
                }
                subscriptionManager.activeDialog = null;
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Called when a connection request ends without a result; closes the connecting dialog
     */
    @Override
    public void complete() {
        // Dismissing before clearing the reference lets repeated calls do nothing once the field
        // is null; the field is on the shared instance, so every holder sees it cleared.
        if (subscriptionManager.connectionDialog != null) {
            if (subscriptionManager.connectionDialog.isShowing()) {
                subscriptionManager.connectionDialog.dismiss();
            }
            subscriptionManager.connectionDialog = null;
        }
    }

    /**
     * Determines if the screen is a tablet
     */
    public boolean isTabletScreen(Context context) {
        // Size bits of 3 or more are the large and extra-large layouts. Only such screens are then
        // checked against the listed densities; for example, an extra-large screen at low density
        // returns false.
        boolean xlarge = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);

        if (xlarge) {
            return metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_280 ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_400 ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_560 ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH;
        }
        // Small and normal layouts are never treated as tablets, whatever their density.
        return false;
    }

    /**
     * Resets connection state
     */
    public void resetConnectionState() {
        if (stateView != null) {
            // Also clears listed devices and marks the device as not already connected in
            // PrefsStore, so settingsHelper must already exist, as it does after onCreate.
            stateView.setText(context.getResources().getStringArray(R.array.connection_array)[5]);
        }
        if (deviceAdapter != null && deviceAdapter.getItemCount() > 0) {
            deviceAdapter.clearDevices();
        }
        settingsHelper.setAlreadyConnected(context,false);
        dismissChildDialog();
    }

    /**
     * Shows child time dialog
     */
    public void showChildDialog() {
        // equalsIgnoreCase returns false for a null expectedTag, so without a set expectedTag the
        // preference branch always runs.
        if (pendingTag.equalsIgnoreCase(expectedTag)) {
            currentTag = expectedTag;
            // Sends the showtime payload to the selected endpoint
            Nearby.getConnectionsClient(context).sendPayload(currentTag, Payload.fromBytes("showtime".getBytes(com.google.common.base.Charsets.UTF_8)));
            // The timer dialog gets the subtitle, the fourth entry of connection_array and the
            // matched endpoint id.
            ActivateTimerDialog2 dialog = new ActivateTimerDialog2(context,R.style.subscription, subtitle,
                    context.getResources().getStringArray(R.array.connection_array)[3],currentTag);
            dialog.show();
            // dialogOpen stays true while the timer dialog is up and turns false when it is
            // dismissed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    subscriptionManager.dialogOpen = false;
                }
            });
            subscriptionManager.dialogOpen = true;
            // The shared active dialog and this dialog close only after the timer dialog is shown,
            // then pendingTag is reset so a later callback does not match again.
            dismissChildDialog();
            dismiss();
            pendingTag = "";
        } else {
            // Creates the store lazily, since this path may run without onCreate having set it.
            if (settingsHelper==null) {
                settingsHelper = new PrefsStore();
            }
            SharedPreferences sharedpreferences;
            // A missing remoteshow key counts as false, so the child dialog is shown only after
            // setRemoteShow has stored true.
            sharedpreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            Boolean val = false;
            if (sharedpreferences.contains("remoteshow")) {
                val = sharedpreferences.getBoolean("remoteshow", false);
            }
            if (val) {
                // Any earlier child dialog is closed first so only one stays on screen.
                if (childDialog != null) {
                    if (childDialog.isShowing()) {
                        childDialog.dismiss();
                    }
                    childDialog = null;
                }

                childDialog = new Dialog(context, R.style.subscription);
                childDialog.setContentView(R.layout.showchilddialog);

                ((TextView) childDialog.findViewById(R.id.txt_remain)).setText(context.getResources().getStringArray(R.array.connection_array)[3]);
                ((TextView) childDialog.findViewById(R.id.txt_name)).setText(settingsHelper.getDeviceName(context));

                RelativeLayout close = childDialog.findViewById(R.id.close);
                // The close view and the back key are handled by listeners that receive this
                // dialog.
                close.setOnClickListener(new CloseHelpClickListener(this));

                // A failing show is only logged; the key listener is still attached afterwards.
                try {
                    childDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                childDialog.setOnKeyListener(new BackKeyListener(this));
            }
        }
    }

    /**
     * Shows connection message dialog
     */
    public void showConnectionMessage() {
        // Both branches show the same message; only the unmatched branch marks the device as not
        // already connected, and only the matched one closes the shared dialog and clears
        // pendingTag.
        if (pendingTag.equalsIgnoreCase(expectedTag)) {
            currentTag = expectedTag;
            showMessageDialog(context.getResources().getString(R.string.int_msg),context.getResources().getString(R.string.connection_title));
            dismissChildDialog();
            pendingTag = "";
        } else {
            settingsHelper.setAlreadyConnected(context, false);
            showMessageDialog(context.getResources().getString(R.string.int_msg),context.getResources().getString(R.string.connection_title));
        }
    }

    /**
     * Called when subscription required
     */
    public void onSubscribeRequested() {
        // The subscribe dialog opens either way; a match also adopts the endpoint and closes the
        // shared dialog.
        if (pendingTag.equalsIgnoreCase(expectedTag)) {
            currentTag = expectedTag;
            showSubscribeDialog();
            dismissChildDialog();
            pendingTag = "";
        } else {
            showSubscribeDialog();
        }
    }

    /**
     * Checks current subscription access
     */
    public void checkSubscriptionAccess() {
        if (pendingTag.equalsIgnoreCase(expectedTag)) {
            currentTag = expectedTag;
            // A ticket equal to "ab", ignoring case, leads to the subscribe dialog, any other
            // value to the no-more-share dialog; the matched and unmatched branches pick the same
            // way.
            if (!settingsHelper.getSubscriptionTicket(context).equalsIgnoreCase("ab")) {
                showNoMoreShareDialog();
            }else {
                showSubscribeDialog();
            }
            dismissChildDialog();
            pendingTag = "";
        } else {
            if (!settingsHelper.getSubscriptionTicket(context).equalsIgnoreCase("ab")) {
                showNoMoreShareDialog();
            }else {
                showSubscribeDialog();
            }
        }
    }

    /**
     * Shows a simple message dialog
     */
    public void showMessageDialog(String message,String title) {
        // Replaces any earlier message dialog so that at most one stays referenced.
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The builder's non-cancelable flag is overridden below by setCancelable(true), so back
        // press or an outside touch closes the dialog without running the OK handler and without
        // disconnecting.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            // OK closes this dialog and the message dialog, then disconnects through the shared
            // controller.
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                dialog.dismiss();
                LockController controller = LockController.getInstance();
                controller.disconnect();
            }
        });
        errorDialog = builder.create();
        errorDialog.setTitle(title);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.setCancelable(true);
        try {
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no more share dialog
     */
    public void showNoMoreShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Spanned messageTxt = UiHelper.getSpannedText(context,R.string.alr_msg_no_more_share);
        builder.setMessage(messageTxt);

        // Any previous no-more-share dialog is closed before its reference is replaced.
        if (subscribeDialog != null) {
            if (subscribeDialog.isShowing()) {
                subscribeDialog.dismiss();
            }
            subscribeDialog = null;
        }

        // Both cancel paths are turned off below, so only OK can close this dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK dismisses the stored dialog, disconnects, and closes this parent dialog as
                // well.
                subscribeDialog.dismiss();
                LockController controller = LockController.getInstance();
                controller.disconnect();
                dismiss();
                dialog.dismiss();
            }
        });
        subscribeDialog = builder.create();
        UiHelper.setDialogTitle(context,R.string.alr_title_no_more_share,subscribeDialog);
        subscribeDialog.setCanceledOnTouchOutside(false);
        subscribeDialog.setCancelable(false);
        try {
            subscribeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after show so other screens see a dialog as open; the dismiss listener turns it back
        // to false.
        subscriptionManager.dialogOpen = true;
        subscribeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                subscriptionManager.dialogOpen = false;
            }
        });
    }

    /**
     * The dialog is kept in a local variable, so a later call does not close it; both buttons
     * close this dialog and disconnect.
     */
    public void showSubscribeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Spanned messageTxt = UiHelper.getSpannedText(context,R.string.subdetails);
        builder.setMessage(messageTxt);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.subscribe_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                dialog.dismiss();
                LockController controller = LockController.getInstance();
                controller.disconnect();

                // Plan order: win-back dialog when its flag is set, else the full-screen update
                // dialog when subscription show is off, else the full-screen subscribe dialog.
                if (settingsHelper.getShowWinBack(context)) {
                    SubscriptionPlanDialog winBackDialog = new SubscriptionPlanDialog(context,R.style.subscription);
                    winBackDialog.show();
                }else if (!settingsHelper.getSubscriptionShow(context)) {
                    FullScreenUpdateDialog fullScreenUpdate = new FullScreenUpdateDialog(context, R.style.FullScreenUpdate);
                    fullScreenUpdate.show();
                }else {
                    FullScreenSubscribeDialog showparentdialog = new FullScreenSubscribeDialog(context,R.style.FullScreenDialog);
                    showparentdialog.show();
                }
            }
        });
        // Cancel disconnects too, so either choice ends the current connection.
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                dialog.dismiss();
                LockController controller = LockController.getInstance();
                controller.disconnect();
            }
        });
        // Title is set through UiHelper rather than on the builder.
        AlertDialog subscribeMessagedialog = builder.create();
        UiHelper.setDialogTitle(context,R.string.sub_require,subscribeMessagedialog);
        try {
            subscribeMessagedialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go on only when scheduleReset(500) returns true; each branch then waits 200 ms on
        // a Handler for the current thread's looper.
        if (!subscriptionManager.scheduleReset(500)) return;
        switch (v.getId()) {
            case R.id.img_refresh: {
                // Refresh clears listed devices and pendingTag, resets the state text, restarts
                // the controller's search and shows the spinner again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceAdapter != null && deviceAdapter.getItemCount() > 0) {
                            deviceAdapter.clearDevices();
                        }
                        pendingTag = "";
                        deviceItems.clear();
                        if (stateView != null) {
                            stateView.setText(context.getResources().getStringArray(R.array.connection_array)[0]);
                        }
                        LockController lockController = controller;
                        // The controller's connectionUi is cast to ParentDialog; onCreate sets it
                        // to this dialog, and any other type would throw ClassCastException.
                        TextView controllerStateView = ((ParentDialog) lockController.connectionUi).stateView;
                        if (controllerStateView != null) {
                            controllerStateView.setText(lockController.context.getResources().getStringArray(R.array.connection_array)[0]);
                        }
                        // The connection is reset and advertising and discovery are stopped before
                        // the restart is queued, so the new search does not overlap the old one.
                        lockController.resetConnection();
                        lockController.stopAdvertising();
                        lockController.stopDiscovery();
                        // DelayedRefreshTask runs 200 ms after the stops, 400 ms after the click
                        // in all.
                        new Handler().postDelayed(new DelayedRefreshTask(lockController), 200L);

                        // The spinner container becomes visible and the animation restarts for the
                        // new search.
                        findViewById(R.id.rel_rotate).setVisibility(View.VISIBLE);
                        rotateView.startAnimation(rotateAnimation);
                    }
                },200);
            }
            break;
            case R.id.img_close: {
                // Close clears the devices, disconnects the controller, then dismisses this
                // dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceAdapter != null && deviceAdapter.getItemCount() > 0) {
                            deviceAdapter.clearDevices();
                        }
                        controller.disconnect();
                        dismiss();
                    }
                },200);
            }
            break;
            case R.id.rel_not_found: {
                 new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Not-found opens a help dialog built from the nearbyhelp layout, with
                        // inline icons in two of its texts.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View dialogView = getLayoutInflater().inflate(R.layout.nearbyhelp, null);
                        ((TextView) dialogView.findViewById(R.id.txt_dwnldtxt)).setText(Html.fromHtml(context.getResources().getString(R.string.dwnldkidslock)));
                        TextView stateTxt = (TextView) dialogView.findViewById(R.id.txt_dwnldtxt2);
                        SpannableStringBuilder marks = new SpannableStringBuilder(UiHelper.getSpannedText(context,R.string.clickremote));
                        // i is the length before the appends; the text then ends with " # .", so
                        // index i + 1 is the '#' that the image span covers.
                        int i = marks.length();
                        marks.append(" #");
                        marks.append(" .");
                        Drawable mDotGray = context.getResources().getDrawable(R.drawable.blink_light_1,null);
                        // Icon size is a fraction of screen width by integer division; for
                        // example, 1080 pixels gives 1080 * 28 / 700 = 43 on a phone, and 1400
                        // pixels gives 48 on a tablet.
                        if (isTabletScreen(context)) {
                            mDotGray.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 24 / 700,
                                    context.getResources().getDisplayMetrics().widthPixels * 24 / 700);
                        }else{
                            mDotGray.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 28 / 700,
                                    context.getResources().getDisplayMetrics().widthPixels * 28 / 700);
                        }
                        ImageSpan span2 = new ImageSpan(mDotGray, ImageSpan.ALIGN_BASELINE);
                        // Span covers [i + 1, i + 2), the single '#' character, which the image is
                        // drawn over.
                        marks.setSpan(span2, i + 1, i + 1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        stateTxt.setText(marks, TextView.BufferType.SPANNABLE);
                        ((TextView) dialogView.findViewById(R.id.txt_dwnldtxt3)).setText(Html.fromHtml(context.getResources().getString(R.string.allowlocation)));
                        TextView refreshTxt = (TextView) dialogView.findViewById(R.id.txt_dwnldtxt4);

                        SpannableString str = new SpannableString(UiHelper.getSpannedText(context,R.string.refreshdevice));
                        Drawable mDot = context.getResources().getDrawable(R.drawable.refresh_icontext,null);
                        if (isTabletScreen(context)) {
                            mDot.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 24 / 700,
                                    context.getResources().getDisplayMetrics().widthPixels * 24 / 700);
                        }else{
                            mDot.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 29 / 700,
                                    context.getResources().getDisplayMetrics().widthPixels * 29 / 700);
                        }
                        ImageSpan span = new ImageSpan(mDot, ImageSpan.ALIGN_BASELINE);
                        // The string must contain '@'; indexOf would otherwise return -1 and
                        // setSpan would throw. The refresh icon replaces that character; on a
                        // 1080-pixel phone it is 1080 * 29 / 700 = 44 pixels.
                        str.setSpan(span, str.toString().indexOf("@"), str.toString().indexOf("@") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        refreshTxt.setText(str);
                        TextView gotIt = (TextView) dialogView.findViewById(R.id.txt_gotit);
                        gotIt.setOnClickListener(new GotItClickListener(ParentDialog.this));
                        builder.setView(dialogView);
                        nearbyHelpDialog = builder.create();
                        nearbyHelpDialog.setCanceledOnTouchOutside(false);
                        nearbyHelpDialog.show();
                        // Tablets get a fixed width from the _200sdp dimension, set after show so
                        // the window exists.
                        if (isTabletScreen(context)) {
                            nearbyHelpDialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen._200sdp),
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                },200);
            }
            break;
        }
    }

    /**
     * Handles dialog creation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Font scale is reset before the layout is set so the inflated views use it.
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
         setContentView(R.layout.remotecontrol);
        // These singletons must be set here because the click and callback methods dereference
        // them.
        subscriptionManager = FingerprintHelper.getInstance();
        controller = LockController.getInstance();
        // Registering this dialog for all four controller roles sends the controller's updates
        // here; the refresh click relies on connectionUi being this dialog.
        controller.connectionView = this;
        controller.connectionUi = this;
        controller.lockListener = this;
        controller.overlayListener = this;
        // Discovery starts as soon as the dialog is created, before onStart binds the views.
        controller.startDiscovery();
        settingsHelper = new PrefsStore();
        // Stores true so showChildDialog's remoteshow check passes while this screen is in use.
        settingsHelper.setRemoteShow(context,true);
        // The tablet and phone builders differ only in the border (2 versus _2sdp) and the font
        // size (_9ssp versus _17ssp).
        if (subscriptionManager.isTablet(context)) {
            avatarBuilder = TextDrawable.builder().beginConfig().withBorder(2)
                    .fontSize((int) context.getResources().getDimension(R.dimen._9ssp))
                    .useFont(ResourcesCompat.getFont(context, R.font.robotomedium))
                    .textColor(Color.parseColor("#4768fd")).bold().toUpperCase().endConfig().round();
        } else {
            avatarBuilder = TextDrawable.builder().beginConfig().withBorder((int) context.getResources().getDimension(R.dimen._2sdp))
                    .fontSize((int) context.getResources().getDimension(R.dimen._17ssp))
                    .useFont(ResourcesCompat.getFont(context, R.font.robotomedium))
                    .textColor(Color.parseColor("#4768fd")).bold().toUpperCase().endConfig().round();
        }
    }

    /**
     * Handles dialog start logic
     */
    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up again on each start, so the fields point at the current layout;
        // onCreate must have set avatarBuilder and settingsHelper first.
        TextView howToConnect = (TextView) findViewById(R.id.txt_how_to_con);
        wifiDeviceView = (TextView) findViewById(R.id.txt_wi_fi_device);
        deviceNameView = (TextView) findViewById(R.id.device_name);
        deviceNameView.setText(CommonUtils.getDeviceName());
        stateView = (TextView) findViewById(R.id.divice_state);
        stateView.setText(context.getResources().getStringArray(R.array.connection_array)[0]);
        avatarView = (ImageView) findViewById(R.id.txt_image);
        // Initials come from the first character of the first word and the character after the
        // first space; for example, "Pixel 7" gives "P7".
        String name = CommonUtils.getDeviceName();
        try{
            // With no space, substring(0, -1) throws and the catch falls back to the first
            // character, so "Nexus" gives "N"; a trailing space also ends in the catch.
            int index = name.indexOf(" ");
            String output = name.substring(0, index);
            name = String.valueOf(output.charAt(0)) + name.charAt(index + 1);
        }catch (Exception ex){
            name = String.valueOf(name.charAt(0));
        }
        // Avatar fill is white, drawn with the builder's blue, bold, upper-case text.
        int color = Color.parseColor("#FFFFFF");
        TextDrawable avatar = avatarBuilder.build(name, color);
        avatarView.setImageDrawable(avatar);

        descriptionLayout = (RelativeLayout) findViewById(R.id.rel_descreption);
        notFoundLayout = (RelativeLayout) findViewById(R.id.rel_not_found);
        notFoundLayout.setOnClickListener(this);
        deviceList = (RecyclerView) findViewById(R.id.rec_device_list);
        deviceList.setHasFixedSize(true);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        refreshButton = (ImageView) findViewById(R.id.img_refresh);
        refreshButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        // The background-permission help is shown only to subscribed or fully unlocked users who
        // have not yet allowed background use. The activity must be an AppCompatActivity.
        if (settingsHelper.getScbscription(context) || settingsHelper.getAllFeaturesUnlock(context)) {
            if (!settingsHelper.getAllowBackground(context)) {
                androidx.fragment.app.DialogFragment helpFragment = new ShareHelpFragment();
                helpFragment.setStyle(0,R.style.subscription);
                helpFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(),"help");
            }
        }
        TextView one = (TextView) findViewById(R.id.txt_point_one);
        one.setText(Html.fromHtml(context.getResources().getString(R.string.dwnldkidslocknew)));
        TextView two = (TextView) findViewById(R.id.txt_point_two);

        SpannableStringBuilder builder = new SpannableStringBuilder(UiHelper.getSpannedText(context,R.string.clickremotenew));
        // Same layout as the help dialog: the '#' at index i + 1 of the appended " # ." gets the
        // dot image.
        int i = builder.length();
        builder.append(" #");
        builder.append(" .");
        Drawable mDotGray = context.getResources().getDrawable(R.drawable.blink_light_1,null);
        // Phones use 28/700 of the width and tablets 24/700; for example, 720 pixels gives 720 *
        // 28 / 700 = 28.
        if (isTabletScreen(context)) {
            mDotGray.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 24 / 700,
                    context.getResources().getDisplayMetrics().widthPixels * 24 / 700);
        }else{
            mDotGray.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 28 / 700,
                    context.getResources().getDisplayMetrics().widthPixels * 28 / 700);
        }
        ImageSpan span2 = new ImageSpan(mDotGray, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span2, i + 1, i + 1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        two.setText(builder, TextView.BufferType.SPANNABLE);
        TextView three = (TextView) findViewById(R.id.txt_point_three);
        three.setText(Html.fromHtml(context.getResources().getString(R.string.allowlocationnew)));
        TextView four = (TextView) findViewById(R.id.txt_point_four);
        SpannableString str = new SpannableString(UiHelper.getSpannedText(context,R.string.refreshdevicenew));
        Drawable mDot = context.getResources().getDrawable(R.drawable.refresh_icontext,null);
        if (isTabletScreen(context)) {
            mDot.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 24 / 700,
                    context.getResources().getDisplayMetrics().widthPixels * 24 / 700);
        }else{
            mDot.setBounds(0, 0, context.getResources().getDisplayMetrics().widthPixels * 29 / 700,
                    context.getResources().getDisplayMetrics().widthPixels * 29 / 700);
        }
        // The refreshdevicenew text must contain '@' for this span to be valid.
        ImageSpan span = new ImageSpan(mDot, ImageSpan.ALIGN_BASELINE);
        str.setSpan(span, str.toString().indexOf("@"), str.toString().indexOf("@") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        four.setText(str);
        rotateView = (ImageView) findViewById(R.id.img_rotate);
        rotateView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Pivot at 0.5 of width and height rotates the image around its centre; the hardware layer
        // above is set before the endless animation starts.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateView.startAnimation(rotateAnimation);
        TextView five = (TextView) findViewById(R.id.txt_point_five);

        if (subscriptionManager.isNetworkAvailable(context)) {
            // The sharing size replaces every '#' in the text; characters 6 up to 26 are then
            // coloured, so the resulting string must be at least 26 characters long, or setSpan
            // throws.
            String sub_count = context.getResources().getString(R.string.sub_count12).replace("#",String.valueOf(settingsHelper.getSharingSize(context)));
            Spannable text = new SpannableString(sub_count);
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.selectedtext)), 6, 26, 0);
            five.setText(text);
        } else{
            // Without a network the count is not shown and the sub_share1 HTML text is used
            // instead.
            five.setText(Html.fromHtml(context.getResources().getString(R.string.sub_share1)));
        }

    }
}
