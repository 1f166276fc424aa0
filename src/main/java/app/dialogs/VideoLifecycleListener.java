/*
 * Video callbacks for the FAQ dialog's native ad; the end-of-video hook only calls the base class,
 * and the owner is unused.
 */
package app.dialogs;

import com.google.android.gms.ads.VideoController;

public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    public VideoLifecycleListener(FaqDialog owner) {

    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
