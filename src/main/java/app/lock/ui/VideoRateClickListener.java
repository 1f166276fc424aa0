/*
 * A dialog button that clears dialogOpen on the FingerprintHelper singleton and dismisses the
 * dialog. It opens the rate dialog only when the stored show-video-first flag is set, the network
 * is available, and getRateForvideo reports false, then stores showrateforvideo as true.
 */
package app.lock.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.billing.lock.FingerprintHelper;
import app.common.UiHelper;

public class VideoRateClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment activity;

    public VideoRateClickListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        FingerprintHelper.getInstance().dialogOpen = false;
        dialog.dismiss();
        if (activity.prefsStore.getfirebaseShowVideoFirst(activity.context)) {
            if (activity.fingerprintHelper.isNetworkAvailable(activity.context)) {
                if (!activity.prefsStore.getRateForvideo(activity.context)) {
                    activity.showRateDialog();
                    UiHelper.putBoolean(activity.context, "MyPreferences", Context.MODE_PRIVATE, "showrateforvideo", true);
                }
            }
        }
    }
}
