/*
 * Drives two-phone remote control and licence sharing through Nearby Connections under
 * Robolectric: the app's LockController plays one phone and the inner Phone class, a second
 * ConnectionsClient on its own context, plays the other. Each test either opens ParentDialog so
 * the app discovers and connects to an advertising Phone, or starts KidslockAppservices so the app
 * advertises and a Phone discovers it. Both sides then trade UTF-8 text payloads, and the Phone
 * records every text it receives for the assertions. Ticket tests seed subscription rows through a
 * DynamoDB mapper and point KidslockApp.probePort at a listening or a closed loopback socket to
 * make the app online or offline. Work posted to the main looper runs only when idle() advances
 * it, so every send is followed by idle(), and the static flags the app classes share are reset
 * before and after each test.
 */
package app.billing.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.briletia.child.lock.kids.parental.control.free.KidslockApp;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import app.dialogs.ActivateTimerDialog2;
import app.dialogs.ParentDialog;
import app.lock.ui.HomeFragment;

/**
 * Remote control and licence sharing between two phones over the Nearby stand-in: the
 * app's LockController is one phone, {@link Phone} (a second Nearby device) the other.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();
    /**
     * Saved when the test object is built so tearDown can restore the port that the ticket tests
     * redirect to a local socket.
     */
    private final int probePort = KidslockApp.probePort;
    /**
     * Every Phone adds itself here from its constructor so tearDown can stop its endpoints.
     */
    private final List<Phone> phones = new ArrayList<>();
    /**
     * Set only by the start-timer test; tearDown unregisters its onNotice receiver only when it is
     * non-null.
     */
    private ActivateTimerDialog2 panel;

    /**
     * Runs before each test so that LockController.getInstance() builds a new controller that is
     * not busy.
     */
    @Before
    public void freshController() throws Exception {
        // Tests that ran earlier in this JVM may leave a dropped LockController's receiver in the
        // process-wide LocalBroadcastManager; it would take the shared busy flag first.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Setting the private static singleton to null through reflection makes the next
        // getInstance build a fresh manager with no receivers left from earlier tests.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        LockController.instance = null;
        LockController.busy = false;
        ParentDialog.pendingTag = "";
    }

    /**
     * The order matters: receivers are unregistered and all endpoints are stopped, the looper runs
     * for a second so the disconnect work finishes, and only then are the timer and the static
     * state cleared.
     */
    @After
    public void tearDown() {
        HomeFragment.homeInstance = null;
        // This returns the controller the test used, because instance is set to null only further
        // down.
        LockController controller = LockController.getInstance();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(controller.serviceReceiver);
        if (panel != null) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(panel.onNotice);
        }
        // Stops the app's own client; each Phone's client was obtained from its own context, so it
        // is stopped separately on the next line.
        Nearby.getConnectionsClient(app).stopAllEndpoints();
        for (Phone phone : phones) phone.client.stopAllEndpoints();
        idle(Duration.ofSeconds(1));
        // The lock test starts a timer, so it is stopped while this controller is still reachable,
        // before instance and timerRunning are reset.
        controller.stopTimer();
        LockController.instance = null;
        LockController.busy = false;
        LockController.timerRunning = false;
        ActivateTimerDialog2.isBroadcastBusy = false;
        ParentDialog.pendingTag = "";
        FingerprintHelper.sInstance = null;
        KidslockApp.probePort = probePort;
        // The lock test grants overlay permission; resetting it keeps the grant from reaching
        // later tests.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** The parent opens the remote panel on a found child and taps "start timer". */
    @Test
    public void startTimerReachesTheChildAsTheCommandTheParentBuilds() {
        // With a ticket stored the parent counts as licensed, so the text it sends on connecting
        // is parent_sub:unlock_new rather than the parent_sub:lock_new seen in
        // parentAdoptsTheChildsTicket.
        prefs.setSubscriptionTicket(app, "01/01/2025*01/01/2026*sub-parent*1");
        Phone child = new Phone();
        ParentDialog parent = openRemoteControlOn(child);
        assertTrue(child.received.toString(), child.received.contains("parent_sub:unlock_new"));
        child.send("child_sub:unlock_new"); // the licensed child's side of the handshake
        idle(Duration.ZERO);

        // The child's reply makes the parent show ActivateTimerDialog2; it is kept in a field so
        // tearDown can unregister its receiver.
        panel = (ActivateTimerDialog2) ShadowDialog.getLatestDialog();
        // Clicking lin_siren and then disconnect produces the start_timer command asserted below.
        panel.findViewById(R.id.lin_siren).performClick();
        panel.findViewById(R.id.disconnect).performClick();
        idle(Duration.ZERO);
        // The child id is read from the parent's first discovered device, so the expected text
        // follows what the parent actually found.
        String childId = parent.deviceItems.get(0).packageName;
        // For a child id X the expected text is start_timer_child_lock:5:Kid Phone:X:4:pp, where
        // Kid Phone is the name part of the advertised endpoint name "Kid Phone:kid-adv".
        assertEquals("start_timer_child_lock:5:Kid Phone:" + childId + ":4:pp", child.last());
    }

    /** A "lock" from the parent makes the child go home, lock and start the overlay. */
    @Test
    public void lockFromTheParentLocksTheChild() throws Exception {
        // Granting overlay permission lets the lock path go on to start the service checked at the
        // end.
        ShadowSettings.setCanDrawOverlays(true);
        Phone parent = connectToAdvertisingChild();
        parent.send("lock");
        idle(Duration.ZERO);

        assertTrue(prefs.getTimerEnable(app));
        // The next started activity must carry CATEGORY_HOME, so the child was sent to its home
        // screen.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(parent.received.toString(), parent.received.contains("DeviceLocked"));
        long end = System.currentTimeMillis() + 3000; // MainService starts 400 ms later, on a Timer
        Intent service;
        // Polls wall-clock time rather than looper time because the Timer runs on its own thread:
        // up to 3000 ms in 10 ms steps, and if no service starts, service is still null at the
        // next line.
        while ((service = shadowOf(app).getNextStartedService()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
    }

    /** The child adopts the parent's ticket only while the shared count is under the sharing size (3). */
    @Test
    public void ticketIsAdoptedOnlyWhileTheSharedCountIsUnderTheSharingSize() throws Exception {
        // td-open holds a shared count of 1.0 and td-full a count of 3.0, which is already at the
        // sharing size.
        DynamoDBMapper mapper = mapper();
        mapper.save(subscription("td-open", 1.0));
        mapper.save(subscription("td-full", 3.0));
        // The advertising id becomes the key of the device row checked at the end.
        prefs.setAdvertisingId(app, "kid-adv");
        Phone parent = connectToAdvertisingChild();
        // A listening loopback socket on a free port makes the app's probe succeed;
        // try-with-resources closes it when the test ends.
        try (ServerSocket online = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            KidslockApp.probePort = online.getLocalPort();
            parent.send("parent_sub:unlock_new");
            idle(Duration.ZERO);
            assertEquals("android_id_parent", parent.last());

            parent.send("parent_final*01/01/2025*01/01/2026*td-open*3"); // the ticket's own count
            idle(Duration.ZERO);
            // Both tickets are refused with id_parent. td-open's row holds 1 but the ticket claims
            // 3, and td-full's ticket claims 2 but its row holds 3, so a count of 3 from either
            // source blocks adoption.
            assertEquals("id_parent", parent.last());
            parent.send("parent_final*01/01/2025*01/01/2026*td-full*2"); // the table's count
            idle(Duration.ZERO);
            assertEquals("id_parent", parent.last());
            // After both refusals the ticket still has the value it held before.
            assertEquals("ab", prefs.getSubscriptionTicket(app));

            // Here the row holds 1 and the ticket claims 1, both under 3, so the child adopts the
            // ticket. It is stored with its count written as 1.0, and its second field becomes the
            // end date.
            parent.send("parent_final*01/01/2025*01/01/2026*td-open*1");
            idle(Duration.ZERO);
            assertEquals("01/01/2025*01/01/2026*td-open*1.0", prefs.getSubscriptionTicket(app));
            assertEquals("01/01/2026", prefs.getSubEndDate(app));
            long end = System.currentTimeMillis() + 3000; // the rows are saved on a thread
            // Polls for up to 3000 ms until the device row keyed by the advertising id appears.
            while (mapper.load(HLDeviceTableDO.class, "kid-adv") == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals("td-open", mapper.load(HLDeviceTableDO.class, "kid-adv").getSubId());
            // Adoption raises td-open's shared count from 1.0 to 2.0.
            assertEquals(2.0, mapper.load(HLSubscriptionTableDO.class, "td-open").getSharedCount(), 0);
        }
    }

    /** Licence sharing the other way: the unlicensed parent asks for and adopts the licensed child's ticket. */
    @Test
    public void parentAdoptsTheChildsTicket() throws Exception {
        // A row for td-child at count 1.0 lets the child's ticket pass the sharing check.
        mapper().save(subscription("td-child", 1.0));
        Phone child = new Phone();
        openRemoteControlOn(child);
        // With no ticket stored, the parent opens with parent_sub:lock_new.
        assertTrue(child.received.toString(), child.received.contains("parent_sub:lock_new"));
        try (ServerSocket online = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            KidslockApp.probePort = online.getLocalPort();
            // The licensed child's handshake is answered with android_id_child; the child_final
            // ticket that follows is then stored by the parent with its count written as 1.0.
            child.send("child_sub:unlock_new");
            idle(Duration.ZERO);
            assertEquals("android_id_child", child.last());
            child.send("child_final*01/01/2025*01/01/2026*td-child*1");
            idle(Duration.ZERO);
            assertEquals("01/01/2025*01/01/2026*td-child*1.0", prefs.getSubscriptionTicket(app));
        }
    }

    /** Offline, the ticket is not adopted and the parent is told the child needs internet. */
    @Test
    public void offlineTicketIsNotAdopted() throws Exception {
        mapper().save(subscription("td-offline", 1.0));
        // Binding and then closing a loopback socket gives a port with no listener, so the probe
        // fails and the app counts as offline.
        ServerSocket closed = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        closed.close();
        KidslockApp.probePort = closed.getLocalPort();
        // The port is redirected before the child starts advertising, so the ticket arrives while
        // the app is offline.
        Phone parent = connectToAdvertisingChild();
        parent.send("parent_final*01/01/2025*01/01/2026*td-offline*1");
        idle(Duration.ZERO);
        assertEquals("need_internet", parent.last());
        // The refused ticket leaves the stored ticket at its previous value.
        assertEquals("ab", prefs.getSubscriptionTicket(app));
    }

    /** The parent phone is the app: HomeFragment's "Remote control" opens ParentDialog; the found child is tapped. */
    private ParentDialog openRemoteControlOn(Phone child) {
        // The Phone advertises under the app's package name as the service id, so the app's
        // discovery finds it, and the Phone is itself the lifecycle callback that accepts the
        // connection.
        child.client.startAdvertising("Kid Phone:kid-adv", app.getPackageName(), child, new AdvertisingOptions(Strategy.P2P_POINT_TO_POINT));
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LockController.getInstance().init(activity); // as MainActivity.onCreate
        FingerprintHelper helper = FingerprintHelper.getInstance();
        helper.remoteControlDialog = new ParentDialog(activity, R.style.FullScreenDialog, activity);
        helper.remoteControlDialog.show();
        idle(Duration.ZERO);
        ParentDialog parent = helper.remoteControlDialog;
        // An explicit measure and layout at 1000 by 1000 makes the list bind its first row, so
        // findViewHolderForAdapterPosition(0) is not null.
        parent.deviceList.measure(1000, 1000);
        parent.deviceList.layout(0, 0, 1000, 1000);
        // Tapping the first found device makes the parent connect to the Phone; callers then
        // assert on the handshake text the Phone received.
        parent.deviceList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(Duration.ZERO);
        return parent;
    }

    /** The child phone is the app: its service starts and advertises (KidslockAppservices.enforceLock). */
    private Phone connectToAdvertisingChild() {
        // Creating the service runs its onCreate, as on a child phone.
        Robolectric.buildService(KidslockAppservices.class).create();
        // The Phone discovers this advertisement under the same service id, the app's package
        // name.
        LockController.getInstance().startAdvertising();
        final Phone parent = new Phone();
        parent.client.startDiscovery(app.getPackageName(), new EndpointDiscoveryCallback() {
            @Override
            public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {
                // The Phone is passed as the lifecycle callback, so its onConnectionInitiated
                // accepts the connection and records the peer.
                parent.client.requestConnection("Dad Phone", endpointId, parent);
            }

            @Override
            public void onEndpointLost(String endpointId) {
            }
        }, new DiscoveryOptions(Strategy.P2P_POINT_TO_POINT));
        idle(Duration.ofMillis(800)); // the child's "list_send" replies hold it busy for 700 ms
        // With no ticket stored, the child's first text is child_sub:lock_new; a licensed side
        // sends unlock_new instead.
        assertTrue(parent.received.toString(), parent.received.contains("child_sub:lock_new"));
        return parent;
    }

    /**
     * Builds the mapper on AWSMobileClient's credentials; rows saved through it are the ones the
     * app reads during the sharing check.
     */
    private static DynamoDBMapper mapper() {
        AWSMobileClient client = AWSMobileClient.getInstance();
        return DynamoDBMapper.builder().dynamoDBClient(new AmazonDynamoDBClient(client.getCredentialsProvider())).build();
    }

    /**
     * Only the id and the shared count are set, which is all the sharing check reads in these
     * tests.
     */
    private static HLSubscriptionTableDO subscription(String id, double sharedCount) {
        HLSubscriptionTableDO row = new HLSubscriptionTableDO();
        row.setSubId(id);
        row.setSharedCount(sharedCount);
        return row;
    }

    /**
     * Runs the main-looper tasks due within the given time and then any that are due now;
     * Duration.ZERO just drains the tasks already queued.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other phone: a second Nearby device that accepts every connection and keeps the texts it receives. */
    private class Phone extends ConnectionLifecycleCallback {
        /**
         * Returning the wrapper itself from getApplicationContext gives this phone its own
         * context, from which its ConnectionsClient is obtained below.
         */
        final Context device = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        final ConnectionsClient client = Nearby.getConnectionsClient(device);
        /**
         * Each payload, decoded as UTF-8, in order of arrival.
         */
        final List<String> received = new ArrayList<>();
        /**
         * Set in onConnectionInitiated, so send() works only after a connection has been
         * initiated.
         */
        String peer;

        Phone() {
            phones.add(this);
        }

        void send(String text) {
            // Text goes out as UTF-8 bytes, the same encoding onPayloadReceived uses to decode.
            client.sendPayload(peer, Payload.fromBytes(text.getBytes(StandardCharsets.UTF_8)));
        }

        String last() {
            // Returns null rather than throwing when nothing has arrived yet.
            return received.isEmpty() ? null : received.get(received.size() - 1);
        }

        @Override
        public void onConnectionInitiated(String endpointId, ConnectionInfo info) {
            // Every initiated connection is accepted, whichever side requested it.
            peer = endpointId;
            client.acceptConnection(endpointId, new PayloadCallback() {
                @Override
                public void onPayloadReceived(String from, Payload payload) {
                    received.add(new String(payload.asBytes(), StandardCharsets.UTF_8));
                }

                // Transfer progress, connection results and disconnects are ignored; the tests
                // read only the received texts.
                @Override
                public void onPayloadTransferUpdate(String from, PayloadTransferUpdate update) {
                }
            });
        }

        @Override
        public void onConnectionResult(String endpointId, ConnectionResolution resolution) {
        }

        @Override
        public void onDisconnected(String endpointId) {
        }
    }
}
