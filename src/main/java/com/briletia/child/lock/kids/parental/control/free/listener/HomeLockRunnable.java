package com.briletia.child.lock.kids.parental.control.free.listener;

import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.services.Instant_Lock_Service;

/**
 * Posted 7000 ms after the instant-lock overlay goes up: shows the hidden slide-to-unlock control
 * and lets the navigation bar come back, as the shortcut screens do.
 */
public class HomeLockRunnable implements Runnable {
    public final Instant_Lock_Service service;

    public HomeLockRunnable(Instant_Lock_Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.slideView.setVisibility(View.VISIBLE);
        // Show the navigation bar again.
        int uiOptions = service.overlayView.getSystemUiVisibility();
        // The IMMERSIVE flags only act together with HIDE_NAVIGATION, so all three are cleared.
        // Other flags, such as fullscreen, stay as they were.
        uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        service.overlayView.setSystemUiVisibility(uiOptions);
    }
}
