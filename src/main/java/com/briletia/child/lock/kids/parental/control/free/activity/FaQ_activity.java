/*
 * Help screen that logs a view event to Firebase Analytics, requests one AdMob native ad and fills
 * a help text with a count read from PrefsStore. onCreate sets the layout, creates prefs and
 * starts the ad request. The ad's result goes to NativeAdLoadedListener and NativeAdListener,
 * which are both built with this activity. onStart then binds the views into public fields, where
 * those helpers and the click listeners can reach them. The back key and the on-screen back button
 * are each handed to a helper class built with this activity.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.PrefsStore;
import app.billing.lock.RemoteConfigManager;

import app.lock.callbacks.AdIdLoadOnClick;
import app.lock.callbacks.InstallClickListener;
import app.lock.callbacks.NativeAdLoadedListener;
import app.lock.callbacks.NativeAdListener;
import app.lock.callbacks.AdIdFetchTask;

public class FaQ_activity extends AppCompatActivity {

    public ImageButton backButton;
    public RelativeLayout staticLayout;
    public Button installButton;
    public TextView helpText;
    public RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
    public UnifiedNativeAd nativeAd;



    public PrefsStore prefs;


    /**
     * Does not call super, so the system back key never closes the screen by itself; an
     * AdIdFetchTask built with this activity runs instead, and it decides what happens next.
     */
    public void onBackPressed() {
        AdIdFetchTask contextTime = new AdIdFetchTask(FaQ_activity.this);
        contextTime.execute();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // prefs must exist before onStart, which reads the sharing size from it for the help text.
        prefs = new PrefsStore();
        MobileAds.initialize(this, getResources().getString(R.string.appIdforadmob));
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("user_seen_activity_help", bundle);

        // The AdMob app id and the native ad unit id both come from string resources; the
        // loaded-ad callback and the ad listener both receive this activity.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nativeadsidadmob));
        NativeAdLoadedListener unifiedNativeAdCallback = new NativeAdLoadedListener(FaQ_activity.this);
        builder.forUnifiedNativeAd(unifiedNativeAdCallback);
        // Video creatives in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new NativeAdListener(FaQ_activity.this))
                .build();
        // The request is fire-and-forget; the loaded ad arrives through NativeAdLoadedListener
        // and failures through NativeAdListener.
        adLoader.loadAd(new AdRequest.Builder().build());

    }



    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up in onStart rather than onCreate, so they and their click listeners
        // are bound again each time the screen becomes visible.
        staticLayout = (RelativeLayout)  findViewById(R.id.rel_static);

        installButton = (Button)  findViewById(R.id.btn_install);
        installButton.setOnClickListener(new InstallClickListener(FaQ_activity.this));
        backButton = (ImageButton)  findViewById(R.id.backbutton);
        backButton.setOnClickListener(new AdIdLoadOnClick(FaQ_activity.this));

        helpText = findViewById(R.id.txt_str7);
        String helptxt = getResources().getString(R.string.faqtxt8);
        // Every '#' in the faqtxt8 text is replaced by the value from getSharingSize; for example,
        // a size of 3 turns "share with # devices" into "share with 3 devices".
        String faqtexts =  helptxt.replace("#", String.valueOf(prefs.getSharingSize(FaQ_activity.this)));
        helpText.setText(faqtexts);
    }

}
