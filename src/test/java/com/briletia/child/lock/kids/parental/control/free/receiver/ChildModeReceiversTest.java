/*
 * Robolectric tests for how phone-state broadcasts stop and restart the lock services or the PIN
 * prompt, and how a package-added broadcast sorts a new app into the locked or unlocked lists.
 * Phone states go through sendBroadcast and an idle main looper, so the manifest receiver handles
 * them. Results are read from the shadow queues of stopped and started services and activities,
 * and from MyPreferences. install registers a launcher activity for a package and hands
 * ACTION_PACKAGE_ADDED straight to the receiver class the manifest resolves. Static state on
 * FingerprintHelper, CallReceiver, PasswordAsk and MainService is reset around each test because
 * receivers and services share it.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.briletia.child.lock.kids.parental.control.free.activity.PasswordAsk;
import com.briletia.child.lock.kids.parental.control.free.services.Homecallservice;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

/** Pausing the lock during phone calls, and InstalledReceiver sorting new apps. */
@RunWith(RobolectricTestRunner.class)
public class ChildModeReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

    /**
     * Runs both before and after, so each test starts from known statics even if another test
     * class set them, and leaves none behind.
     */
    @Before
    @After
    public void resetStatics() {
        // getInstance hands back the shared singleton, so nulling its lists here clears what every
        // receiver and service sees.
        FingerprintHelper helper = FingerprintHelper.getInstance();
        helper.apps = null;
        helper.lockedApps = null;
        helper.unlockedApps = null;
        CallReceiver.lastPhoneState = "ab";
        CallReceiver.lockPendingAfterCall = false;
        PasswordAsk.launchServiceOnStop = false;
        MainService.pinDialog = null;
        MainService.ignoreDismiss = false;
        MainService.pinUnlocked = false;
    }

    /** Ringing stops the lock services while the lock is on; idle afterwards starts them again. */
    @Test
    public void ringingStopsTheLockAndIdleBringsItBack() {
        // "callreceive" turns call handling on, and "Timerenable" marks the lock as active.
        prefs.edit().putBoolean("callreceive", true).putBoolean("Timerenable", true).commit();

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Stopped services come off the queue in order: MainService first, then Homecallservice.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Homecallservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // FullLockforCall records that the call paused the lock, which the idle state uses to
        // bring it back.
        assertTrue(prefs.getBoolean("FullLockforCall", false));
        // Ringing only stops services; it starts none.
        assertNull(shadowOf(app).getNextStartedService());

        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Homecallservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The default is true, so this passes only if idle wrote false.
        assertFalse(prefs.getBoolean("FullLockforCall", true));
        // Timerenable survives the call, so the lock is still in force afterwards.
        assertTrue(prefs.getBoolean("Timerenable", false));
    }

    /** With "callreceive" off calls are ignored; a PIN prompt open at ringing closes and comes back as PasswordAsk. */
    @Test
    public void callSwitchAndOpenPinPrompt() {
        prefs.edit().putBoolean("callreceive", false).putBoolean("Timerenable", true).commit();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // With "callreceive" off, nothing was stopped, so the ringing was ignored.
        assertNull(shadowOf(app).getNextStoppedService());

        prefs.edit().putBoolean("callreceive", true).commit();
        // Grants the overlay permission MainService needs to show its lock windows and PIN dialog.
        ShadowSettings.setCanDrawOverlays(true);
        MainService lock = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        lock.showPinDialog();
        Dialog prompt = MainService.pinDialog;
        // Clears services started while building the service, so the assertNull below sees only
        // what ringing started.
        shadowOf(app).clearStartedServices();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(prompt.isShowing());
        // With the prompt open, the service stops itself rather than being stopped through the
        // context as in the test above.
        assertTrue(shadowOf(lock).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedService());

        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // After the call the prompt returns as the PasswordAsk activity instead of a restarted
        // service, and the flag asks it to start the service once it stops.
        assertEquals(PasswordAsk.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PasswordAsk.launchServiceOnStop);
    }

    /**
     * A newly installed known kids' app joins the allow-list; any other app does not. An
     * update of an installed app is no new install, so the parent's choice stays.
     */
    @Test
    public void installedKidsAppJoinsTheAllowList() throws Exception {
        // An empty JSON array of installed apps, so the install list below holds only what this
        // test installs.
        prefs.edit().putString("instalall_app", "[]").commit();
        FingerprintHelper helper = FingerprintHelper.getInstance();
        // The lists are empty rather than null, so the receiver has lists to add the new apps to.
        helper.apps = new ArrayList<>();
        helper.lockedApps = new ArrayList<>();
        helper.unlockedApps = new ArrayList<>();
        install("com.google.android.apps.youtube.kids", false);
        install("com.example.game", false);

        PrefsStore store = new PrefsStore();
        // Exactly one of the two installs was locked; the other package is not a known kids' app.
        assertEquals(1, store.getLockedApps(app).size());
        assertTrue(store.getLockedApps(app).contains("com.google.android.apps.youtube.kids"));
        assertTrue(store.getInstalledApps(app).contains("com.example.game"));
        assertEquals("com.google.android.apps.youtube.kids", helper.lockedApps.get(0).packageName);
        assertEquals("com.example.game", helper.unlockedApps.get(0).packageName);

        // Stands in for the parent taking the app off the allow-list before an update arrives.
        store.removeLockedApp(app, "com.google.android.apps.youtube.kids");
        // EXTRA_REPLACING true marks the broadcast as an update of an app that is already
        // installed.
        install("com.google.android.apps.youtube.kids", true);
        assertTrue(store.getLockedApps(app).isEmpty());
        // Three installs over two packages leave two entries, so the update added no duplicate.
        assertEquals(2, helper.apps.size());
    }

    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Broadcasts are delivered through the main looper, so idling runs onReceive before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg, boolean update) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Registers the package's launcher activity, so the package manager reports it as a
        // launchable app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Robolectric's broadcast registry keeps only the actions of manifest filters, not the
        // "package" data scheme, so the receiver the manifest resolves for the intent is handed it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, update);
        // get(0) takes the first receiver the manifest matches for the action and throws if none
        // matches.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
    }
}
