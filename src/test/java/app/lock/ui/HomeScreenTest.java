/*
 * Robolectric tests that start MainActivity, type the stored PIN into PinEntryFragment and then
 * drive one home-screen action per test through the HomeFragment that appears. All tests share the
 * application's "MyPreferences" store: storedPin seeds it before each test, and tests read back
 * what the screens wrote. The openHome helpers fill the controller and activity fields, so a test
 * must call one of them before using shown() or the activity. idle() advances the main looper in
 * fixed steps, and resetStatics clears the static singletons and flags afterwards so no test
 * inherits another's instances.
 */
package app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.LockActivity;
import com.briletia.child.lock.kids.parental.control.free.activity.MainActivity;
import com.briletia.child.lock.kids.parental.control.free.activity.TrimActivity;
import com.briletia.child.lock.kids.parental.control.free.receiver.CallReceiver;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;
import com.briletia.child.lock.kids.parental.control.free.utils.RipplePulseLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.LockController;
import app.billing.lock.PrefsStore;
import app.dialogs.BatteryDemoDialog;
import app.dialogs.FullScreenUpdateDialog;
import app.dialogs.HomeCallDialog;
import app.dialogs.RateUsDialog2;
import app.dialogs.SettingsDialog;
import app.dialogs.ReportCardFragment;
import app.dialogs.SubscriptionDialog2;
import app.dialogs.ThemePreviewDialog;
import app.dialogs.UnlockButtonDialog;

