/*
 * Robolectric tests of KidslockAppservices' child mode and MainService's lock overlay. Each test
 * writes its settings into MyPreferences, builds the service, and then drives it. Usage events fed
 * to the shadow UsageStatsManager test the allow-list check, direct CountdownTask.run calls test
 * the timer, and synthetic touches and PIN text test the overlay. Results are read from the shadow
 * queues of started activities and services, the window manager's view list, and the preferences.
 * Statics on KidslockAppservices and MainService, and the media info provider, are reset before
 * and after each test.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.child.lock.kids.parental.control.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import listeners.CountdownTask;

/** Child mode (allow-list and countdown) and its time's-up overlay with the hidden parent unlock. */
@RunWith(RobolectricTestRunner.class)
public class ChildModeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    /**
     * Starts 10 s in the past; bringToFront adds 1000 ms per event, so the events are strictly
     * increasing and the last one is the newest.
     */
    private long eventTime = System.currentTimeMillis() - 10_000;

    @Before
    @After
    public void resetStatics() {
        // Robolectric's media player needs info for each source it plays; here every source
        // reports 1000 ms duration and 0 preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // timeCount is static, so a count left by one test would carry into the countdown test.
        KidslockAppservices.timeCount = 0;
        MainService.pinDialog = null;
        MainService.ignoreDismiss = false;
        MainService.pinUnlocked = false;
    }

    /** In child mode an app outside "locked_app" (the allow-list) is sent Home; an allowed one is not. */
    @Test
    public void childModeSendsAppsOutsideTheAllowListHome() {
        // "timeron" turns child mode on; both packages are installed, but only "com.allowed" is on
        // the list.
        prefs.edit().putBoolean("timeron", true).putString("locked_app", "[\"com.allowed\"]")
                .putString("instalall_app", "[\"com.allowed\",\"com.other\"]").commit();
        KidslockAppservices service = Robolectric.buildService(KidslockAppservices.class).create().get();

        bringToFront("com.allowed");
        // trackUsage reads the newest foreground event added above.
        service.trackUsage();
        assertNull(shadowOf(app).getNextStartedActivity());

        bringToFront("com.other");
        service.trackUsage();
        // The app outside the list gets a Home intent.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** The countdown ticks toward "TimerValue"; at the limit it goes Home and starts MainService. */
    @Test
    public void countdownReachingTheLimitStartsTheLock() throws Exception {
        // With the limit at 3 and the stored count at 1, the first tick still leaves time and the
        // second reaches the limit.
        prefs.edit().putBoolean("timeron", true).putInt("TimerValue", 3).putInt("timecount", 1)
                .putString("instalall_app", "[]").commit();
        KidslockAppservices service = Robolectric.buildService(KidslockAppservices.class).create().get();
        // Built and run directly on this thread instead of being scheduled, so each run() call is
        // exactly one tick.
        CountdownTask countdown = new CountdownTask(service);

        countdown.run();
        assertEquals("00:01", service.savedText);
        assertNull(shadowOf(app).getNextStartedActivity());

        countdown.run();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The hand-over runs 400 ms later on a java.util.Timer thread and ends with stopSelf.
        for (int i = 0; i < 60 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
        // Fails if the 3 s wait (60 polls at 50 ms) ran out before the service stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The hand-over turns the lock on and child mode off.
        assertTrue(prefs.getBoolean("Timerenable", false));
        assertFalse(prefs.getBoolean("timeron", true));
    }

    /** The overlay shows the theme saved in "lockthemenew" with its sound. */
    @Test
    public void overlayShowsTheChosenTheme() {
        MainService service = lock(R.string.siren);

        // Shadow.extract gives Robolectric's window manager, which lists the views added as
        // overlays.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertTrue(windows.getViews().contains(service.overlayView));
        // The siren theme shows the siren image.
        assertEquals(View.VISIBLE, service.overlayView.findViewById(R.id.img_siren_on).getVisibility());
        // The player was loaded from the siren's raw resource.
        assertEquals(R.raw.defult_siren, shadowOf(service.mediaPlayer).getSourceResId());
    }

    /** Fewer than "tapvalue" taps do nothing; "tapvalue" taps open the PIN dialog; the right PIN unlocks. */
    @Test
    public void hiddenTargetTapsOpenPinDialogAndRightPinUnlocks() {
        MainService service = lock(R.string.siren);
        // fullLockImage is the hidden target the parent taps.
        View target = service.fullLockImage;

        // Two taps, fewer than the "tapvalue" of 3.
        tap(target, 2);
        assertTrue(service.overlayView.isAttachedToWindow());
        assertNull(MainService.pinDialog);

        // After tap's 700 ms pause, a new group of three taps reaches the threshold.
        tap(target, 3);
        // The overlay is taken off the window while the PIN dialog is up.
        assertFalse(service.overlayView.isAttachedToWindow());
        Dialog dialog = MainService.pinDialog;
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editpin)).setText("1234");
        // Typing the PIN checks it at once, but the unlock completes after a delay, so the clock
        // is advanced 1.1 s.
        idle(1100);
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The lock flag is cleared by the correct PIN.
        assertFalse(prefs.getBoolean("Timerenable", true));
    }

    /** A wrong PIN keeps the lock and clears the field; closing the dialog without the PIN restarts the lock. */
    @Test
    public void wrongPinKeepsTheLockAndDismissRestartsIt() {
        // The low-battery theme shows that the unlock path does not depend on the theme.
        MainService service = lock(R.string.low_battery);
        tap(service.fullLockImage, 3);
        Dialog dialog = MainService.pinDialog;
        EditText pin = dialog.findViewById(R.id.editpin);

        pin.setText("9999");
        // The wrong-PIN message appears as soon as the text is set, before any idling.
        assertEquals(app.getString(R.string.wrong_pwd), ((TextView) dialog.findViewById(R.id.txt_setpin)).getText());
        idle(1100);
        assertTrue(dialog.isShowing());
        // After the delay the field is emptied for a new try.
        assertEquals("", pin.getText().toString());
        assertTrue(prefs.getBoolean("Timerenable", false));

        // Clears the earlier start, so the next queued service is the restart caused by the
        // dismiss.
        shadowOf(app).clearStartedServices();
        dialog.dismiss();
        idle(10);
        // Dismissing without the PIN does not stop the service; it starts MainService again.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private MainService lock(int theme) {
        ShadowSettings.setCanDrawOverlays(true);
        // PIN "1234" is stored with "pinset", and "tapvalue" 3 sets how many taps open the dialog.
        prefs.edit().putBoolean("Timerenable", true).putString("lockthemenew", app.getString(theme))
                .putBoolean("pinset", true).putString("pin", "1234").putInt("tapvalue", 3).commit();
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which shows the
        // overlay.
        return Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
    }

    private void bringToFront(String pkg) {
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        // A MOVE_TO_FOREGROUND event is what marks the package as the app in front.
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setClass(pkg + ".Main").setTimeStamp(eventTime += 1000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /**
     * Each tap is a down and an up 50 ms apart at (5, 5); afterwards 700 ms of looper time is run.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        idle(700);
    }

    private static void idle(long ms) {
        // idleFor advances the looper clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
