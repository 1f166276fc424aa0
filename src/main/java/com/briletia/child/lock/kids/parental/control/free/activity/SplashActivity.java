/*
 * Serves as the start screen. It resets per-session state and then either runs the first-time
 * tutorial or starts the normal start-up tasks. onCreate drops a duplicate launcher instance,
 * increments launch counters written directly to the "MyPreferences" file, clears several session
 * flags in PrefsStore, runs a one-time check of the subscription ticket, and resets fields on the
 * FingerprintHelper and AppFlags singletons. onStart branches on getHelpShow: when it is false, it
 * loads installed apps and shows the "help" tutorial dialog; otherwise it enables analytics and
 * SDK logging and runs AdvertisingIdTask and AppLoadTask. openMainActivity stores the advertising
 * id it receives and replaces this screen with MainActivity.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.dialogs.TutorialDialogFragment;
import app.billing.lock.PrefsStore;
import app.billing.lock.AppFlags;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.RemoteConfigManager;
import app.billing.lock.InstalledAppsLoader;
import app.billing.lock.AppLoadTask;
import app.lock.callbacks.AdvertisingIdTask;

public class SplashActivity extends AppCompatActivity {
    public InstalledAppsLoader initTask;
    public PrefsStore prefs;
    public AppLoadTask syncTask;
    public FirebaseAnalytics analytics;
    /**
     * Remote config singleton, fetched when the activity is created.
     */
    public RemoteConfigManager appConfig = RemoteConfigManager.getInstance();

    @Override
    public void onBackPressed() {
        // Back closes the task only while getHelpShow is false, which is the case in which onStart
        // shows the tutorial; otherwise back does nothing here.
        if (!prefs.getHelpShow(SplashActivity.this))
            finishAndRemoveTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1.0; //0.85 small size, 1 normal size, 1,15 big etc
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getResources().updateConfiguration(configuration, metrics);
        setContentView(R.layout.activity_spalsh);
        // A launcher start that lands on top of an existing task is closed at once. Calling finish
        // inside onCreate makes the system skip onStart, so the `prefs` left unset by this early
        // return is never read there.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
        prefs = new PrefsStore();
        // Increments the launch count after permission only when getUsageAccess reports true; a
        // stored value of 2 becomes 3.
        if (prefs.getUsageAccess(this)) {
            int launchcount = prefs.getAppLaunchAfterPerm(this);
            launchcount = launchcount + 1;
            SharedPreferences.Editor preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
            preferences.putInt("APPLAUNCHAFTERPERM", launchcount);
            preferences.apply();

        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (prefs.getHelpMainScreen(SplashActivity.this)) {
            prefs.setRateUsShow(this, false);
        }
        // These session flags are reset to false on every start of this screen.
        prefs.setVideoAdFinish(SplashActivity.this, false);
        prefs.setChildTimeActive(this, false);
        prefs.setShowTimeDialog(SplashActivity.this, false);
        prefs.setSubDialogShow(SplashActivity.this, false);
        prefs.setTransActivityShow(SplashActivity.this, false);
        prefs.setRemoteShow(SplashActivity.this, false);
        prefs.setTimerEnable(SplashActivity.this, false);
        // Counts every launch that reaches this point, whatever the permission state.
        int launchcount = prefs.getAppLaunchCount(this);
        launchcount = launchcount + 1;
        SharedPreferences.Editor preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
        preferences.putInt("applaunchcount", launchcount);
        preferences.apply();
        boolean isUpdated;
        // The check runs only until "clearticket" is stored as true. A fresh install stores it at
        // once. An updated install stores it only when the version code is 5, so any other updated
        // build repeats the check on each launch.
        if (!prefs.getClearUserTicket(SplashActivity.this)) {
            try {
                // An install counts as updated when its first install time and its last update
                // time differ.
                isUpdated = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime !=
                        getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isUpdated = false;
            }

            if (isUpdated) {
                try {
                    if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode == 5) {
                        prefs.setSubscriptionTicket(this, "ab");
                        SharedPreferences.Editor preferences_clearticket = getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                        preferences_clearticket.putBoolean("clearticket", true);
                        preferences_clearticket.apply();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                SharedPreferences.Editor preferences_clearticket = getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                preferences_clearticket.putBoolean("clearticket", true);
                preferences_clearticket.apply();
            }
        }


        // Resets the shared singletons so that flags from an earlier session in the same process
        // do not carry over.
        FingerprintHelper.getInstance().active = false;
        AppFlags appFlags = AppFlags.getInstance();
        appFlags.isActive = false;
        appFlags.percent = 100;
        appFlags.isPending = false;
        appFlags.isHandled = false;
        // Repeats the same resets and also clears isStarted and counter.
        AppFlags appFlags1 = AppFlags.getInstance();
        appFlags1.isStarted = false;
        appFlags1.counter = 0;
        appFlags1.isActive = false;
        appFlags1.percent = 100;
        appFlags1.isPending = false;
        appFlags1.isHandled = false;

        // userLiked is only ever set to true here, never cleared.
        if(prefs.getUserLikedInLikeUs(SplashActivity.this))
        {
            appFlags1.userLiked = true;
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStart() {
        super.onStart();

        AppFlags.isStopped = false;
        FingerprintHelper.getInstance().retryCount = 0;
        // The fingerprint helper keeps a reference to this activity.
        FingerprintHelper.getInstance().activity = SplashActivity.this;
        if (!prefs.getHelpShow(this)) {
            // The null check keeps a repeated onStart from running a second loader on the same
            // activity instance.
            if (initTask == null) {
                initTask = new InstalledAppsLoader(this);
                initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Looking up the "help" tag keeps a restart from stacking a second tutorial dialog
            // over one that is still shown.
            if (getSupportFragmentManager().findFragmentByTag("help") == null) {
                DialogFragment utilsTutorialDialogFragement = new TutorialDialogFragment();
                utilsTutorialDialogFragement.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                utilsTutorialDialogFragement.show(getSupportFragmentManager(), "help");
            }
        } else {
            // Analytics, the advertising id lookup and SDK logging are enabled only after
            // getHelpShow reports true.
            analytics = FirebaseAnalytics.getInstance(SplashActivity.this);
            analytics.setAnalyticsCollectionEnabled(true);
            new AdvertisingIdTask(this).execute();
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            syncTask = new AppLoadTask(SplashActivity.this);
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void openMainActivity(String advertisingId) {
        // `prefs` is still null if onCreate returned early, so it is created here before the id is
        // stored.
        if (prefs == null) {
            prefs = new PrefsStore();
        }
        prefs.setAdvertisingId(SplashActivity.this, advertisingId);
        Intent mainIntent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TOP clears any activities above an existing MainActivity. finish
        // then takes the splash screen off the back stack.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();

    }

}
