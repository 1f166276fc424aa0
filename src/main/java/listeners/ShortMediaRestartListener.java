/*
 * Completion callback that starts service.mediaPlayer again only 300 ms after playback ends,
 * giving a near-continuous loop; it uses the service's player rather than the one passed in, and
 * exceptions from start are caught and printed.
 */
package listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class ShortMediaRestartListener implements MediaPlayer.OnCompletionListener {
    public final MainService service;

    public ShortMediaRestartListener(MainService service) {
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
        }, 300);
    }
}
