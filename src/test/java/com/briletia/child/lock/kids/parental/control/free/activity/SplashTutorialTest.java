/*
 * Robolectric tests for SplashActivity's first-run flow. The first launch shows a
 * TutorialDialogFragment tagged "help". Its get-started button opens MainActivity and stores
 * "helpshow" in MyPreferences. Pressing back instead finishes the splash and stores nothing. The
 * push-notification action resolves to the splash and, with "showhelp" set, opens FaQ_activity.
 * launch drives the splash through its lifecycle; awaitStarted advances the main looper and real
 * time together because the splash hands work to background threads.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.billing.lock.FingerprintHelper;
import app.dialogs.TutorialDialogFragment;

/** Launch, first-run tutorial, "get started", and the push deep link. */
@RunWith(RobolectricTestRunner.class)
public class SplashTutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        // sInstance is static, so a helper made in one test would otherwise be reused by the next.
        FingerprintHelper.sInstance = null;
    }

    /** Launches the splash the way the launcher does. */
    private SplashActivity launch(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the tutorial dialog is
        // already added and showing when this returns.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and the AsyncTask threads behind it) until an activity is started. */
    private Intent awaitStarted() throws InterruptedException {
        // Up to 500 rounds of 100 ms looper time plus 20 ms sleep, about 10 s of real time, before
        // giving up with null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so a later call sees only
            // activities started after this one.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstLaunchShowsTutorialAndGetStartedOpensMainAndIsRemembered() throws Exception {
        // Preferences start empty here, so "helpshow" is unset and the tutorial must appear.
        SplashActivity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Fragment help = splash.getSupportFragmentManager().findFragmentByTag("help");
        assertTrue(help instanceof TutorialDialogFragment);
        TutorialDialogFragment tutorial = (TutorialDialogFragment) help;
        assertTrue(tutorial.getDialog().isShowing());
        assertEquals(3, tutorial.viewPager.getAdapter().getCount());

        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(tutorial.getDialog().findViewById(R.id.txt_getstart).performClick());
        Intent started = awaitStarted();
        assertNotNull("get started opens nothing", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The default is false, so this passes only if true was actually written.
        assertTrue(app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("helpshow", false));

        // A later launch skips the tutorial and goes on to the main screen.
        SplashActivity again = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Same process and preferences as above, so the stored "helpshow" makes this launch skip
        // the dialog.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("help"));
        started = awaitStarted();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Back on the tutorial closes the app instead of skipping the tutorial. */
    @Test
    public void backOnTutorialClosesTheApp() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TutorialDialogFragment tutorial =
                (TutorialDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("help");
        // Only the down event is sent; the dialog reacts to it and the finish is posted to the
        // main looper.
        tutorial.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Closing with back does not count as having seen the tutorial, so the next launch shows
        // it again.
        assertFalse(app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("helpshow", false));
    }

    /** The push notification's OK action reaches the splash and, after the tutorial, opens the FAQ. */
    @Test
    public void pushActionWithShowHelpOpensTheFaq() throws Exception {
        // commit writes synchronously, so the flag is already stored before the splash reads it;
        // with the tutorial marked as seen, the test goes straight to the push path.
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("helpshow", true).commit();
        Intent push = new Intent("com.pushnotification.open.activity.user.click.new")
                .setPackage(app.getPackageName()).putExtra("showhelp", "yes");
        // Resolving through the manifest checks that the action's filter really routes to the
        // splash, separately from launching it directly below.
        ResolveInfo target = app.getPackageManager().resolveActivity(push, 0);
        assertNotNull("no activity takes the push action", target);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);

        SplashActivity splash = launch(push);
        Intent started = awaitStarted();
        assertNotNull(started);
        assertEquals(FaQ_activity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
