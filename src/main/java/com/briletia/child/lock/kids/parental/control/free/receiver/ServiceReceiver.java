/*
 * Acts as a watchdog for KidslockAppservices. Each run scans the running services for that class
 * name, and if it is absent while "timeron" or "allow_background" is true, it schedules the
 * service to start about 100 ms later through AlarmManager. When either flag is true and
 * ScreenOnReceiver.screenOn is set, it also schedules itself again 500 ms later. This forms a
 * repeating loop that ends once both flags are false or the screen goes off, and
 * ScreenOnReceiver's broadcast resumes it after screen-on.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.Iterator;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isServiceRunning = false;
        ActivityManager manager2 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The scan stops at the first class name that matches without regard to case; with no
        // match isServiceRunning stays false.
        Iterator it = manager2.getRunningServices(Integer.MAX_VALUE).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if ("com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices".equalsIgnoreCase(((ActivityManager.RunningServiceInfo) it.next()).service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        // Restart the lock service if it is not running while the timer or background mode is enabled.
        if (!isServiceRunning) {
            SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            boolean isTimeron = false;
            if (preferences.contains("timeron")) {
                isTimeron = preferences.getBoolean("timeron", false);
            }
            boolean isBackground = false;
            // allow_background is read only when timeron is false, since either flag alone is
            // enough to restart the service.
            if (!isTimeron) {
                SharedPreferences preferences2 = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                if (preferences2.contains("allow_background")) {
                    isBackground = preferences2.getBoolean("allow_background", false);
                }
            }
            if (isTimeron || isBackground) {
                Intent mServiceIntent = new Intent(context, KidslockAppservices.class);
                // On Android O and later getForegroundService lets the alarm start the service in
                // the foreground. Both branches use request code 123456 with FLAG_CANCEL_CURRENT,
                // which replaces any earlier pending start.
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? PendingIntent.getForegroundService(context, 123456, mServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                        : PendingIntent.getService(context, 123456, mServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            }
        }
        SharedPreferences preferences3 = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        boolean isTimeron1 = false;
        if (preferences3.contains("timeron")) {
            isTimeron1 = preferences3.getBoolean("timeron", false);
        }
        // The flags are read again after the restart step; when both are false or missing, the
        // method returns here and the loop is not rescheduled.
        if (!isTimeron1) {
            SharedPreferences preferences4 = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            boolean isBackground = false;
            if (preferences4.contains("allow_background")) {
                isBackground = preferences4.getBoolean("allow_background", false);
            }
            if (!isBackground) {
                return;
            }
        }
        // While the screen is on, schedule this receiver again so the check repeats.
        if (ScreenOnReceiver.screenOn) {
            PendingIntent ser_alarmIntent = PendingIntent.getBroadcast(context, 123456, new Intent(context, ServiceReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager2.set(AlarmManager.RTC, System.currentTimeMillis() + 500, ser_alarmIntent);
        }
    }
}
