package com.briletia.child.lock.kids.parental.control.free.listener;

import android.media.MediaPlayer;
import android.os.Handler;

import com.briletia.child.lock.kids.parental.control.free.services.Instant_Lock_Service;

/**
 * Hippo instant lock (image 6): plays the service's hey_buddy_phone_back_politely clip again 300
 * ms after it ends. Once the service has released the player the restart fails; that is only
 * logged.
 */
public class HippoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Instant_Lock_Service service;

    public HippoCompletionListener(Instant_Lock_Service service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only a 300 ms gap here, against 3000 ms for the other animals. onCompletion fires at
        // each end, so the clip loops until the player is released.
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
        }, 300);
    }
}
