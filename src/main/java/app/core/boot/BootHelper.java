package app.core.boot;

import android.content.Context;

/**
 * Boot-time reset run by RestartReceiver before it starts the lock service.
 */
public class BootHelper {

    /**
     * The screen is on after a boot, so a "sleepmodeactive" mark left from before the shutdown
     * is cleared; otherwise the countdown would stay paused until the next screen-on broadcast.
     */
    public static void resetOnBoot(Context context) {
        // apply() updates the in-memory preferences at once, so the service started next already
        // reads false.
        context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("sleepmodeactive", false).apply();
    }
}
