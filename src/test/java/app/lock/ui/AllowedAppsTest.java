package app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapters.AppListAdapter;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.dialogs.SubscriptionDialog2;
import lock.model.AppInfo;

/** Choosing the apps the child may use: the apps dialog, its lock toggles and the free limit. */
@RunWith(RobolectricTestRunner.class)
public class AllowedAppsTest {

    /**
     * Six apps: one more than the free limit of 5.
     */
    private static final String[] KIDS_APPS = {"mytown.airport", "mytown.beach", "mytown.hospital",
            "mytown.school", "mytown.street", "mytown.wedding"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();
    private final FingerprintHelper helper = FingerprintHelper.getInstance();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Settings.Global.putString(app.getContentResolver(), "auto_time", "1");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : KIDS_APPS) {
            // Each package gets a MAIN/LAUNCHER activity so the app's installed-app query lists
            // it.
            ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, filter);
        }
    }

    @After
    public void tearDown() {
        // Null when the test has already destroyed the activity itself.
        if (main != null) main.pause().stop().destroy();
        // Helper and adapter state is static and would carry the picks and counts into the next
        // test.
        helper.apps = helper.lockedApps = helper.unlockedApps = null;
        helper.subscriptionDialog = null;
        helper.dialogOpen = false;
        HomeFragment.homeInstance = null;
        AppLockDialogFragment.instance = null;
        // The locked-app counts are reset along with the lists, so the limit check starts from
        // zero.
        AppListAdapter.lockedAppTotal = AppListAdapter.lockedAppCount = 0;
    }

    /** A free user can pick up to the limit; the next tap offers the subscription; OK saves the picks. */
    @Test
    public void freeUserPicksUpToTheLimitAndOkSavesThem() throws Exception {
        AppLockDialogFragment dialog = openAppsDialog();
        RecyclerView kids = dialog.kidsRecycler;
        // Only the six packages added in setUp appear in the kids list.
        assertEquals(KIDS_APPS.length, kids.getAdapter().getItemCount());

        int limit = prefs.getNoOfAllowApps(app); // 5, from the remote-config defaults
        for (int i = 0; i < limit; i++) {
            tapLock(kids, i);
            assertTrue(helper.lockedApps.get(i).checked);
        }
        // Position 5 is the sixth app, one past the limit, so the tap is refused.
        tapLock(kids, limit);
        assertFalse(helper.lockedApps.get(limit).checked);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog2);
        // The subscription offer is dismissed before the OK tap.
        ShadowDialog.getLatestDialog().dismiss();

        dialog.rootView.findViewById(R.id.txt_ok).performClick();
        // 400 ms is enough for OK to save the picks.
        idle(400);
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < limit; i++) picked.add(helper.lockedApps.get(i).packageName);
        assertEquals(picked, new HashSet<>(prefs.getLockedApps(app)));
        assertEquals(limit, HomeFragment.homeInstance.lockedApps.size());
    }

    /**
     * The saved list marks the apps on the next start and seeds the count once per app (the dialog
     * drops repeats); a subscriber may pick past the limit.
     */
    @Test
    public void savedAppsCountOnceAndASubscriberPassesTheLimit() throws Exception {
        // Five entries, four of them distinct; the repeat of the first app must not count twice
        // toward the limit.
        prefs.saveLockedApps(app, Arrays.asList(KIDS_APPS[0], KIDS_APPS[0], KIDS_APPS[1], KIDS_APPS[2], KIDS_APPS[3]));
        AppLockDialogFragment dialog = openAppsDialog();
        RecyclerView kids = dialog.kidsRecycler;
        for (int i = 0; i < 4; i++) assertTrue(helper.lockedApps.get(i).checked);
        // The stored list holds each app once after the dialog opens.
        assertEquals(4, prefs.getLockedApps(app).size());

        tapLock(kids, 4); // the fifth app: within the limit of 5
        assertTrue(helper.lockedApps.get(4).checked);
        tapLock(kids, 5);
        assertFalse(helper.lockedApps.get(5).checked);
        ShadowDialog.getLatestDialog().dismiss();

        // As a subscriber, the same tap that was just refused now goes through.
        prefs.setScbscription(app, true);
        tapLock(kids, 5);
        assertTrue(helper.lockedApps.get(5).checked);
        dialog.rootView.findViewById(R.id.txt_ok).performClick();
        idle(400);
        assertEquals(new HashSet<>(Arrays.asList(KIDS_APPS)), new HashSet<>(prefs.getLockedApps(app)));
    }

    /** Picks made after the screen went off and on again are the ones that OK saves. */
    @Test
    public void okAfterTheScreenWentOffSavesTheNewPicks() throws Exception {
        AppLockDialogFragment dialog = openAppsDialog();
        main.pause().stop();
        // Kept to compare by identity: a new list object shows that the reload has been published.
        List<AppInfo> restored = helper.lockedApps;
        main.start().resume();
        // The new start reloads the installed apps; this waits until that load is published.
        for (int i = 0; i < 60 && helper.lockedApps == restored; i++) idle(100);
        tapLock(dialog.kidsRecycler, 0);
        dialog.rootView.findViewById(R.id.txt_ok).performClick();
        idle(400);
        // Only the pick made after the restart is saved.
        assertEquals(Arrays.asList(dialog.kidsApps.get(0).packageName), prefs.getLockedApps(app));
    }

    /** Leaving the app with the dialog open saves nothing, and closing the dialog then does not crash. */
    @Test
    public void leavingWithTheDialogOpenSavesNothing() throws Exception {
        tapLock(openAppsDialog().kidsRecycler, 0);
        main.pause().stop().destroy();
        main = null;
        // Null, not empty: the list was never written.
        assertNull(prefs.getLockedApps(app));
    }

    /** Starts the app at its home screen, waits for the installed apps and taps the apps card. */
    private AppLockDialogFragment openAppsDialog() throws Exception {
        prefs.setUnlocked(app, true); // the one-time skip of the PIN screen
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The installed apps load off the main thread; this waits up to 60 × 100 ms for them.
        for (int i = 0; i < 60 && (helper.lockedApps == null || helper.lockedApps.isEmpty()); i++) idle(100);
        HomeFragment.homeInstance.rootView.findViewById(R.id.img_app).performClick();
        idle(100);
        // The apps card opens the dialog under the tag "applock".
        return (AppLockDialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("applock");
    }

    private void tapLock(RecyclerView list, int position) throws Exception {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null if the row was never laid out, and then the tap below could not be made.
        assertNotNull(holder);
        holder.itemView.findViewById(R.id.lock).performClick();
        idle(50);
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The sleep gives background threads time to post their results before the next idle.
        Thread.sleep(20);
    }
}
