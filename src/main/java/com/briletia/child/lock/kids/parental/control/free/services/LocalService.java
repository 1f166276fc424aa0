/*
 * Polls once a second, starting after one second, to see whether usage stats for the last minute
 * can be read. queryUsageStats returns an empty list while the app lacks usage access. The first
 * non-empty result stops the polling, sets the service-call flag in settings and opens
 * MainActivity.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.billing.lock.PrefsStore;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalService extends Service {

    public TimerTask checkTask;
    public PrefsStore settings;
    /**
     * Runs checkTask. It is cancelled from inside the task on success and again in onDestroy.
     */
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new PrefsStore();
        timer = new Timer();
        checkTask = new TimerTask() {
            @Override
            public void run() {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) getApplicationContext().getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> stats = null;
                Date nowDate = new Date();
                // Daily buckets overlapping the last 60,000 ms.
                stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, nowDate.getTime() - 1000 * 60, nowDate.getTime());
                if ((stats != null) && !stats.isEmpty()) {
                    // Cancelling both stops further runs, so MainActivity is opened once.
                    timer.cancel();
                    checkTask.cancel();
                    settings.setServiceCall(getApplicationContext(), true);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        };
        timer.scheduleAtFixedRate(checkTask, /*delay*/1000, /*period*/1000);
    }

    @Override
    public void onDestroy() {
        // Stops polling if the service ends before usage access was found.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so this service can only be started, not bound.
        return null;
    }
}
