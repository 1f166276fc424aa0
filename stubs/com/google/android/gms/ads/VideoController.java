package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's VideoController (the SDK is not served here): the video
 * of a loaded ad. No ad ever loads here, so none is ever made; it would hold no video.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    private VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
