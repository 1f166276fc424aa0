/*
 * Starts the lock service KidslockAppservices when a broadcast arrives, but only if the
 * "allow_background" preference in "MyPreferences" is true. On a boot-completed broadcast it first
 * calls BootHelper.resetOnBoot. On Android O and later the service is started as a foreground
 * service, and on earlier versions with a plain start.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import app.core.boot.BootHelper;

public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions skip the reset but still fall through to the service start below.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            BootHelper.resetOnBoot(context);
        }
        Intent serviceIntent1 = new Intent(context, KidslockAppservices.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            boolean isTimeron = false;
            // A missing key and a stored false both leave the flag false, so the service starts
            // only when the key was saved as true.
            if (preferences.contains("allow_background")) {
                isTimeron = preferences.getBoolean("allow_background", false);
            }
            if (isTimeron) {
                context.startForegroundService(serviceIntent1);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            boolean isTimeron = false;
            if (preferences.contains("allow_background")) {
                isTimeron = preferences.getBoolean("allow_background", false);
            }
            if (isTimeron) {
                context.startService(serviceIntent1);
            }
        }
    }
}
