/*
 * Shows the FAQ screen and loads a native ad into it. onCreate inflates the layout, initializes
 * the mobile ads library and starts an asynchronous ad request. NativeAdLoadedListener places the
 * ad, and AdLoadListener hides the static placeholder once an ad arrives. onStart looks up the
 * views, wires the install and back buttons, and fills one FAQ entry with a value taken from
 * PrefsStore.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.billing.lock.RemoteConfigManager;

public class FaqDialog extends Dialog {
	public Context context;
	public TextView faqText;
	public PrefsStore prefs;
	public ImageButton buttonBack;
	/**
	 * Placeholder content shown until an ad loads; it is assigned in onStart and hidden by
	 * AdLoadListener.
	 */
	public RelativeLayout staticLayout;
	/**
	 * The ad currently shown; NativeAdLoadedListener destroys the previous one before replacing
	 * it.
	 */
	public UnifiedNativeAd nativeAd;
	public Button buttonInstall;

	public FaqDialog(Context context, int themeResId) {
		super(context, themeResId);
		RemoteConfigManager.getInstance();
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated after the font scale is reset.
		FingerprintHelper.getInstance().resetFontScale(context);
		setContentView(R.layout.activity_faq);
		prefs = new PrefsStore();

		//Google Native Ads
		MobileAds.initialize(context, context.getResources().getString(R.string.appIdforadmob));

		// The ad unit ID comes from a string resource; loaded native ads are delivered to
		// NativeAdLoadedListener.
		AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.nativeadsidadmob));
		builder.forUnifiedNativeAd(new NativeAdLoadedListener(this));

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);
		// Building the loader and calling loadAd starts the request; results arrive later through
		// the two listeners.
		builder.withAdListener(new AdLoadListener(this)).build().loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		staticLayout = findViewById(R.id.rel_static);
		buttonInstall = findViewById(R.id.btn_install);
		buttonInstall.setOnClickListener(new FaqInstallClickListener(this));

		buttonBack = findViewById(R.id.backbutton);
		buttonBack.setOnClickListener(new FaqBackClickListener(this));

		faqText = findViewById(R.id.txt_str7);
		// Every "#" in the template is replaced with the stored sharing size; for example, "share
		// with # people" and a size of 5 give "share with 5 people".
		String faq8 = context.getResources().getString(R.string.faqtxt8).replace("#", String.valueOf(prefs.getSharingSize(context)));
		faqText.setText(faq8);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
