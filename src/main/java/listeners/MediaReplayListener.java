/*
 * Completion callback that starts service.mediaPlayer again 3000 ms after playback ends, looping
 * with a three-second gap; it uses the service's player rather than the one passed in, and any
 * exception from start is caught and printed.
 */
package listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class MediaReplayListener implements MediaPlayer.OnCompletionListener {
    public final MainService service;

    public MediaReplayListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    service.mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }
}
