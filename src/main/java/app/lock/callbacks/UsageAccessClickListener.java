/*
 * Handles a button on MainActivity's usage-access prompt. It opens the system usage access
 * settings, marks the app as going to background, and logs at most one tutorial or free-trial
 * analytics event. It then shows an overlay hint dialog stored in appState.hintAnimationDialog,
 * which DialogDismissListener clears when the dialog closes. appState.dialogOpen is reset at the
 * end.
 */
package app.lock.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.common.UiHelper;
import app.dialogs.AnimatedDialog;

@SuppressWarnings("NestedClass")
public class UsageAccessClickListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public UsageAccessClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MainActivity mainActivity = activity;
    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    (mainActivity).startActivityForResult(intent, 2001);
    activity.prefsHelper.setAppBackground(activity, true);
    activity.appState.usageAccessRequested = true;
    FirebaseAnalytics firebaseAnalytics;

    // The event is logged at most once, since each branch sets the usage-access flag and later
    // clicks skip the whole chain. If the first-activate event is set, the tutorial event wins;
    // otherwise the first true trial flag picks the name, in the order minute, app, remote, remote
    // alternate, theme, freq. With both appFreeTrial and themeFreeTrial true, only
    // app_freetrial_permission_allow_click is sent. With no flag true, nothing is logged and the
    // flag stays unset.
    if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && activity.prefsHelper.getFirstActivateEvent(activity)) {
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "tutorial_usage_permission_allow_click");
    } else if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && !activity.prefsHelper.getFirstActivateEvent(activity)
            && activity.appState.minuteFreeTrial) {
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "minute_freetrial_permission_allow_click");
    } else if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && !activity.prefsHelper.getFirstActivateEvent(activity)
            && activity.appState.appFreeTrial) {
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "app_freetrial_permission_allow_click");
    } else if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && !activity.prefsHelper.getFirstActivateEvent(activity)
            && activity.appState.remoteFreeTrial) {
      // This branch and the next one send the same event name, so remoteFreeTrial and
      // remoteFreeTrialAlt cannot be told apart in analytics.
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "remote_freetrial_permission_allow_click");
    } else if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && !activity.prefsHelper.getFirstActivateEvent(activity)
            && activity.appState.remoteFreeTrialAlt) {
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "remote_freetrial_permission_allow_click");
    } else if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && !activity.prefsHelper.getFirstActivateEvent(activity)
            && activity.appState.themeFreeTrial) {
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "theme_freetrial_permission_allow_click");
    } else if (!activity.prefsHelper.getUsageAccessEvent(activity)
            && !activity.prefsHelper.getFirstActivateEvent(activity)
            && activity.appState.freqFreeTrial) {
      activity.prefsHelper.setUsageAccessEvent(activity, true);
      firebaseAnalytics = activity.appState.getFirebaseAnalytics(activity);
      UiHelper.logEvent(firebaseAnalytics, "freq_freetrial_permission_allow_click");
    }

    // Any failure while building or showing the overlay is printed and skipped, and dialogOpen
    // is still cleared below.
    try {
      // An overlay left showing from an earlier click is dismissed before a new one is built.
      if ((activity.appState.hintAnimationDialog != null) && (activity.appState.hintAnimationDialog.isShowing())) {
        activity.appState.hintAnimationDialog.dismiss();
        activity.appState.hintAnimationDialog = null;
      }
      activity.appState.hintAnimationDialog = new AnimatedDialog(activity, R.style.Theme_Gangully);
      activity.appState.hintAnimationDialog.setCanceledOnTouchOutside(true);
      activity.appState.hintAnimationDialog.setCancelable(true);
      activity.appState.hintAnimationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The decor view is made focusable and given focus so the dialog window can take key events.
      activity.appState.hintAnimationDialog.getWindow().getDecorView().setFocusable(true);
      activity.appState.hintAnimationDialog.getWindow().getDecorView().setFocusableInTouchMode(true);
      activity.appState.hintAnimationDialog.getWindow().getDecorView().requestFocus();
      // With overlay permission, the window type is TYPE_PHONE before Android O and
      // TYPE_APPLICATION_OVERLAY from O on, as the platform requires there; without the permission
      // it uses TYPE_TOAST.
      if (Settings.canDrawOverlays(activity)) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          activity.appState.hintAnimationDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_PHONE));
        } else {
          activity.appState.hintAnimationDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
      } else {
        activity.appState.hintAnimationDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_TOAST));
      }
      activity.appState.hintAnimationDialog.getWindow().setGravity(Gravity.CENTER);
      WindowManager.LayoutParams windowAttributes = activity.appState.hintAnimationDialog.getWindow().getAttributes();
      windowAttributes.gravity = (Gravity.CENTER);
      // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, while
      // FLAG_WATCH_OUTSIDE_TOUCH still reports them to the dialog as outside events.
      activity.appState.hintAnimationDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
      activity.appState.hintAnimationDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
      // The attributes object is edited in place and written back with setAttributes, so the
      // gravity and locked orientation take effect.
      windowAttributes.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
      activity.appState.hintAnimationDialog.getWindow().setAttributes(windowAttributes);
      activity.appState.hintAnimationDialog.getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
      // The dismiss listener clears appState.hintAnimationDialog, so no stale reference is left behind.
      activity.appState.hintAnimationDialog.setOnDismissListener(new DialogDismissListener(activity));

      // show is called only when the new dialog is not already showing.
      if ((activity.appState.hintAnimationDialog != null) && (!(activity.appState.hintAnimationDialog.isShowing()))) {
        activity.appState.hintAnimationDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    activity.appState.dialogOpen = false;
  }
}
