package com.briletia.child.lock.kids.parental.control.free.listener;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.Instant_Lock_Service;

/**
 * Bear instant lock (image 8): plays the service's times_up_politely clip again 3000 ms after it
 * ends. Once the service has released the player the restart fails; that is only logged.
 */
public class BearCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Instant_Lock_Service service;

    public BearCompletionListener(Instant_Lock_Service service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarts primaryPlayer rather than mp. onCompletion fires again at each end, so the clip
        // loops with a 3000 ms gap until the player is released.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // start() on a released player throws IllegalStateException, which the catch
                    // below only logs.
                    service.primaryPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }
}
