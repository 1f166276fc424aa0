/*
 * Trampoline activity that clears all of the app's notifications and then either closes the app or
 * reopens it at the splash screen, finishing itself in every path. If the Timerenable preference
 * is true, it starts ExitActivity in a cleared task. Otherwise it restarts SplashActivity in a
 * cleared task, but only when the app is not already in the foreground. On Android 7.0 and later
 * the foreground state comes from KidslockApp.inForeground, and on older versions from the
 * running-process list.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;

import java.util.List;

public class NotificationBarDisableActivity extends Activity {

    public NotificationBarDisableActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears only the notifications this app has posted.
        manager.cancelAll();
        boolean pauseFlag = false;

        // Reads the MyPreferences file by name; a missing Timerenable key counts as false.
        SharedPreferences prefss = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        if (prefss.contains("Timerenable")) {
            pauseFlag = prefss.getBoolean("Timerenable", false);

        }
        if (pauseFlag) {
            Intent exitIntent = new Intent(NotificationBarDisableActivity.this, ExitActivity.class);
            // CLEAR_TASK together with NEW_TASK discards the existing task first, so
            // ExitActivity's finishAndRemoveTask then closes the app's task.
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // finish only marks this activity for closing, so the following startActivity still
            // launches.
            finish();
            startActivity(exitIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!KidslockApp.inForeground) {
                    Intent startIn = new Intent(NotificationBarDisableActivity.this, SplashActivity.class);
                    startIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(startIn);
                } else {
                    // When the app is already in the foreground, nothing is relaunched and the
                    // current screen stays.
                    finish();
                }

            } else {
                // Before Android 7.0, the app counts as foreground only if a running process with
                // this package's name has IMPORTANCE_FOREGROUND.
                boolean isAppOnForeground = false;
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            if (appProcess.processName.equals(getPackageName())) {
                                isAppOnForeground = true;
                                break;
                            }
                        }
                    }
                }
                if (!isAppOnForeground) {
                    Intent startIn = new Intent(NotificationBarDisableActivity.this, SplashActivity.class);
                    startIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(startIn);
                } else {
                    finish();

                }
            }

        }


    }






}
