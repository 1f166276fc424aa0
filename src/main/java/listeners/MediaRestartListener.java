/*
 * When playback completes, waits 3000 ms and calls start on service.mediaPlayer, not on the player
 * passed in, repeating the sound after a pause; any exception thrown by start is caught and
 * printed.
 */
package listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class MediaRestartListener implements MediaPlayer.OnCompletionListener {
    public final MainService service;

    public MediaRestartListener(MainService service) {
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
