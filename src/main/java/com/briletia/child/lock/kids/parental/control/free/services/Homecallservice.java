/*
 * Runs as a foreground service that polls every 100 ms on a single scheduler thread. Each tick
 * finds the app with the latest last-used time in the past hour and sends the user to the home
 * screen when that app is in the stored installed-apps list and is not this app, the Google search
 * app or the recorded previous app. onCreate posts the ongoing notification with id 10,
 * onStartCommand replaces the scheduler and starts the polling task, and onDestroy cancels the
 * notification and shuts the scheduler down. The task stops the service when the timer is disabled
 * or "stopmainservice" is false.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.PrefsStore;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Homecallservice extends Service {

    /**
     * Created in onStartCommand and shut down on the next start command and in onDestroy; the
     * periodic task runs on its thread, not the main thread.
     */
    public ScheduledExecutorService scheduler;
    public PrefsStore appHelper = new PrefsStore();
    public Context appContext;
    public UsageStatsManager usageStatsManager;
    public List<UsageStats> usageStatsList;
    /**
     * Reset to empty on each tick before the lookup; if no usage stats come back it stays empty.
     */
    public String foregroundPackage = "";

    public NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android O and later; the builder below names channel-01, which
        // NotificationCompat ignores on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Default", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        RemoteViews nv1 = new RemoteViews(getPackageName(), R.layout.notification_layout);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "channel-01");

        builder.setSmallIcon(R.drawable.notification_icon);
        String title = getApplicationContext().getResources().getString(R.string.app_name);
        builder.setContentTitle(title);
        String small_text = getApplicationContext().getResources().getString(R.string.screen_lock);
        builder.setContentText(small_text);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(null);
        bigText.bigText(null);
        builder.setStyle(bigText);
        builder.setCustomContentView(nv1);
        builder.setCustomBigContentView(nv1);
        // Calling startForeground here, before any start command is handled, puts the service in
        // the foreground with notification id 10, the same id onDestroy cancels.
        startForeground(10, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager.cancel(10);

        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        // Each start command shuts down the previous executor, then creates a new one and replaces
        // the field. The latest one is shut down in onDestroy.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Every 100 ms, check the most recently used app and send the user home if it is restricted.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    @Override
                    public void run() {
                        // Checked first on each tick; once the timer is disabled the service
                        // stops, and onDestroy shuts down this scheduler.
                        if (!appHelper.getTimerEnable(getApplicationContext())) {
                            stopSelf();
                        } else {
                            SharedPreferences preferences = appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                            boolean stopMainService = false;
                            if (preferences.contains("stopmainservice")) {
                                stopMainService = preferences.getBoolean("stopmainservice", false);
                            }
                            if (stopMainService) {
                                appContext = getApplicationContext();
                                usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                                long time = System.currentTimeMillis();
                                // The window is the last hour: for a current time T the query
                                // spans T minus 3,600,000 ms up to T.
                                usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 3600, time);
                                foregroundPackage = "";
                                if (usageStatsList != null) {
                                    // Keying by last-used time sorts the stats so lastKey gives
                                    // the most recent app; entries with equal times overwrite each
                                    // other, keeping the one later in the list.
                                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                                    for (UsageStats usageStats : usageStatsList) {
                                        mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                                    }
                                    if (!mySortedMap.isEmpty()) {
                                        foregroundPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                                    }
                                }
                                boolean AppToRestriced = false;
                                // Example: if foregroundPackage is a listed game and the previous
                                // app is "ab", all four tests pass and the game is restricted; if
                                // the previous app equals the game, it is let through.
                                if (!foregroundPackage.equalsIgnoreCase("com.briletia.child.lock.kids.parental.control.free") &&
                                        !foregroundPackage.equalsIgnoreCase("com.google.android.googlequicksearchbox") &&
                                        appHelper.getInstalledApps(appContext).contains(foregroundPackage) &&
                                        !appHelper.getPreviousApp(appContext).equalsIgnoreCase(foregroundPackage)) {
                                    AppToRestriced = true;
                                } else {
                                    // When the foreground app is not restricted and differs from
                                    // the previous app, the previous app is reset to "ab". A
                                    // package let through earlier is then checked again the next
                                    // time it comes to the front.
                                    if (!appHelper.getPreviousApp(appContext).equalsIgnoreCase(foregroundPackage))
                                        appHelper.setPreviousApp(appContext, "ab");
                                }
                                if (AppToRestriced) {
                                    // No home intent is sent while the recorded running app is
                                    // this app or the package installer's uninstall screen.
                                    if (!(appHelper.getRunningApp(appContext).equalsIgnoreCase("com.briletia.child.lock.kids.parental.control.free") || appHelper.getRunningApp(appContext).equalsIgnoreCase("com.android.packageinstaller.UninstallerActivity"))) {
                                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                                        startMain.addCategory(Intent.CATEGORY_HOME);
                                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(startMain);
                                    }
                                }
                            } else {
                                stopForeground(true);
                                stopSelf();
                            }
                        }
                    }
                }, 0, 100, TimeUnit.MILLISECONDS);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts polling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
