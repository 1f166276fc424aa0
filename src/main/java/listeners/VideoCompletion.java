/*
 * Completion listener that restarts the service's videoView 200 milliseconds after the clip ends,
 * which replays it in a loop. Unlike the audio listeners, an exception from start() is not caught
 * here.
 */
package listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class VideoCompletion implements MediaPlayer.OnCompletionListener {
    public final MainService service;

    public VideoCompletion(MainService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                service.videoView.start();
            }
        }, 200);
    }
}
