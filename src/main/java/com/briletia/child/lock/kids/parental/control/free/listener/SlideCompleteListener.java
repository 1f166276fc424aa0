package com.briletia.child.lock.kids.parental.control.free.listener;

import android.os.Build;

import com.briletia.child.lock.kids.parental.control.free.services.Instant_Lock_Service;
import com.ncorti.slidetoact.SlideToActView;

/**
 * Unlocks the instant lock once the slider is completed: takes the overlay off the screen and
 * stops the service, whose onDestroy releases the sound players.
 */
public class SlideCompleteListener implements SlideToActView.OnSlideCompleteListener {
    public final Instant_Lock_Service service;

    public SlideCompleteListener(Instant_Lock_Service service) {
        this.service = service;
    }

    @Override
    public void onSlideComplete(SlideToActView slideToActView) {
        // A view added to the window manager has a parent (its view root) until it is removed.
        if (service.windowManager != null && service.overlayView.getParent() != null) {
            service.windowManager.removeView(service.overlayView);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // true also removes the notification. This runs only from O on, where the service is
            // started in the foreground.
            service.stopForeground(true);
        }
        service.stopSelf();
    }
}
