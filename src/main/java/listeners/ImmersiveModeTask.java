/*
 * TimerTask that, on each run, posts to the main thread and reapplies fullscreen,
 * hidden-navigation and sticky-immersive flags to the static pinDialog's decor view. When the
 * dialog, its window or its decor view is missing, or applying the flags throws, it cancels the
 * service's pinTimer instead.
 */
package listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.Timer;
import java.util.TimerTask;

public class ImmersiveModeTask extends TimerTask {
    public final KidslockAppservices service;

    public ImmersiveModeTask(KidslockAppservices service) {
        this.service = service;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, while view changes must be made on the
        // main thread, so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    // The flags are set again on every run, so system bars revealed in the
                    // meantime are hidden again.
                    if (KidslockAppservices.pinDialog != null && KidslockAppservices.pinDialog.getWindow() != null && KidslockAppservices.pinDialog.getWindow().getDecorView() != null)
                        KidslockAppservices.pinDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    else {
                        Timer timer = service.pinTimer;
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                } catch (Exception e) {
                    Timer timer = service.pinTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
