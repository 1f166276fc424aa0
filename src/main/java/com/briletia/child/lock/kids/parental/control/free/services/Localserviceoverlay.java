/*
 * Polls once a second, starting one second after the service is created, whether the app may draw
 * overlays. The first time it may, polling stops, PrefsStore records that the service call
 * happened, and MainActivity is started in a fresh task with an extra that marks the launch.
 * Clients can bind, but LocalBinder adds no members. onDestroy cancels the timer, so polling also
 * stops if the service ends before the permission is granted.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import app.billing.lock.PrefsStore;

import java.util.Timer;
import java.util.TimerTask;

public class Localserviceoverlay extends Service
{
    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    public TimerTask timerTask;
    public Timer timer;

    public PrefsStore preferences = new PrefsStore();

    public class LocalBinder extends Binder
    {

    }

    @Override
    public IBinder onBind(Intent intent)
    {

        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        final Handler handler = new Handler(Looper.getMainLooper());

        //declare the timer
        timer = new Timer();
        //set the schedule function and rate
        timer.scheduleAtFixedRate(timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // This runs on the Timer's own background thread, not the main thread.
                Context applicationContext = getApplicationContext();
                boolean canDraw= Settings.canDrawOverlays(applicationContext);
                if (canDraw)
                {
                    // Both timer and task are cancelled before the launch, so the activity starts
                    // only once; otherwise the next tick would start it again.
                    timer.cancel();
                    timerTask.cancel();
                    preferences.setServiceCall(getApplicationContext(), true);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK is required to start an activity from a service context, and
                    // CLEAR_TASK removes any activities already in that task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("Localserviceoverlay", "overlay");
                    startActivity(i);
                }
            }

        }, 1000,1000);
    }

    @Override
    public void onDestroy()
    {
        // The timer is null only if onCreate never ran.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }



}
