/*
 * Completion listener that restarts the service's mediaPlayer three seconds after playback ends,
 * which replays the clip in a loop with a pause between plays.
 */
package listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class PoliteTimesUpCompletion implements MediaPlayer.OnCompletionListener {
    public final MainService service;

    public PoliteTimesUpCompletion(MainService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An exception from start() is printed, and because no new completion follows, the
                // loop ends there.
                try {
                    service.mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }
}