/** The home screen's jobs, each reached from MainActivity after the PIN. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The application under Robolectric; its preferences, services and broadcasts are what the
     * assertions inspect through shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same store name the screens read and write; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", 0);
    /**
     * Set by openHome; the intro-card test uses it to pause, stop, restart and resume the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs before every test, so each one starts with a PIN already set and the help flag marked
     * as seen.
     */
    @Before
    public void storedPin() {
        // Gives every MediaPlayer source a 1000 ms duration and no preparation delay, so the
        // shadow player can prepare whatever sound the screens load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Marks automatic time as on in the shadowed global settings.
        Settings.Global.putString(app.getContentResolver(), "auto_time", "1");
        // Committed synchronously so the values exist before the activity is built; "1234" must
        // match what openHome types.
        prefs.edit().putBoolean("helpshow", true).putBoolean("pinset", true).putString("pin", "1234").commit();
    }

    /**
     * Statics outlive a single test, so leaving them set would hand the next test a stale
     * fragment, dialog, helper or flag.
     */
    @After
    public void resetStatics() {
        FingerprintHelper.sInstance = null;
        LockController.instance = null;
        PinEntryFragment.instance = null;
        HomeFragment.homeInstance = null;
        HomeFragment.timerDialog = null;
        KidslockAppservices.timeCount = 0;
        // Put back to the value these tests start from.
        CallReceiver.lastPhoneState = "ab";
        LockActivity.exitFlag = false;
    }

    /** Back after the PIN in LockActivity, onStart puts a new home screen in; its intro card shows. */
    @Test
    public void introCardShowsOnTheHomeScreenPutInAfterLockActivity() throws Exception {
        // The first HomeFragment is kept so the test can prove a different instance replaced it.
        HomeFragment first = openHome();
        // Stopping first lets restart() run onStart again, the path that puts the new home screen
        // in.
        controller.pause().stop();
        LockActivity.exitFlag = true; // as PinTextWatcher sets it on the right PIN
        controller.restart().resume();
        // Polls for up to 100 × 50 ms = 5 s of looper time until the container holds something
        // other than the first fragment.
        for (int i = 0; i < 100 && shown() == first; i++) idle(50);
        // Gives the new home screen time to bring up its intro card before the static
        // activeIntroCard is checked.
        idle(1500);
        assertNotSame(first, shown());
        assertTrue(HomeFragment.activeIntroCard.isShown());
    }

    /** A free user whose custom lock screen is locked gets the custom-lock-screen paywall. */
    @Test
    public void lockedCustomThemeOpensTheCustomLockScreenPaywall() throws Exception {
        new PrefsStore().setOneTimeVideoUse(app, true); // its one free use is spent
        HomeFragment home = openHome();
        // With the free use spent, the custom-lock tile must open the paywall instead of the video
        // flow.
        home.rootView.findViewById(R.id.lin_custom).performClick();
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertTrue(paywall instanceof SubscriptionDialog2);
        // The paywall's headline names the feature that triggered it.
        assertEquals(app.getString(R.string.customlockscreen),
                ((TextView) paywall.findViewById(R.id.txt_enjoy_all_feature)).getText().toString());
    }

    /** With apps chosen and the permissions there, a chosen length starts the service for it. */
    @Test
    public void activateStartsChildModeForTheChosenLength() throws Exception {
        prefs.edit().putBoolean("BATTRYDEMOEXIT", true).commit(); // the battery demo was seen
        HomeFragment home = openHomeReadyToActivate();

        home.dropDownSpinner.onItemClick(null, null, 2, 2); // "15" in the list
        // MainActivity starts services during setup; clearing them makes the next started service
        // the one the Activate tap launched.
        shadowOf(app).clearStartedServices();
        home.rootView.findViewById(R.id.btn_activate).performClick();

        // HomeCallDialog's animation loops without end: no idling from here on.
        HomeCallDialog card = FingerprintHelper.getInstance().homeCallDialog;
        // The card is read from the FingerprintHelper singleton because it is not reachable from
        // the fragment's views.
        assertTrue(card.isShowing());
        // The list item "15" is stored in seconds: 15 × 60 = 900.
        assertEquals(15 * 60, prefs.getInt("TimerValue", 0));
        assertTrue(prefs.getBoolean("timeron", false));
        assertEquals(KidslockAppservices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        String label = ((TextView) card.findViewById(R.id.txt_activatetime)).getText().toString();
        // The string resource carries a "#" placeholder that is replaced with the minutes, here
        // "15".
        assertEquals(app.getString(R.string.activatemin).replace("#", "15"), label);
        // Dismissed by hand because idling is off, so nothing else would close it.
        card.dismiss();
    }

    /** The first start shows the battery demo, whose ripple grows from its start radius. */
    @Test
    public void firstActivationShowsTheBatteryDemoWithAGrowingRipple() throws Exception {
        // BATTRYDEMOEXIT is not set here, so Activate shows the battery demo instead of starting
        // the service.
        openHomeReadyToActivate().rootView.findViewById(R.id.btn_activate).performClick();
        Dialog demo = ShadowDialog.getLatestDialog();
        assertTrue(demo instanceof BatteryDemoDialog);
        RipplePulseLayout ripple = demo.findViewById(R.id.layout_ripplepulse);
        // Half a second of looper time is enough for the ripple animation to move its radius above
        // the start value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ripple.rippleView.radius > 0);
        demo.dismiss();
    }

    /** After the "custom lock screen set" alert, Start without usage access asks for it. */
    @Test
    public void startAsksForUsageAccessAfterTheCustomVideoAlert() throws Exception {
        // One locked app is saved, but unlike openHomeReadyToActivate no usage stats are added, so
        // usage access is missing.
        new PrefsStore().saveLockedApps(app, Collections.singletonList("com.kid.game"));
        HomeFragment home = openHome();
        // Set before the result arrives, as it would be after the trim screen.
        TrimActivity.trimActive = true;
        // Delivers the trim result (request code 151, RESULT_OK, a video path) straight to
        // MainActivity, which shows the "custom lock screen set" alert.
        activity.onActivityResult(151, Activity.RESULT_OK, new Intent().putExtra("EXTRA_VIDEO_PATH", "/trimmed.mp4"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button closes the alert; the short idle lets that finish before Start is
        // tapped.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        home.rootView.findViewById(R.id.btn_activate).performClick();
        AlertDialog usage = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second, different dialog must be open, not the alert that was just closed.
        assertTrue(usage != alert && usage.isShowing());
        // Its positive button reads "allow", which identifies it as the usage-access request.
        assertEquals(app.getString(R.string.allow), usage.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** A free user tapping another position gets the paywall, and confirming keeps the old one. */
    @Test
    public void movingTheUnlockButtonIsRefusedWhileUnpaid() throws Exception {
        HomeFragment home = openHome();
        home.rootView.findViewById(R.id.rel_unlock_position).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid instanceof UnlockButtonDialog);

        // Position 5 differs from the stored position 3, so choosing it needs payment.
        grid.findViewById(R.id.unlock_btn5).performClick();
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertTrue(paywall instanceof FullScreenUpdateDialog);
        assertTrue(paywall.isShowing());
        // Closing the paywall returns to the grid, which is still open underneath.
        paywall.dismiss();
        idle(300); // the grid takes one tap per 200 ms

        // Confirming without payment closes the grid and leaves the stored position unchanged.
        grid.findViewById(R.id.img_yes).performClick();
        idle(600);
        assertFalse(grid.isShowing());
        // Still 3, the position checked before any tap.
        assertEquals(3, new PrefsStore().getButtonPosition(app));
        // Neither the change counter nor the remote flag was written.
        assertEquals(0, prefs.getInt("unlockbtnposchange", 0));
        assertFalse(prefs.getBoolean("buttonpositionremote", false));
    }

    /** The eye icon of a theme shows that theme with its sound; closing stops the sound. */
    @Test
    public void eyeIconPreviewsThatTheme() throws Exception {
        HomeFragment home = openHome();
        home.rootView.findViewById(R.id.visibal_8).performClick(); // "time's up (angry)", a paid theme

        ThemePreviewDialog preview = FingerprintHelper.getInstance().themePreviewDialog;
        assertTrue(preview.isShowing());
        // The dialog keeps the number of the eye icon that was tapped.
        assertEquals(8, preview.themeType);
        ViewGroup content = preview.findViewById(R.id.include_layout);
        // Exactly one inflated view sits in the include container, and it is the dialog's
        // includevew.
        assertEquals(1, content.getChildCount());
        assertSame(preview.includevew, content.getChildAt(0));
        MediaPlayer sound = preview.mp;
        // The sound comes from the raw resource of that theme and is already playing.
        assertEquals(R.raw.times_up_angry, shadowOf(sound).getSourceResId());
        assertTrue(sound.isPlaying());

        preview.findViewById(R.id.close_img).performClick();
        assertFalse(preview.isShowing());
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    /** The report card lists the apps stored for today, not those of another day. */
    @Test
    public void reportShowsTodaysStoredRows() throws Exception {
        // A date one year back gives a row that must not count as today's.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        String today = day(new Date()), before = day(lastYear.getTime());
        // Three stored rows: two dated today (paint 65 s, music 5 s) and one from last year.
        prefs.edit().putString("logchatlist", "["
                + row("com.kid.paint", 65_000, 1, today, "13:30") + ","
                + row("com.kid.music", 5_000, 3, today, "09:05") + ","
                + row("com.kid.old", 1_000, 1, before, "10:00") + "]").commit();
        HomeFragment home = openHome();

        home.rootView.findViewById(R.id.img_menu).performClick();
        home.rootView.findViewById(R.id.txt_report).performClick();
        idle(100);
        // The report is found by its "report" tag once the menu entry has replaced the home
        // screen.
        ReportCardFragment report = (ReportCardFragment) activity.getSupportFragmentManager().findFragmentByTag("report");
        assertNotNull(report);
        // The adapter is set later, so the test polls for up to 5 s of looper time.
        for (int i = 0; i < 100 && report.logAdapter == null; i++) idle(50);

        RecyclerView list = report.rootView.findViewById(R.id.recycler_view);
        // Only the two rows dated today reach the list.
        assertEquals(2, list.getAdapter().getItemCount());
        // The summary line reads "<accessed> 2 <apps>", built from the two string resources around
        // the count.
        assertEquals(app.getString(R.string.accessed) + " 2 " + app.getString(R.string.apps),
                ((TextView) report.rootView.findViewById(R.id.txt_numapps)).getText().toString());
        // With rows present, the empty-state view stays hidden.
        assertFalse(report.rootView.findViewById(R.id.noAppsFoundlockedreport).isShown());
        // The rows span a year, more than the report keeps, so the stored log is cleared.
        assertEquals("", prefs.getString("logchatlist", null));
    }

    /** "Later" in the rate-us dialog closes it and snoozes the question for ten days. */
    @Test
    public void rateUsLaterSetsTheSnoozeDate() throws Exception {
        HomeFragment home = openHome();
        home.rootView.findViewById(R.id.img_menu).performClick();
        home.rootView.findViewById(R.id.txt_rateus).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateUsDialog2);
        // The helper's dialogOpen flag is raised while the rate dialog is up.
        assertTrue(FingerprintHelper.getInstance().dialogOpen);

        rate.findViewById(R.id.txtLater).performClick();
        idle(200);
        assertFalse(rate.isShowing());
        // Closing clears the same flag.
        assertFalse(FingerprintHelper.getInstance().dialogOpen);
        assertTrue(prefs.getBoolean("ASKMELATER10DAYS", false));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 10);
        // The snooze end date is today plus ten days in the dd/MM/yyyy form that day() writes.
        assertEquals(day(due.getTime()), prefs.getString("ASKMELATEREND_DATE", null));
    }

    /** Call pause switched on in the settings (phone permission granted) makes a ring stop the lock. */
    @Test
    public void callPauseFromSettingsStopsTheLockOnARing() throws Exception {
        // Granted before the home screen opens so the settings switch can turn call pause on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeFragment home = openHome();
        home.rootView.findViewById(R.id.img_menu).performClick();
        home.rootView.findViewById(R.id.txt_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingsDialog);
        settings.findViewById(R.id.switch_call).performClick();

        prefs.edit().putBoolean("Timerenable", true).commit(); // the lock overlay is up
        while (shadowOf(app).getNextStoppedService() != null) ; // those MainActivity stopped
        // Simulates an incoming ring with the phone-state broadcast and its RINGING extra.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle(10);
        // The first service stopped after the ring is MainService.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Opens the home screen with an app chosen, overlay rights and usage access. */
    private HomeFragment openHomeReadyToActivate() throws InterruptedException {
        new PrefsStore().saveLockedApps(app, Collections.singletonList("com.kid.game"));
        // Lets overlay permission checks pass.
        ShadowSettings.setCanDrawOverlays(true);
        long now = System.currentTimeMillis();
        // One daily usage entry for the chosen app, spanning the last 30 s, makes usage access
        // appear granted.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.kid.game")
                        .setFirstTimeStamp(now - 30_000).setLastTimeStamp(now).build());
        return openHome();
    }

    /** Opens MainActivity, waits for the PIN screen, types the stored PIN and returns the home screen. */
    private HomeFragment openHome() throws InterruptedException {
        // setup() runs create, start, postCreate and resume, so the activity is visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Polls for up to 250 × 50 ms = 12.5 s of looper time for the PIN screen.
        for (int i = 0; i < 250 && !(shown() instanceof PinEntryFragment); i++) idle(50);
        assertTrue("PIN screen not shown", shown() instanceof PinEntryFragment);
        EditText field = shown().getView().findViewById(R.id.editpin);
        // Characters are appended one at a time, so a text watcher on the field sees four separate
        // edits.
        for (char c : "1234".toCharArray()) field.getText().append(c);
        // Gives the PIN check time to swap in the home screen.
        idle(1500);
        assertTrue("home screen not shown", shown() instanceof HomeFragment);
        return (HomeFragment) shown();
    }

    private Fragment shown() {
        // The fragment currently in the activity's main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static String day(Date date) {
        // Same pattern and fixed locale as the dates in the stored log and the snooze date, so
        // string comparison works.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    private static String row(String pkg, int millis, int count, String date, String start) {
        // Builds one JSON log entry by string concatenation with no escaping, so arguments must
        // not contain quotes.
        return "{\"packageName\":\"" + pkg + "\",\"usedMillis\":" + millis + ",\"openCount\":" + count
                + ",\"date\":\"" + date + "\",\"timed\":true,\"startTime\":\"" + start + "\"}";
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs every main-looper task due within the given span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // A real 20 ms pause, so work on other threads gets wall-clock time between looper
        // advances.
        Thread.sleep(20);
    }
}
