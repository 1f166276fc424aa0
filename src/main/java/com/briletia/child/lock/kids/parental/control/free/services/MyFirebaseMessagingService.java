package com.briletia.child.lock.kids.parental.control.free.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import b.c0.j;
import b.c0.r.f_2;
import b.c0.r.i_2;
import b.i.b.l;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.ExitActivity;

import d.f.e.q.s;

import java.util.Collections;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
            if (remoteMessage.u().size() > 0)
            {
                j worker = new j.a_2(MyWorker.class).a();
                i_2 workManager = i_2.b();
                if (workManager == null) {
                    throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
                }
                List list = Collections.singletonList(worker);
                if (list.isEmpty()) {
                    throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
                }
                new f_2(workManager, list).a();
            }


        try {
            if (remoteMessage.u().size() > 0)
                showNotification(remoteMessage.u().get("title").toString(),remoteMessage.u().get("body").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (remoteMessage.c == null && s.l(remoteMessage.a)) {
            remoteMessage.c = new RemoteMessage.b_2(new s(remoteMessage.a), null);

        }

    }

    @Override
    public void g(String s) {

        handleNewToken();


    }

    public final void handleNewToken()
    {
    }

    public final void showNotification(String title,String message)
    {
        try
        {
            Intent mMainActivityIntent = new Intent("com.pushnotification.open.activity.user.click.new");
            mMainActivityIntent.putExtra("showhelp", "yes");
            Intent mResultIntent = new Intent(this, ExitActivity.class);
            mMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent mOkayPendingIntent = PendingIntent.getActivity(this,0,mMainActivityIntent, PendingIntent.FLAG_ONE_SHOT);
            PendingIntent mCancelPendingIntent = PendingIntent.getActivity(this,0,mResultIntent,PendingIntent.FLAG_CANCEL_CURRENT);
            String CHANNEL_ID = getApplicationContext().getResources().getString(R.string.app_name);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            l mBuilder = new l(this,CHANNEL_ID);
            mBuilder.t.icon = R.drawable.notification_icon;
            mBuilder.f(message);
            mBuilder.e(title);
            mBuilder.d(true);
            mBuilder.h(alarmSound);
            mBuilder.i = 3;
            mBuilder.a(R.drawable.notification_icon,
                    getApplicationContext().getResources().getString(R.string.ok),mOkayPendingIntent);
            mBuilder.a(R.drawable.notification_icon,
                    getApplicationContext().getResources().getString(R.string.cancel),mCancelPendingIntent);
            mBuilder.f = mOkayPendingIntent;

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID, getApplicationContext().getResources().getString(R.string.app),importance);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(mChannel);

            }

                mNotificationManager.notify(0, mBuilder.b());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
