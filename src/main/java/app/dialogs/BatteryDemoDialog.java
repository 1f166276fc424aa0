/*
 * Full-screen dialog that shows a low-battery screen with a pulsing ripple and closes once enough
 * taps on its image have been counted. onCreate sets the layout and builds the PrefsStore that the
 * touch handler in onStart reads, so onCreate must run first. When the count reaches the
 * threshold, the ripple fades out, the demo exit is recorded and logged once, a HomeCallDialog is
 * shown and this dialog dismisses itself.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.utils.RipplePulseLayout;

import java.util.Objects;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.common.UiHelper;
import app.lock.animation.RipplePulseListener;

public class BatteryDemoDialog extends Dialog {
    public Context context;
    public RipplePulseLayout ripplePulseLayout;
    public PrefsStore prefs;
    /**
     * Counts taps towards prefs.getTapValue. It is only touched on the main thread, because the
     * Handler is created inside onTouch and so posts back to that thread.
     */
    public int tapCount = 0;

    public BatteryDemoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Left empty so the back key cannot close this dialog. It closes only through the tap check in
     * onStart.
     */
    public void onBackPressed() {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FingerprintHelper.getInstance().resetFontScale(this.context);
        getWindow().getDecorView().setSystemUiVisibility(5890);
        setContentView(R.layout.locktheam_lowbattery_temp);
        this.prefs = new PrefsStore();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void onStart() {
        super.onStart();
        ImageView imageView = (ImageView) findViewById(R.id.img_view);
        this.ripplePulseLayout = (RipplePulseLayout) findViewById(R.id.layout_ripplepulse);
        this.ripplePulseLayout.setLayerType(2, null);
        // Start the ripple only once
        RipplePulseLayout layout = this.ripplePulseLayout;
        // The started flag stops the animator set from being restarted when onStart runs again for
        // a dialog shown anew.
        if (!layout.started) {
            layout.rippleView.setVisibility(View.VISIBLE);
            layout.animatorSet.start();
            layout.started = true;
        }
        imageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only release events post a check. The delay scales with the stored tap value: a
                // value of 3 gives 3 × 200 = 600 ms. Returning true consumes every event, so the
                // image gets no other touch handling.
                if (motionEvent.getAction() == 1) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tapCount = tapCount + 1;
                            if (tapCount >= prefs.getTapValue(context)) {
                                if (ripplePulseLayout != null && ripplePulseLayout.started) {
                                    Animation loadAnimation = AnimationUtils.loadAnimation(ripplePulseLayout.context, R.anim.fad_out);
                                    loadAnimation.setAnimationListener(new RipplePulseListener(ripplePulseLayout));
                                    loadAnimation.start();
                                }
                                // The flag is set and the event logged only while
                                // getBatteryDemoExit reports false. The flag is written directly
                                // to the "MyPreferences" file under "BATTRYDEMOEXIT".
                                if (!prefs.getBatteryDemoExit(context)) {
                                    Objects.requireNonNull(prefs);
                                    SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("BATTRYDEMOEXIT", true);
                                    editor.apply();
                                    UiHelper.logEvent(FingerprintHelper.getInstance().getFirebaseAnalytics(context), "tutorial_exit_battery_demo");
                                }
                                // The next dialog is kept on the FingerprintHelper singleton,
                                // where it outlives this dialog once it is dismissed.
                                FingerprintHelper.getInstance().homeCallDialog = new HomeCallDialog(context, R.style.DialogCustomThemehome);
                                FingerprintHelper.getInstance().homeCallDialog.show();
                                tapCount = 0;
                                dismiss();
                            }
                        }
                    }, (long) (prefs.getTapValue(context) * 200));
                    // The counter is reset right after posting, so each delayed runnable counts on
                    // from whatever value it finds when it runs.
                    tapCount = 0;
                }
                return true;
            }
        });
    }
}
