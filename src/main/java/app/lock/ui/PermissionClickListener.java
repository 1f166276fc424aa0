/*
 * The positive button of the usage-access permission dialog. It opens the system usage-access
 * settings, starts LocalService, marks the app as backgrounded and the permission as pending, and
 * logs at most one analytics event naming the flow that led here. It then replaces any showing
 * hint animation dialog with a new AnimatedDialog, using an overlay window type when overlay
 * permission is granted. Finally it clears dialogOpen so UiRefreshRunnable's app-count checks
 * resume. DialogClearOnDismissListener nulls the helper's reference when that dialog closes.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.LocalService;

import app.common.UiHelper;
import app.dialogs.AnimatedDialog;

public class PermissionClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment activity;

    public PermissionClickListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        Intent i1 = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // The result comes back to the fragment's onActivityResult with request code 2001.
        activity.startActivityForResult(i1, 2001);
        activity.context.startService(new Intent(activity.context, LocalService.class));
        activity.prefsStore.setAppBackground(activity.context, true);
        activity.fingerprintHelper.usagePermissionPending = true;
        // Every branch requires the usage-access event not yet to be logged, and each one sets it,
        // so at most one event is ever logged. With first-activate set, the tutorial event wins.
        // Otherwise the first true flag, in the order minute, app, remote, theme, freq, remote
        // offer, picks the name. Example: first-activate false, minute false, app true gives
        // "app_freetrial_permission_allow_click". The remote trial and remote offer flags log the
        // same name. If no flag is set, nothing is logged and the event flag stays false.
        if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (activity.prefsStore.getFirstActivateEvent(activity.context))) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "tutorial_usage_permission_allow_click");
        } else if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (!activity.prefsStore.getFirstActivateEvent(activity.context)) && (activity.fingerprintHelper.minuteFreeTrial)) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "minute_freetrial_permission_allow_click");
        } else if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (!activity.prefsStore.getFirstActivateEvent(activity.context)) && (activity.fingerprintHelper.appFreeTrial)) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "app_freetrial_permission_allow_click");
        } else if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (!activity.prefsStore.getFirstActivateEvent(activity.context)) && (activity.fingerprintHelper.remoteFreeTrial)) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "remote_freetrial_permission_allow_click");
        } else if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (!activity.prefsStore.getFirstActivateEvent(activity.context)) && (activity.fingerprintHelper.themeFreeTrial)) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "theme_freetrial_permission_allow_click");
        } else if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (!activity.prefsStore.getFirstActivateEvent(activity.context)) && (activity.fingerprintHelper.freqFreeTrial)) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "freq_freetrial_permission_allow_click");
        } else if ((!activity.prefsStore.getUsageAccessEvent(activity.context)) && (!activity.prefsStore.getFirstActivateEvent(activity.context)) && (activity.fingerprintHelper.remoteTrialOffer)) {
                activity.prefsStore.setUsageAccessEvent(activity.context, true);
                UiHelper.logEvent(activity.fingerprintHelper.getFirebaseAnalytics(activity.context), "remote_freetrial_permission_allow_click");
        }
        final HomeFragment local_activity = activity;
        try {
            // A hint dialog that is still showing is dismissed and dropped before the new one is
            // built, so two of them never stack.
            if (local_activity.fingerprintHelper.hintAnimationDialog != null && local_activity.fingerprintHelper.hintAnimationDialog.isShowing()) {
                local_activity.fingerprintHelper.hintAnimationDialog.dismiss();
                local_activity.fingerprintHelper.hintAnimationDialog = null;

            }
            local_activity.fingerprintHelper.hintAnimationDialog = new AnimatedDialog(local_activity.context, R.style.Theme_Gangully);
            local_activity.fingerprintHelper.hintAnimationDialog.setCanceledOnTouchOutside(true);
            local_activity.fingerprintHelper.hintAnimationDialog.setCancelable(true);
            local_activity.fingerprintHelper.hintAnimationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A focusable decor view that requests focus in touch mode lets the dialog receive key
            // events such as back.
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().getDecorView().setFocusable(true);
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().getDecorView().setFocusableInTouchMode(true);
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().getDecorView().requestFocus();

            // With overlay permission, the window uses TYPE_SYSTEM_ALERT below Android O and
            // TYPE_APPLICATION_OVERLAY from O on, because newer releases require the latter for
            // overlays. Without the permission, a numeric type is set directly.
            if (Settings.canDrawOverlays(local_activity.context)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
            } else
                local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setType(2005);
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setGravity(Gravity.CENTER);
            // wmlp is the window's attribute object. The gravity and locked orientation set on it
            // take effect when setAttributes writes it back.
            WindowManager.LayoutParams wmlp = local_activity.fingerprintHelper.hintAnimationDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            // Each setFlags call masks only its own bit, so both flags end up set. NOT_TOUCH_MODAL
            // lets touches outside the dialog reach the windows behind it, and WATCH_OUTSIDE_TOUCH
            // still reports those touches to the dialog as ACTION_OUTSIDE.
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            wmlp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().setAttributes(wmlp);
            // Layout-stable plus layout-fullscreen lets the content draw under the status bar with
            // insets that stay fixed.
            local_activity.fingerprintHelper.hintAnimationDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            local_activity.fingerprintHelper.hintAnimationDialog.setOnDismissListener(new DialogClearOnDismissListener(local_activity));
            if (local_activity.fingerprintHelper.hintAnimationDialog != null && !local_activity.fingerprintHelper.hintAnimationDialog.isShowing()) {
                local_activity.fingerprintHelper.hintAnimationDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        local_activity.fingerprintHelper.dialogOpen = false;
    }
}
