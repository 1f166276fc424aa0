/*
 * Robolectric tests for the manifest receiver that handles boot and screen-unlock broadcasts. Boot
 * clears "sleepmodeactive" in MyPreferences. Boot and unlock each start KidslockAppservices only
 * when "allow_background" is true. deliver sends the broadcast through the app so the manifest
 * filter matches it, then idles the main looper so onReceive finishes before the assertions read
 * the preferences and the shadow service queue.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's RestartReceiver keeps protection running after a boot. */
@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looked up on every call; the platform returns one shared instance per name, so earlier edits
     * are visible.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    private void deliver(String action) {
        app.sendBroadcast(new Intent(action));
        // Runs the queued broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Boot with background mode on: the sleep mark is reset and the lock service is started. */
    @Test
    public void bootResetsAndStartsServiceWhenBackgroundAllowed() {
        // "sleepmodeactive" starts true, so a reset to false can be seen.
        prefs().edit().putBoolean("allow_background", true).putBoolean("sleepmodeactive", true).commit();
        deliver(Intent.ACTION_BOOT_COMPLETED);

        // The default is true, so only a written false passes.
        assertFalse(prefs().getBoolean("sleepmodeactive", true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KidslockAppservices.class.getName(), started.getComponent().getClassName());
    }

    /** Boot without background mode resets but starts nothing; an unlock starts without a reset. */
    @Test
    public void serviceStartsOnlyWithBackgroundAndResetOnlyOnBoot() {
        // "allow_background" is left unset in this half of the test.
        prefs().edit().putBoolean("sleepmodeactive", true).commit();
        deliver(Intent.ACTION_BOOT_COMPLETED);
        assertFalse(prefs().getBoolean("sleepmodeactive", true));
        // Null means the boot started no service.
        assertNull(shadowOf(app).getNextStartedService());

        prefs().edit().putBoolean("allow_background", true).putBoolean("sleepmodeactive", true).commit();
        deliver(Intent.ACTION_USER_PRESENT);
        // The default is false, so this passes only if the unlock left the stored true alone.
        assertTrue(prefs().getBoolean("sleepmodeactive", false));
        assertEquals(KidslockAppservices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
