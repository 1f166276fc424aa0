/*
 * Robolectric tests that MainActivity, once stopped and restarted, starts LockActivity only while
 * PrefsStore reports a PIN as set. start builds the activity and polls until a fragment appears in
 * the frame layout. restartAndGetStarted stops the activity, puts its own Boolean into
 * lockPending, restarts it, and waits for either a started activity or the check's answer. Static
 * fields on LockActivity, PinEntryFragment and HomeFragment are cleared after each test so one
 * test's values do not reach the next.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.briletia.child.lock.kids.parental.control.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;
import app.lock.ui.PinEntryFragment;

/** MainActivity's PIN gate on return. */
@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();

    /**
     * These are static fields, so destroying the activity does not clear them.
     */
    @After
    public void tearDown() {
        LockActivity.exitFlag = false;
        PinEntryFragment.instance = null;
        HomeFragment.homeInstance = null;
    }

    /** Coming back to the app with a PIN set opens the lock screen; with no PIN it does not. */
    @Test
    public void returningOpensLockActivityOnlyWhenAPinIsSet() throws Exception {
        prefs.setPinSet(app, true);
        assertEquals(LockActivity.class.getName(), restartAndGetStarted());

        // Same app preferences, flipped to no PIN; a fresh activity is built and restarted for
        // this case.
        prefs.setPinSet(app, false);
        assertNull(restartAndGetStarted());
    }

    private String restartAndGetStarted() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        controller.pause().stop();
        // Drops activities started during setup, so peekNextStartedActivity below sees only what
        // the restart launched.
        shadowOf(activity).clearNextStartedActivities();
        // A distinct instance rather than Boolean.valueOf(false), which returns the cached
        // Boolean.FALSE and would end the wait loop before the check ran; identity tells the
        // test's value from the one the check writes.
        @SuppressWarnings("deprecation") Boolean unset = new Boolean(false); // onStart reads it unboxed
        activity.lockPending = unset; // onRestart's check replaces it with TRUE (lock) or FALSE
        controller.restart();
        Intent started = null;
        // At most 100 polls 20 ms apart, about 2 s of real time.
        for (int i = 0; i < 100; i++) { // onRestart checks on a worker thread
            started = shadowOf(activity).peekNextStartedActivity();
            // Boolean.FALSE by identity means the check finished and chose not to lock, so there
            // is nothing to wait for.
            if (started != null || activity.lockPending == Boolean.FALSE) break;
            Thread.sleep(20);
        }
        // Proves the check really replaced the field, which matters when nothing was started.
        assertNotSame(unset, activity.lockPending);
        controller.pause().stop().destroy();
        return started == null ? null : started.getComponent().getClassName();
    }

    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // onStart commits the screen into the frame from a worker thread
        for (int i = 0; i < 100 && controller.get().getSupportFragmentManager().findFragmentById(R.id.framelayout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return controller;
    }
}
