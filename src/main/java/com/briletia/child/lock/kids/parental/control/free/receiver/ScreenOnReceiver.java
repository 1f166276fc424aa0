/*
 * Reacts to screen-off and screen-on broadcasts. On screen off it records the state, stops
 * MainService if the activity manager lists it as running, and sets "sleepmodeactive" when the
 * timer is on. On screen on it restarts MainService only if this receiver stopped it, clears
 * "sleepmodeactive", and broadcasts to ServiceReceiver. The static flags carry state between
 * separate broadcast deliveries.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import app.common.UiHelper;
import app.billing.lock.PrefsStore;

public class ScreenOnReceiver extends BroadcastReceiver {
    /**
     * ServiceReceiver reads this to decide whether to reschedule its repeating check; it stays
     * true until the first screen-off reaches this process.
     */
    public static boolean screenOn = true;
    public PrefsStore sleepmodeHelper;
    /**
     * Set only when this receiver stopped MainService, so screen-on restarts a service it stopped
     * rather than one that was never running.
     */
    public static boolean mainServiceStopped = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        sleepmodeHelper = new PrefsStore();
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            screenOn = false;
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MainService.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    break;
                }
            }
            // Stop the main service while the screen is off; it is restarted on SCREEN_ON.
            if (isServiceRunning) {
                mainServiceStopped = true;
                Intent backgrounIntent = new Intent(context, MainService.class);
                context.stopService(backgrounIntent);
            }
            if (sleepmodeHelper.getTimerOn(context)) {
                UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "sleepmodeactive", true);
            }
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            screenOn = true;
            if (mainServiceStopped) {
                mainServiceStopped = false;
                Intent mainServiceIntent = new Intent(context, MainService.class);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(mainServiceIntent);
                } else {
                    context.startService(mainServiceIntent);
                }
            }
            if (sleepmodeHelper.getTimerOn(context)) {
                UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "sleepmodeactive", false);
            }
            // This explicit broadcast resumes ServiceReceiver's check loop, which does not
            // reschedule itself while screenOn is false.
            context.sendBroadcast(new Intent(context, ServiceReceiver.class));
        }
    }
}
