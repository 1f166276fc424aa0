/*
 * Builds RemoteMessage objects from Bundles, passes them straight to
 * MyFirebaseMessagingService.onMessageReceived, and checks the notifications posted and the
 * MyWorker work recorded. setUp installs a WorkManagerImpl delegate whose executors run each task
 * on the calling thread, so work the service enqueues has finished before myWork() queries it.
 * tearDown closes that database and clears the delegate so that the next test starts with a fresh
 * one.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A push message reaching the app's FCM service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Real androidx.work with inline executors and a fresh in-memory database per test (what
        // work-testing's init helper sets up; WorkManager.initialize's file database refuses the
        // main thread and would outlive the test).
        Configuration config = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager.getInstance and WorkManagerImpl.getInstance return this
        // instance until tearDown clears it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(service.getApplicationContext(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        // The database is reached through the delegate, so it must be closed before the delegate
        // is set to null.
        WorkManagerImpl.getInstance(service).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }

    private List<WorkInfo> myWork() throws Exception {
        // Runs pending main-looper tasks first; work is then looked up by the worker's class name,
        // which WorkManager adds as a tag to every request for that worker.
        shadowOf(Looper.getMainLooper()).idle();
        return WorkManager.getInstance(service).getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    private NotificationManager notifications() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A data message posts a notification with its title and body and runs MyWorker. */
    @Test
    public void dataMessagePostsNotificationAndEnqueuesWorker() throws Exception {
        Bundle bundle = new Bundle();
        // RemoteMessage leaves "from" out of its data map, so only title and body reach the
        // service as data.
        bundle.putString("from", "/topics/" + service.getPackageName());
        bundle.putString("title", "New tips");
        bundle.putString("body", "See what is new in Kids Lock");
        service.onMessageReceived(new RemoteMessage(bundle));

        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New tips", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See what is new in Kids Lock", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, posted.get(0).actions.length);
        List<WorkInfo> work = myWork();
        assertEquals(1, work.size());
        // The inline executors ran the worker while it was being enqueued, so its state is already
        // SUCCEEDED rather than ENQUEUED.
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
    }

    /** A notification-only message carries no data: nothing is posted, no work is enqueued. */
    @Test
    public void messageWithoutDataDoesNothing() throws Exception {
        Bundle bundle = new Bundle();
        // Keys under gcm.n. and gcm.notification. are notification fields that RemoteMessage
        // leaves out of getData(), so the data map is empty.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Shown by the system");
        service.onMessageReceived(new RemoteMessage(bundle));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(myWork().isEmpty());
    }
}
