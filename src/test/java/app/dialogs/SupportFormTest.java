/*
 * Drives FeedbackDialog2's send path under Robolectric and checks what reaches the DynamoDB
 * mapper's static tables, which are read through reflection. setUp turns on automatic time and
 * stores an advertising id. goOnline points KidslockApp.probePort at a loopback server that
 * accepts and closes each connection, and closing that socket puts the app offline. Each send taps
 * the button and advances the main looper 60 ms; because the row is written off the main thread,
 * the success test polls for it. tearDown restores the port, closes the socket and empties the
 * tables that PaywallTest also reads.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.models.nosql.HLSupportTableDO;
import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import com.briletia.child.lock.kids.parental.control.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The support form (FeedbackDialog2, opened from the main screen's menu). */
@RunWith(RobolectricTestRunner.class)
public class SupportFormTest {

    /**
     * Saved so tearDown can put back the port that goOnline redirects.
     */
    private final int savedPort = KidslockApp.probePort;
    private ServerSocket probe;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(AppCompatActivity.class);
        // Automatic time is on here, which the success case requires.
        Settings.Global.putString(host.getContentResolver(), Settings.Global.AUTO_TIME, "1");
        // The row's advId and the prefix of its uniqueId come from this stored advertising id.
        host.getSharedPreferences("MyPreferences", 0).edit().putString("advertizingid", "adv-support").apply();
    }

    @After
    public void tearDown() throws Exception {
        KidslockApp.probePort = savedPort;
        if (probe != null) probe.close();
        tables().clear();
    }

    /** A filled form, sent online with auto time on, stores one support row with the user's words. */
    @Test
    public void sendingTheFormStoresOneSupportRow() throws Exception {
        goOnline();
        FeedbackDialog2 form = openForm("parent@example.com", "The timer stops too early", 1);

        send(form);
        List<HLSupportTableDO> rows = supportRows();
        // Polls up to 200 times at 10 ms, about two seconds, because the row is saved on another
        // thread.
        for (int i = 0; i < 200 && rows.isEmpty(); i++) {
            Thread.sleep(10);
            rows = supportRows();
        }

        assertEquals(1, rows.size());
        HLSupportTableDO row = rows.get(0);
        assertEquals("parent@example.com", row.getUserEmail());
        assertEquals("The timer stops too early", row.getUserComment());
        assertEquals("adv-support", row.getAdvId());
        // No subscription is stored, so the row records the user as unpaid.
        assertFalse(row.getUserPaid());
        // uniqueId begins with the advertising id followed by a space.
        assertTrue(row.getUniqueId().startsWith("adv-support "));
        assertFalse(form.isShowing());
    }

    /** An empty comment, a bad email, no subject or no network: nothing is stored, the form stays. */
    @Test
    public void anIncompleteFormOrNoNetworkStoresNothing() throws Exception {
        goOnline();
        // A comment made only of spaces counts as empty.
        FeedbackDialog2 form = openForm("parent@example.com", "   ", 1);
        send(form);
        assertTrue(form.isShowing());

        // An address with no part after the domain's dot is rejected.
        setFields(form, "parent@example", "The timer stops too early", 1);
        send(form);
        assertTrue(form.isShowing());

        // Spinner position 0 counts as no subject chosen.
        setFields(form, "parent@example.com", "The timer stops too early", 0);
        send(form);
        assertTrue(form.isShowing());

        // Closing the probe makes the next send find no network, so the form stays open and
        // connectionDialog shows.
        probe.close();
        setFields(form, "parent@example.com", "The timer stops too early", 1);
        send(form);
        assertTrue(form.isShowing());
        assertTrue(form.connectionDialog.isShowing());

        assertTrue(supportRows().isEmpty());
    }

    private FeedbackDialog2 openForm(String email, String comment, int subject) {
        FeedbackDialog2 form = new FeedbackDialog2(host, R.style.subscription);
        form.show();
        idle(0);
        setFields(form, email, comment, subject);
        return form;
    }

    private static void setFields(FeedbackDialog2 form, String email, String comment, int subject) {
        ((EditText) form.findViewById(R.id.edtemail)).setText(email);
        ((EditText) form.findViewById(R.id.edtfeedbackcomments)).setText(comment);
        form.spinner.setSelection(subject);
    }

    /** Taps "send"; SendClickListener runs SendTask 50 ms later on the main thread. */
    private static void send(FeedbackDialog2 form) {
        form.findViewById(R.id.btn_send).performClick();
        // 60 ms of looper time covers the 50 ms delay before SendTask runs.
        idle(60);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void goOnline() throws IOException {
        // Port 0 lets the system pick a free loopback port.
        probe = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket server = probe;
        // Accepts and at once closes each connection so probes succeed; the loop ends when closing
        // the socket makes accept throw.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) server.accept().close();
            } catch (IOException closed) {
                // the test closed the probe
            }
        });
        // A daemon thread never keeps the JVM alive, even while it is blocked in accept.
        acceptor.setDaemon(true);
        acceptor.start();
        KidslockApp.probePort = probe.getLocalPort();
    }

    private static List<HLSupportTableDO> supportRows() throws Exception {
        // The table name comes from the row class's @DynamoDBTable annotation, the key under which
        // its rows are filed.
        String name = HLSupportTableDO.class.getAnnotation(DynamoDBTable.class).tableName();
        Map<String, Map<Object, Object>> tables = tables();
        List<HLSupportTableDO> rows = new ArrayList<>();
        // Locks the map while copying because the saving thread may write to it at the same time.
        synchronized (tables) {
            if (tables.containsKey(name)) {
                for (Object row : tables.get(name).values()) rows.add((HLSupportTableDO) row);
            }
        }
        return rows;
    }

    /** The DynamoDB stand-in's in-memory tables (shared by every mapper in the process). */
    @SuppressWarnings("unchecked")
    static Map<String, Map<Object, Object>> tables() throws Exception {
        // TABLES is a private static field, so it is made accessible and read with get(null).
        Field field = DynamoDBMapper.class.getDeclaredField("TABLES");
        field.setAccessible(true);
        return (Map<String, Map<Object, Object>>) field.get(null);
    }
}
