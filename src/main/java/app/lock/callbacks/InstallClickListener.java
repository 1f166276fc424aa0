package app.lock.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;

/**
 * "Install" on the FAQ screen's own promotion, shown until an ad loads: opens the app's store
 * page, in the Play Store app when there is one, otherwise on the web.
 */
public class InstallClickListener implements View.OnClickListener {
    public final FaQ_activity activity;

    public InstallClickListener(FaQ_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // market: links need the Play Store app; without one, startActivity throws
            // ActivityNotFoundException and the web page is used.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // Same package name as above, so both links reach the same store page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
