/*
 * Each FCM message that carries a data payload enqueues a one-off MyWorker run and posts a
 * notification built from the data keys "title" and "body". The notification has OK and Cancel
 * actions. OK, and a tap on the body, fire an implicit activity intent carrying showhelp=yes,
 * while Cancel opens ExitActivity. On Android O and later, a low-importance channel whose id is
 * the app name string is created before posting. A token refresh calls handleNewToken.
 */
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

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.ExitActivity;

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
            // Work is enqueued whenever the data map is non-empty, even if it lacks a title or
            // body.
            if (remoteMessage.getData().size() > 0)
            {
                WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(MyWorker.class).build());
            }


        // If "title" or "body" is missing, get returns null and toString throws. The catch logs
        // this and no notification is shown, but the work enqueued above still runs.
        try {
            if (remoteMessage.getData().size() > 0)
                showNotification(remoteMessage.getData().get("title").toString(),remoteMessage.getData().get("body").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        remoteMessage.getNotification();

    }

    @Override
    public void onNewToken(String s) {

        handleNewToken();


    }

    public final void handleNewToken()
    {
    }

    public final void showNotification(String title,String message)
    {
        try
        {
            // This intent names only an action, so it resolves to whichever activity declares that
            // action in its intent filter.
            Intent mMainActivityIntent = new Intent("com.pushnotification.open.activity.user.click.new");
            mMainActivityIntent.putExtra("showhelp", "yes");
            Intent mResultIntent = new Intent(this, ExitActivity.class);
            mMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both pending intents use request code 0, but their intents differ in action and
            // component, so neither replaces the other. ONE_SHOT lets the OK intent fire only
            // once, and CANCEL_CURRENT replaces any earlier Cancel intent.
            PendingIntent mOkayPendingIntent = PendingIntent.getActivity(this,0,mMainActivityIntent, PendingIntent.FLAG_ONE_SHOT);
            PendingIntent mCancelPendingIntent = PendingIntent.getActivity(this,0,mResultIntent,PendingIntent.FLAG_CANCEL_CURRENT);
            String CHANNEL_ID = getApplicationContext().getResources().getString(R.string.app_name);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,CHANNEL_ID);
            mBuilder.setSmallIcon(R.drawable.notification_icon);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(alarmSound);
            mBuilder.setPriority(3);
            mBuilder.addAction(R.drawable.notification_icon,
                    getApplicationContext().getResources().getString(R.string.ok),mOkayPendingIntent);
            mBuilder.addAction(R.drawable.notification_icon,
                    getApplicationContext().getResources().getString(R.string.cancel),mCancelPendingIntent);
            mBuilder.setContentIntent(mOkayPendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels are required from O onward. Creating the channel again with an existing id
            // leaves that channel's importance and light settings as the system already holds
            // them.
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

                // The fixed id 0 makes each new message replace the previous notification instead
                // of stacking.
                mNotificationManager.notify(0, mBuilder.build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
