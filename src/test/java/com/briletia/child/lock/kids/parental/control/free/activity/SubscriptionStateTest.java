package com.briletia.child.lock.kids.parental.control.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.briletia.child.lock.kids.parental.control.free.KidslockApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;

/** MainActivity's subscription check (SubscriptionCheckTask) and the flags it leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences stored = app.getSharedPreferences("MyPreferences", 0);
    private final PrefsStore prefs = new PrefsStore();
    private final int probePort = KidslockApp.probePort;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // "auto_time" is the key behind Settings.Global.AUTO_TIME; "1" means the clock comes from
        // the network.
        Settings.Global.putString(app.getContentResolver(), "auto_time", "1");
        // Only create() runs, so onStart never starts a check by itself; each test drives the
        // check through runCheck.
        main = Robolectric.buildActivity(MainActivity.class).create();
        activity = main.get();
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            KidslockApp.probePort = closed.getLocalPort(); // nothing listens there once closed: offline
        }
    }

    @After
    public void tearDown() throws Exception {
        main.destroy();
        Field tables = DynamoDBMapper.class.getDeclaredField("TABLES"); // the stand-in's rows
        tables.setAccessible(true);
        ((Map<?, ?>) tables.get(null)).clear();
        KidslockApp.probePort = probePort;
        HomeFragment.homeInstance = null;
    }

    /**
     * Offline, a stored ticket (start*end*id*count) unlocks inside its dates by the device clock,
     * but only while that clock is set by the network: set by hand, nothing unlocks and the
     * time-setting notice is asked for.
     */
    @Test
    public void offlineAStoredTicketCountsOnlyWithTheNetworkClock() {
        // The ticket runs from one day back to 29 days ahead.
        prefs.setSubscriptionTicket(app, day(-1) + "*" + day(29) + "*sub-ta*1");
        runCheck();
        assertTrue(prefs.getScbscription(app));
        assertFalse(stored.getBoolean("showtimedialog", false));

        Settings.Global.putString(app.getContentResolver(), "auto_time", "0");
        // Cleared so the second check has to set the flag again to pass.
        prefs.setScbscription(app, false);
        runCheck();
        assertFalse(prefs.getScbscription(app));
        assertTrue(stored.getBoolean("showtimedialog", false));
    }

    /**
     * Online with no ticket ("ab"), the device's row names its subscription; when that
     * subscription's row is gone the device is locked again and keeps the "ab" ticket.
     */
    @Test
    public void onlineADeviceWhoseSubscriptionRowIsGoneIsRelocked() throws Exception {
        // onPreExecute builds dynamoMapper, which must exist before the device row is saved
        // through it.
        activity.new SubscriptionCheckTask().onPreExecute();
        HLDeviceTableDO device = new HLDeviceTableDO();
        device.setAdvId("adv-ta");
        device.setSubId("sub-ta-gone");
        activity.dynamoMapper.save(device); // the in-memory table every mapper shares
        prefs.setAdvertisingId(app, "adv-ta");
        prefs.setScbscription(app, true);
        prefs.setDeviceHaveSubscription(app, true);

        // A listening socket makes the connectivity probe succeed. Connections complete into the
        // backlog of 50 even though nothing calls accept.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            KidslockApp.probePort = server.getLocalPort();
            runCheck();
        }
        assertFalse(prefs.getScbscription(app));
        assertFalse(prefs.getDeviceHaveSubscription(app));
        assertEquals("ab", prefs.getSubscriptionTicket(app));
    }

    /** What SubscriptionCheckTask does, on this thread: set up the mapper, then check. */
    private void runCheck() {
        MainActivity.SubscriptionCheckTask task = activity.new SubscriptionCheckTask();
        // Both steps run on the test thread, so their results are in place as soon as this
        // returns.
        task.onPreExecute();
        task.doInBackground();
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Read once when the class loads, so every day() value in a test shares one base.
     */
    private static final long NOW = System.currentTimeMillis();

    private static String day(int offset) {
        // offset * DAY is int times long, so the product is computed as a long and cannot
        // overflow.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date(NOW + offset * DAY));
    }
}
