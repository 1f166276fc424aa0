/*
 * Shows a help dialog that asks the user to grant the draw-over-other-apps permission and logs
 * which route led them there. onCreate inflates the layout, wires both buttons to onClick and sets
 * helpVisible on the shared FingerprintHelper singleton. onStart schedules an icon timer and shows
 * the package version. onClick either opens the system overlay-permission screen for this package
 * and starts Localserviceoverlay, or dismisses the dialog. onStop cancels the timer and, once
 * Settings.canDrawOverlays reports the permission, clears the five free-trial flags on the same
 * singleton.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.Localserviceoverlay;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.common.UiHelper;

public class OverlayHelpDialog extends Dialog implements View.OnClickListener
{
    public Context context;
    public PrefsStore prefs;
    public CardView turnOnCard;
    public RelativeLayout noButton;
    public FingerprintHelper appState;
    /**
     * Stays null until the delayed runnable in onStart creates it, so onStop must null-check it
     * when the dialog stops within the first second.
     */
    public CountDownTimer countDownTimer = null;
    public TextView versionText;
    public ImageView switchIcon;
    /**
     * Kept apart from context because the settings screen is opened with startActivityForResult,
     * which only an Activity offers; the result comes back to that activity with request code
     * 1001.
     */
    public Activity hostActivity;

    public OverlayHelpDialog(Context context, int themeResId, Activity hostActivity)
    {
        super(context, themeResId);

        this.context = context;
        this.hostActivity = hostActivity;

        prefs = new PrefsStore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FingerprintHelper.getInstance().resetFontScale(this.context);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.overlay_help);

        appState = FingerprintHelper.getInstance();
        // Only the two onClick branches set this back to false; onStop leaves it unchanged.
        appState.helpVisible = true;

        turnOnCard = (CardView) findViewById(R.id.card_turn_it_on);
        turnOnCard.setOnClickListener(this);

        noButton = (RelativeLayout) findViewById(R.id.btn_no_ty);
        noButton.setOnClickListener(this);

        switchIcon = (ImageView) findViewById(R.id.switch_icon);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        prefs.setRateUsShow(context, true);

        // The timer is created one second after the dialog starts, on the looper of the thread
        // calling onStart.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // SwitchImageTimer gets this dialog, a 3000 ms total and a 1000 ms tick interval,
                // so it runs for about three ticks; each onStart replaces the field with a new
                // timer.
                countDownTimer = new SwitchImageTimer(OverlayHelpDialog.this, 3000, 1000);
                countDownTimer.start();
            }
        },1000);

        versionText = (TextView) findViewById(R.id.txt_version);

        try
        {
            // If the package lookup throws NameNotFoundException, the error is only printed and
            // the version text view keeps its layout text.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            versionText.setText(version);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }

        FingerprintHelper appState = FingerprintHelper.getInstance();

        // Checked as the dialog stops, so the trial flags are cleared only if the permission was
        // already granted by then.
        boolean canDraw = Settings.canDrawOverlays(this.context);

        if (canDraw)
        {
            appState.appFreeTrial = false;
            appState.minuteFreeTrial = false;
            appState.themeFreeTrial = false;
            appState.remoteFreeTrial = false;
            appState.freqFreeTrial = false;
        }
    }

    @Override
    public void onClick(View v)
    {
        // A click is handled only when appState.scheduleReset(500) returns true; otherwise it is
        // ignored.
        if (appState.scheduleReset(500))
        {
            switch (v.getId())
            {
                case R.id.card_turn_it_on:
                    // The package: URI limits the system overlay-permission screen to this app's
                    // own entry.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));

                    hostActivity.startActivityForResult(intent, 1001);
                    // The overlay service is started at once, without waiting for the permission
                    // result.
                    context.startService(new Intent(context, Localserviceoverlay.class));

                    // First time app activate event.
                    if (prefs.getFirstActivateEvent(context) && (!prefs.getOverlayAccessEvent(context)))
                    {
                        // Each branch of this chain also sets the overlay-access event flag, so no
                        // event is logged again while that flag stays true. Without the
                        // first-activate event, the trial flags are tried in the order remote,
                        // minute, app, theme, freq, and only the first true one is logged; with
                        // minuteFreeTrial and appFreeTrial both true, only the minute event is
                        // sent.
                        UiHelper.logEvent(appState.getFirebaseAnalytics(context), "tutorial_goto_setting_permission");
                        prefs.setOverlayAccessEvent(context, true);
                    }
                    // Remote FreeTrial event.
                    else if ((!prefs.getFirstActivateEvent(context)) && (appState.remoteFreeTrial) && (!prefs.getOverlayAccessEvent(context)))
                    {
                        UiHelper.logEvent(appState.getFirebaseAnalytics(context), "remote_freetrial_goto_setting_permission");
                        prefs.setOverlayAccessEvent(context, true);
                    }
                    // Minute FreeTrial event.
                    else if ((!prefs.getFirstActivateEvent(context)) && (appState.minuteFreeTrial) && (!prefs.getOverlayAccessEvent(context)))
                    {
                        UiHelper.logEvent(appState.getFirebaseAnalytics(context), "minute_freetrial_goto_setting_permission");
                        prefs.setOverlayAccessEvent(context, true);
                    }
                    // App FreeTrial event.
                    else if ((!prefs.getFirstActivateEvent(context)) && (appState.appFreeTrial) && (!prefs.getOverlayAccessEvent(context)))
                    {
                        UiHelper.logEvent(appState.getFirebaseAnalytics(context), "app_freetrial_goto_setting_permission");
                        prefs.setOverlayAccessEvent(context, true);
                    }
                    // Theme FreeTrial event.
                    else if ((!prefs.getFirstActivateEvent(context)) && (appState.themeFreeTrial) && (!prefs.getOverlayAccessEvent(context)))
                    {
                        UiHelper.logEvent(appState.getFirebaseAnalytics(context), "theme_freetrial_goto_setting_permission");
                        prefs.setOverlayAccessEvent(context, true);
                    }
                    // Freq FreeTrial event.
                    else if ((!prefs.getFirstActivateEvent(context)) && (appState.freqFreeTrial) && (!prefs.getOverlayAccessEvent(context)))
                    {
                        UiHelper.logEvent(appState.getFirebaseAnalytics(context), "freq_freetrial_goto_setting_permission");
                        prefs.setOverlayAccessEvent(context, true);
                    }

                    // Unlike the no-thanks branch, this one does not call dismiss(); it records
                    // that the permission was requested and sets the app-background pref as the
                    // user leaves for settings.
                    appState.permissionRequested = true;
                    prefs.setAppBackground(context, true);
                    appState.helpVisible = false;
                    break;
                case R.id.btn_no_ty:
                    appState.helpVisible = false;
                    dismiss();
                    break;
            }
        }
    }
}
