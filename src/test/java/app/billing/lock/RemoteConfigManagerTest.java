/*
 * Robolectric tests that run the splash screen's network runnable directly and check what ends up
 * in MyPreferences. Connectivity is steered through KidslockApp.probePort. An open local
 * ServerSocket lets the probe connect, while a socket already closed makes it fail. Each test
 * seeds known values first, so that a change, or the lack of one, shows.
 */
package app.billing.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import com.briletia.child.lock.kids.parental.control.free.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import app.lock.callbacks.AdvertisingIdTask;
import app.lock.callbacks.NetworkInitRunnable;

/** The splash screen's network thread syncs Remote Config into the preferences the app reads. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    /**
     * Captured at construction so that tearDown can undo the port change each test makes to the
     * shared static field.
     */
    private final int savedPort = KidslockApp.probePort;

    @After
    public void tearDown() {
        KidslockApp.probePort = savedPort;
        // Drops the shared instance so the next test does not reuse this one.
        RemoteConfigManager.sharedInstance = null;
    }

    private SplashActivity splash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();
        // commit() rather than apply(), so the seeded values are written before the test goes on.
        prefs(activity).edit().putInt("noofdaysreport", 7).putInt("password_length", 6)
                .putString("timeurl", "old").putInt("trialdaysremote", 5).commit();
        return activity;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    /** Online: the res/xml defaults replace the stored values; getters the app uses return them. */
    @Test
    public void onlineSyncCopiesDefaultsIntoPreferences() throws Exception {
        SplashActivity activity = splash();
        // Port 0 asks the system for a free port. The socket stays open for the whole run() so the
        // probe can connect.
        try (ServerSocket probe = new ServerSocket(0)) {
            KidslockApp.probePort = probe.getLocalPort();
            new NetworkInitRunnable(new AdvertisingIdTask(activity)).run();
        }
        // Drains the work queued on the main looper before the assertions read the preferences.
        shadowOf(Looper.getMainLooper()).idle();

        PrefsStore store = new PrefsStore();
        assertEquals(30, store.getNoOfDaysReport(activity));
        assertEquals(4, store.getPasswordLength(activity));
        assertEquals("https://server.example/api/GetServerTime.php", store.getTimeUrl(activity));
        assertEquals("$9.99", store.getSubMainPrize(activity));
        assertEquals(3, store.getButtonPosition(activity));
        assertTrue(store.isFirebaseButtonPositionSet(activity));
        assertEquals(10, prefs(activity).getInt("ASKMELATERDAYSFIREBASE", 0));
        // A trial length already stored is never overwritten by the remote one.
        assertEquals(5, store.getTrialDaysRemote(activity));
    }

    /** Offline (the probe cannot connect): nothing is fetched, stored values stay. */
    @Test
    public void offlineLeavesPreferencesAlone() throws Exception {
        SplashActivity activity = splash();
        try (ServerSocket probe = new ServerSocket(0)) {
            // Closing the socket right away leaves the port with no listener, so the probe in
            // run() cannot connect.
            KidslockApp.probePort = probe.getLocalPort();
        }
        new NetworkInitRunnable(new AdvertisingIdTask(activity)).run();
        shadowOf(Looper.getMainLooper()).idle();

        // The seeded 7 is still there, which shows the offline path wrote nothing.
        assertEquals(7, new PrefsStore().getNoOfDaysReport(activity));
    }
}
