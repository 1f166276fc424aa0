/*
 * Checks whether the current time lies inside the subscription window stored in preferences and
 * updates the owner's subscription flags. It fetches the time URL from prefs with a blocking HTTP
 * GET. A 200 answer is parsed by the owner's parseServerDate; any other status falls back to the
 * device clock. Both paths parse start and end with one pattern. Inside the window they set five
 * flags and refresh the home screen; outside it they post showSubscriptionExpired. The parsed
 * times are stored in the fields of the shared SettingsSyncTask.
 */
package app.dialogs;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.lock.ui.HomeFragment;
import org.apache.http.util.EntityUtils;

public class ExpiryCheckTask implements Runnable {
    public final ParentActivity.SettingsSyncTask task;

    public ExpiryCheckTask(ParentActivity.SettingsSyncTask settingsSyncTask) {
        this.task = settingsSyncTask;
    }

    public void run() {
        try {
            org.apache.http.HttpResponse execute = new org.apache.http.impl.client.DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(task.owner.prefs.getTimeUrl(task.owner.context)));
            if (execute.getStatusLine().getStatusCode() == 200) {
                this.task.currentTime = this.task.owner.parseServerDate(EntityUtils.toString(execute.getEntity(), "UTF-8"));
                this.task.startTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.task.owner.prefs.getSubStartDate(this.task.owner.context));
                this.task.endTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.task.owner.prefs.getSubEndDate(this.task.owner.context));
                // Both bounds are inclusive: a current time equal to the start or the end still
                // counts as inside the window.
                if (this.task.currentTime.compareTo(this.task.startTime) >= 0 && this.task.currentTime.compareTo(this.task.endTime) <= 0) {
                    this.task.owner.prefs.setDateBetween(this.task.owner.context, true);
                    this.task.owner.prefs.setScbscription(this.task.owner.context, true);
                    this.task.owner.prefs.setOneTimeVideoUse(this.task.owner.context, true);
                    this.task.owner.prefs.setSubscriptionValid(this.task.owner.context, true);
                    this.task.owner.prefs.setDeviceHaveSubscription(this.task.owner.context, true);
                    try {
                        // Any exception from the refresh is caught and printed, and the flags
                        // already written stay set.
                        HomeFragment.getHomeInstance().refreshSubscriptionState();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    // Posted to the main looper, so the owner's expiry handling runs on the main
                    // thread whichever thread runs this task.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            task.owner.showSubscriptionExpired();
                        }
                    });
                }
            } else {
                // No valid server answer: fall back to the device clock
                execute.getEntity().getContent().close();
                // Formatting the device time and parsing it back with the seconds pattern drops
                // the milliseconds. The comparison then works at the same whole-second precision
                // as the stored dates.
                this.task.currentTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
                this.task.startTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.task.owner.prefs.getSubStartDate(this.task.owner.context));
                this.task.endTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(this.task.owner.prefs.getSubEndDate(this.task.owner.context));
                if (this.task.currentTime.compareTo(this.task.startTime) >= 0 && this.task.currentTime.compareTo(this.task.endTime) <= 0) {
                    this.task.owner.prefs.setDateBetween(this.task.owner.context, true);
                    this.task.owner.prefs.setScbscription(this.task.owner.context, true);
                    this.task.owner.prefs.setOneTimeVideoUse(this.task.owner.context, true);
                    this.task.owner.prefs.setSubscriptionValid(this.task.owner.context, true);
                    this.task.owner.prefs.setDeviceHaveSubscription(this.task.owner.context, true);
                    try {
                        HomeFragment.getHomeInstance().refreshSubscriptionState();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            task.owner.showSubscriptionExpired();
                        }
                    });
                }
            }
        } catch (Exception e3) {
            try {
                e3.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }
}
