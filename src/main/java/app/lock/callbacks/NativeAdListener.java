/*
 * Ad listener for the FAQ activity: a load failure shows a short toast with the error code, and a
 * successful load hides staticLayout.
 */
package app.lock.callbacks;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;

public class NativeAdListener extends AdListener {
    public final FaQ_activity activity;

    public NativeAdListener(FaQ_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(activity, "Failed to load native ad: "
                + errorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.staticLayout.setVisibility(View.GONE);
    }
}
