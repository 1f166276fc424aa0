/*
 * Completion listener that restarts the service's mediaPlayer one second after playback ends,
 * which keeps the sound repeating with a short gap.
 */
package listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class FakeCallCompletion implements MediaPlayer.OnCompletionListener {
    public final MainService service;

    public FakeCallCompletion(MainService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An exception from start() is printed, and because no completion follows, the
                // repetition stops.
                try {
                    service.mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }
}
