/*
 * Renders a loaded native ad into the FAQ dialog's ad placeholder. It swaps in the new ad,
 * inflates the ad layout, registers which child views hold the headline, body, call to action,
 * icon and store, and fills each one. A missing body, call to action or store is hidden but keeps
 * its space; a missing icon is removed from the layout. Finally it binds the ad to the view,
 * attaches video callbacks if the ad has video, and replaces the placeholder's contents.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.briletia.child.lock.kids.parental.control.free.R;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final FaqDialog owner;

    public NativeAdLoadedListener(FaqDialog owner) {
        this.owner = owner;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // The previous ad is destroyed before the reference is overwritten, so only one ad is
        // kept.
        if (owner.nativeAd != null) {
            owner.nativeAd.destroy();
        }
        owner.nativeAd = ad;
        FrameLayout frameLayout = owner.findViewById(R.id.fl_adplaceholder);
        // Inflated with no parent; it is attached to the frame at the end.
        @SuppressLint("InflateParams") UnifiedNativeAdView adView =
                (UnifiedNativeAdView) owner.getLayoutInflater().inflate(R.layout.ad_unifiednewfinal, null);
        // The asset views must be registered before setNativeAd binds the ad to this view.
        adView.setHeadlineView(adView.findViewById(R.id.txt_app_nam));
        adView.setBodyView(adView.findViewById(R.id.txt_str));
        adView.setCallToActionView(adView.findViewById(R.id.btn_install));
        adView.setIconView(adView.findViewById(R.id.app_icon));
        adView.setStoreView(adView.findViewById(R.id.google_pay));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        // The icon uses GONE rather than INVISIBLE, so the layout collapses when the ad has no
        // icon.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        adView.setNativeAd(ad);
        VideoController vc = ad.getVideoController();
        // Video callbacks are attached only when the ad actually contains video.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoLifecycleListener(owner));
        }
        // Clearing the frame first means each newly loaded ad replaces the previous view instead
        // of stacking on it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
