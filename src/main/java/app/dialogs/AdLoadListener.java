/*
 * Ad listener for the FAQ dialog's native ad. A successful load hides the dialog's static
 * placeholder layout; a failed load is ignored, so the placeholder stays visible.
 */
package app.dialogs;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdLoadListener extends AdListener {
    public final FaqDialog owner;

    public AdLoadListener(FaqDialog owner) {
        this.owner = owner;
    }

    @Override public void onAdLoaded() {
            super.onAdLoaded();
            owner.staticLayout.setVisibility(View.GONE);
        }
        @Override public void onAdFailedToLoad(int i) { }
}
