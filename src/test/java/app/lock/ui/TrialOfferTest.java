/*
 * Launches MainActivity as a returning user with no trial on record, then waits for the
 * special-offer dialog and dismisses it. After that it checks the trial that results. Before
 * launch it sets preferences and PrefsStore values and points KidslockApp's connectivity probe at
 * a local listening socket. It then polls the main looper until the offer is the latest dialog.
 * After dismissal it checks the premium flags, the '*'-separated trial ticket whose dates are 30
 * days apart, and the stored end date and main fragment. It also checks the trial row the DynamoDB
 * mapper holds under the advertising ID. tearDown closes the activity, clears the mapper's static
 * TABLES map by reflection and restores the probe port and the statics.
 */
package app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLTrialTableDO;
import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.dialogs.SpecialOfferDialog;

/** The free trial: a device with no trial on record is offered one; closing the gift starts it. */
@RunWith(RobolectricTestRunner.class)
public class TrialOfferTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();
    /**
     * The probe port in effect before the test changes it; tearDown puts it back.
     */
    private final int probePort = KidslockApp.probePort;
    /**
     * Stays null if the test fails before launching, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        if (main != null) main.pause().stop().destroy();
        // TABLES is a private static map, so saved rows would otherwise survive into the next
        // test; reflection is the only way to reach it.
        Field tables = DynamoDBMapper.class.getDeclaredField("TABLES"); // the stand-in's rows
        tables.setAccessible(true);
        ((Map<?, ?>) tables.get(null)).clear();
        KidslockApp.probePort = probePort;
        HomeFragment.homeInstance = null;
        // The FingerprintHelper singleton outlives the test, so its dialogOpen flag is reset.
        FingerprintHelper.getInstance().dialogOpen = false;
    }

    /** Closing the gift starts a trial of the remote length: flags, dates, ticket, the trial row. */
    @Test
    public void closingTheTrialGiftStartsATrialOfTheRemoteLength() throws Exception {
        Settings.Global.putString(app.getContentResolver(), "auto_time", "1");
        // trialdaysremote 30 sets the length the ticket must span. helpmainscreen and appcount 2
        // mark the launch as a later one.
        app.getSharedPreferences("MyPreferences", 0).edit().putInt("trialdaysremote", 30)
                .putBoolean("helpmainscreen", true).putInt("appcount", 2).commit(); // a returning user
        prefs.saveLockedApps(app, Collections.singletonList("mytown.school"));
        prefs.setAdvertisingId(app, "adv-ta-trial");
        prefs.setUnlocked(app, true); // the one-time skip of the PIN screen

        // Port 0 lets the system choose a free port. Connections to a bound socket complete into
        // its backlog of 50 even though nothing accepts them, so the probe sees the network as up.
        // try-with-resources closes it when the test ends.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            KidslockApp.probePort = server.getLocalPort();
            main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = main.get();
            Dialog offer = null;
            // Up to 100 rounds of 100 ms looper time plus a 20 ms real sleep, stopping once the
            // latest shown dialog is the offer.
            for (int i = 0; i < 100 && !((offer = ShadowDialog.getLatestDialog()) instanceof SpecialOfferDialog); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue(offer instanceof SpecialOfferDialog);
            offer.dismiss();
            // Runs the work the dismissal posts before the flags and ticket are read.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(prefs.getScbscription(app));
            assertTrue(prefs.getAllFeaturesUnlock(app));
            String[] ticket = prefs.getTrialTicket(app).split("\\*");
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            // The ticket's first two fields are the start and end times; with 30 remote days the
            // gap is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms.
            assertEquals(30 * 24 * 60 * 60 * 1000L, format.parse(ticket[1]).getTime() - format.parse(ticket[0]).getTime());
            assertEquals(prefs.getEndDate(app), ticket[1]);
            assertEquals("1", ticket[2]);
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main").isAdded());

            HLTrialTableDO row = null;
            // The row is not written on the main thread, so the load is retried up to 50 times, 20
            // ms apart. Its end date must equal the ticket's second field.
            for (int i = 0; i < 50 && (row = activity.dynamoMapper.load(HLTrialTableDO.class, "adv-ta-trial")) == null; i++) {
                Thread.sleep(20);
            }
            assertNotNull(row);
            assertEquals(ticket[1], row.getTriDevEd());
        }
    }
}
