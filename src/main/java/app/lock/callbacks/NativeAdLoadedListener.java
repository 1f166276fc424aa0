/*
 * Fills a newly loaded unified native ad into a freshly inflated ad view and puts it in the FAQ
 * activity's placeholder frame. It releases the previous ad first and hides views for missing
 * assets. It also attaches video callbacks only when the ad has video.
 */
package app.lock.callbacks;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final FaQ_activity activity;

    public NativeAdLoadedListener(FaQ_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The old ad is destroyed before the reference is replaced, so it is not lost while still
        // held.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = unifiedNativeAd;
        FrameLayout frameLayout =
                (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        // Inflated with no parent; it is attached to frameLayout at the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unifiednewfinal, null);
        // Asset views are registered before setNativeAd so the SDK can track them.
        adView.setHeadlineView(adView.findViewById(R.id.txt_app_nam));
        adView.setBodyView(adView.findViewById(R.id.txt_str));
        adView.setCallToActionView(adView.findViewById(R.id.btn_install));
        adView.setIconView(adView.findViewById(R.id.app_icon));
        adView.setStoreView(adView.findViewById(R.id.google_pay));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        if (unifiedNativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout; a missing icon uses GONE instead and
            // collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        adView.setNativeAd(unifiedNativeAd);
        VideoController vc = unifiedNativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoCallback(activity));
        }
        // Clearing first means the frame holds at most one ad view after each load.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
