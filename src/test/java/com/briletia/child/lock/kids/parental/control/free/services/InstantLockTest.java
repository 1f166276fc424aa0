/*
 * Drives the instant lock under Robolectric. The first test saves lock image 1 through LockHelper
 * with overlay permission granted, starts Instant_Lock_Service and checks its overlay, text and
 * sound. It then advances the main looper past the slider delay and fires the slide listener,
 * expecting the overlay detached and the service stopped. The second test builds
 * LowBattery_shortcut_activity twice, first with the permission and then without it, to see which
 * build starts the service and which keeps its own screen. setUp's media info provider must be in
 * place before any MediaPlayer is created.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.LowBattery_shortcut_activity;
import com.briletia.child.lock.kids.parental.control.free.helper.LockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The instant lock and its low-battery launcher shortcut. */
@RunWith(RobolectricTestRunner.class)
public class InstantLockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the provider is installed before the service or activity is built;
     * MediaInfo(1000, 0) is a 1000 ms duration with no preparation delay.
     */
    @Before
    public void setUp() {
        // Every sound the lock plays is a one-second clip here, so MediaPlayer.create succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Image 1 shows the low-battery overlay with its sound; completing the slide unlocks. */
    @Test
    public void lowBatteryOverlayPlaysItsSoundAndSlideUnlocks() {
        // Set before the service is built so that its start sees overlay permission granted.
        ShadowSettings.setCanDrawOverlays(true);
        new LockHelper().setSelectedInstantLockImg(app, 1);

        // startCommand(0, 1) passes flags 0 and start id 1; the assertions below read the
        // service's package-visible overlayView, primaryPlayer and slideView fields directly.
        Instant_Lock_Service service =
                Robolectric.buildService(Instant_Lock_Service.class).create().startCommand(0, 1).get();

        assertTrue(service.overlayView.isAttachedToWindow());
        assertTrue(shows(service.overlayView.findViewById(R.id.stub_main_instant), app.getString(R.string.low_battery)));
        assertEquals(R.raw.battery_low_sound, shadowOf(service.primaryPlayer).getSourceResId());
        assertTrue(service.primaryPlayer.isPlaying());

        // The slider appears after 7 s; the child slides it to the end.
        assertEquals(View.GONE, service.slideView.getVisibility());
        // idleFor runs every main-looper task due within the next 7000 ms, so whatever delayed
        // work reveals the slider has run by the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(View.VISIBLE, service.slideView.getVisibility());
        // The listener is called directly rather than simulating a drag, and the following idle()
        // runs any work it posted before detachment is checked.
        service.slideView.getOnSlideCompleteListener().onSlideComplete(service.slideView);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.overlayView.isAttachedToWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The low-battery shortcut hands over to the service with image 1 when it may draw overlays;
     * without that permission it shows its own slider screen and starts no service.
     */
    @Test
    public void lowBatteryShortcutUsesServiceOnlyWithOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        LowBattery_shortcut_activity handOver =
                Robolectric.buildActivity(LowBattery_shortcut_activity.class).setup().get();
        // getNextStartedService removes the intent it returns, so the assertNull below sees only
        // what the second activity started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Instant_Lock_Service.class.getName(), started.getComponent().getClassName());
        assertEquals(1, new LockHelper().getLockType(app));
        assertTrue(handOver.isFinishing());

        ShadowSettings.setCanDrawOverlays(false);
        LowBattery_shortcut_activity own =
                Robolectric.buildActivity(LowBattery_shortcut_activity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(own.isFinishing());
        assertEquals(View.VISIBLE, own.findViewById(R.id.low_rel_parent).getVisibility());
        assertNotNull(own.findViewById(R.id.slideActid));
        assertEquals(R.raw.battery_low_sound, shadowOf(own.mediaPlayer).getSourceResId());
    }

    /**
     * Depth-first search that returns true only for a TextView whose text equals the string,
     * compared with contentEquals so a styled CharSequence still matches, and that is itself
     * shown; a matching but hidden TextView returns false here, and the loop in its parent goes on
     * to the next child.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
