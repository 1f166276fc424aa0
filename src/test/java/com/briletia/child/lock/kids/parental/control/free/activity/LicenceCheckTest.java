/*
 * Exercises the licence check MainActivity runs on start, online and offline, against rows saved
 * with a DynamoDB mapper. setUp turns on automatic time and stores this device's advertising ID.
 * It also builds the mapper and makes AsyncTasks run their background work inline. Each test saves
 * rows or preferences and points the app's connectivity probe at a listening or a closed loopback
 * port. It then launches MainActivity one or more times. Finally it checks PrefsStore flags, the
 * subscription ticket and the JobScheduler's pending re-check. tearDown destroys every launched
 * activity and resets the statics, the AsyncTask executor, the probe port, the billing test state
 * and the mapper's static TABLES map.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.models.nosql.HLTrialTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.billingclient.api.BillingClient;
import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import com.briletia.child.lock.kids.parental.control.free.services.MyJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.dialogs.SubscriptionDialog;
import app.lock.ui.HomeFragment;

/**
 * The start-up licence check (MainActivity.onStart -> billing finds no purchase ->
 * SubscriptionCheckTask -> verifySubscriptionStatus) against rows in the DynamoDB stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    /**
     * One day in milliseconds, 86,400,000; date(30 * DAY) is thirty days from now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Device and trial rows are saved under this ID, the same value setUp stores as
     * "advertizingid".
     */
    private static final String ADV_ID = "adv-this-device";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();
    private final SharedPreferences store = app.getSharedPreferences("MyPreferences", 0);
    /**
     * Each launch adds its controller here, so tearDown can destroy all of them, including the
     * several launches in one test.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private final int savedPort = KidslockApp.probePort;
    /**
     * Set only by goOnline; closing it in tearDown also ends the acceptor thread.
     */
    private ServerSocket probe;
    private DynamoDBMapper mapper;

    @Before
    public void setUp() {
        Settings.Global.putString(app.getContentResolver(), Settings.Global.AUTO_TIME, "1");
        store.edit().putString("advertizingid", ADV_ID).apply();
        mapper = DynamoDBMapper.builder()
                .dynamoDBClient(new AmazonDynamoDBClient(AWSMobileClient.getInstance().getCredentialsProvider()))
                .build();
        // The check's AsyncTask runs its background part at once, in order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
        // FingerprintHelper is a singleton, so these references would otherwise still point at a
        // destroyed activity in the next test.
        FingerprintHelper.getInstance().activity = null;
        FingerprintHelper.getInstance().lockPin = null;
        FingerprintHelper.getInstance().dialogOpen = false;
        HomeFragment.homeInstance = null;
        // Passing null puts back the default AsyncTask executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        KidslockApp.probePort = savedPort;
        if (probe != null) probe.close();
        BillingClient.resetTestState();
        // Saved rows live in this private static map; clearing it keeps each test's rows to
        // itself.
        Field field = DynamoDBMapper.class.getDeclaredField("TABLES");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /** This device's row points at a shared subscription still in its dates: all unlocks, the re-check is scheduled. */
    @Test
    public void aSharedSubscriptionInItsDatesUnlocks() throws IOException {
        goOnline();
        // Starts a day ago and ends thirty days ahead, so the current time lies inside the window.
        String start = date(-DAY), end = date(30 * DAY);
        saveSharedSubscription("GPA12345", start, end);

        launch();

        assertTrue(prefs.getScbscription(app));
        assertTrue(prefs.getDeviceHaveSubscription(app));
        // Ticket fields: start, end, subscription ID and the shared count, which is set as the
        // double 2.0 and appears as "2.0".
        assertEquals(start + "*" + end + "*GPA12345*2.0", prefs.getSubscriptionTicket(app));
        // Exactly one pending job: the re-check scheduled after a valid subscription.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    /** The shared subscription ran out: it is marked ended, nothing unlocks, the re-check is cancelled. */
    @Test
    public void aSharedSubscriptionPastItsEndIsMarkedEnded() throws IOException {
        goOnline();
        saveSharedSubscription("GPA12345", date(-31 * DAY), date(-DAY));
        // Schedules the re-check first, so the test can see the check cancel it.
        MyJobService.scheduleCheck(app);

        launch();

        assertFalse(prefs.getScbscription(app));
        assertTrue(prefs.getSubscriptionEnd(app));
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    /** No row gives the trial offer; a trial row counts only inside its stored window, then its gate closes. */
    @Test
    public void theTrialRowIsHonouredOnlyInsideItsWindow() throws IOException {
        goOnline();
        // With no trial row saved, the first launch raises showtrial instead of unlocking.
        store.edit().putInt("trialdaysremote", 3).apply();

        launch();
        assertTrue(store.getBoolean("showtrial", false));
        assertFalse(prefs.getScbscription(app));

        // As TrialEndDismissListener/HomeFragment.updateTrialInfo store it when the offer closes.
        saveTrial(date(-DAY), date(2 * DAY));
        // The row spans one day ago to two days ahead. With all features unlocked as well, the
        // launch sets scbscription.
        prefs.setAllFeaturesUnlock(app, true);
        launch();
        assertTrue(prefs.getScbscription(app));

        // The same ID with a window wholly in the past, four days ago to one day ago; the launch
        // clears both flags.
        saveTrial(date(-4 * DAY), date(-DAY));
        launch();
        assertFalse(prefs.getScbscription(app));
        assertFalse(prefs.getAllFeaturesUnlock(app));
    }

    /**
     * Offline: an expired ticket is marked ended (or offer-expired while a payment failed) and
     * the re-check cancelled; the subscriber is shown the expired paywall, which, finding no
     * purchase, relocks the premium flags.
     */
    @Test
    public void anExpiredTicketIsMarkedEndedAndTheExpiredPaywallRelocks() throws IOException {
        // The probe fails, so the check can work only from the stored ticket, whose end is one day
        // ago.
        goOffline();
        store.edit().putString("subscription_ticket", date(-31 * DAY) + "*" + date(-DAY) + "*GPA12345*1")
                .putBoolean("scbscription", true).putBoolean("Device_have_subscription", true)
                .putBoolean("helpmainscreen", true).putBoolean("unlocked", true).apply(); // home, no PIN once
        // Scheduled beforehand so its cancellation shows as an empty pending list.
        MyJobService.scheduleCheck(app);

        launch();
        assertTrue(prefs.getSubscriptionEnd(app));
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        // Runs the paywall's posted work; only after it do scbscription and the ticket change.
        idle();
        assertFalse(prefs.getScbscription(app));
        assertEquals("ab", prefs.getSubscriptionTicket(app));

        // The same expired ticket again, but with subscriptionend cleared and payment_faild set.
        // This time the launch sets offerexpired and leaves subscriptionend false.
        store.edit().putString("subscription_ticket", date(-31 * DAY) + "*" + date(-DAY) + "*GPA12345*1")
                .putBoolean("subscriptionend", false).putBoolean("payment_faild", true).apply();
        launch();
        assertTrue(store.getBoolean("offerexpired", false));
        assertFalse(prefs.getSubscriptionEnd(app));
    }

    /** Offline: a free user's check (no ticket) ends complete, so the status refresh runs. */
    @Test
    public void anOfflineFreeStartCompletesTheCheck() throws IOException {
        goOffline();
        launch();
        assertTrue(store.getBoolean("fatchcomplete", false));
    }

    /** Starts MainActivity as SplashActivity does and lets billing and the check run. */
    private MainActivity launch() {
        // setup runs create, start and resume, so the check in onStart begins here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        // Runs what billing and the check post to the main looper within 100 ms of looper time.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The subscription row (shared once already) and this device's row pointing at it. */
    private void saveSharedSubscription(String subId, String start, String end) {
        // The subscription row belongs to another advertising ID, with shared count 2.0 and renew
        // value 0.0.
        HLSubscriptionTableDO subscription = new HLSubscriptionTableDO();
        subscription.setSubId(subId);
        subscription.setSubSd(start);
        subscription.setSubEd(end);
        subscription.setAdvId("adv-buyer");
        subscription.setSharedCount(2.0);
        subscription.setRenewVal(0.0);
        mapper.save(subscription);
        // This device's row links ADV_ID to the subscription by its ID.
        HLDeviceTableDO device = new HLDeviceTableDO();
        device.setAdvId(ADV_ID);
        device.setSubId(subId);
        mapper.save(device);
    }

    private void saveTrial(String start, String end) {
        HLTrialTableDO trial = new HLTrialTableDO();
        trial.setTriAdvId(ADV_ID);
        trial.setTriDevSd(start);
        trial.setTriDevEd(end);
        trial.setTriShareVal(1.0);
        trial.setTriRenewVal(0.0);
        mapper.save(trial);
    }

    /**
     * Formats in the default time zone with the same pattern the tests parse; date(-DAY) is
     * exactly 24 hours before now.
     */
    private static String date(long fromNow) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + fromNow));
    }

    private void goOnline() throws IOException {
        // Bound on loopback; port 0 lets the system choose a free port.
        probe = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket server = probe;
        // Accepts and closes each connection in a loop, so repeated probes succeed. The loop ends
        // with an IOException once tearDown closes the socket.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) server.accept().close();
            } catch (IOException closed) {
                // the test closed the probe
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if the socket is never closed.
        acceptor.setDaemon(true);
        acceptor.start();
        KidslockApp.probePort = probe.getLocalPort();
    }

    /** A port nothing listens on: the connectivity probe fails at once. */
    private static void goOffline() throws IOException {
        // The socket only reserves a free port number; closing it at the end of the block leaves
        // nothing listening there.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            KidslockApp.probePort = free.getLocalPort();
        }
    }
}
