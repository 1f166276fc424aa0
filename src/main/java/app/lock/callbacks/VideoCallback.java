/*
 * Video lifecycle callback whose activity argument is not stored; onVideoEnd only calls the
 * superclass.
 */
package app.lock.callbacks;

import com.google.android.gms.ads.VideoController;
import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;

public class VideoCallback extends VideoController.VideoLifecycleCallbacks {
    public VideoCallback(FaQ_activity activity) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
