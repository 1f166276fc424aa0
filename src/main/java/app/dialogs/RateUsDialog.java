/*
 * Shows the rate-us prompt and keeps the shared FingerprintHelper dialogOpen flag in step with it.
 * onCreate inflates the layout, raises the flag and updates the like flags in AppFlags and
 * preferences. onStart finds the close button, rate area and not-now label and gives each its own
 * listener class holding this dialog. Dismissal and stop both lower the flag again. The static
 * animateButton helper plays a short shrink on any view and attaches a ScaleBounceListener built
 * with the dialog and that view.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.lock.AppFlags;
import app.billing.lock.FingerprintHelper;

import com.briletia.child.lock.kids.parental.control.free.R;
import app.common.UiHelper;

@SuppressLint("NewApi")
public class RateUsDialog extends Dialog implements DialogInterface.OnDismissListener {

    public Context context;
    /**
     * Starts true and becomes false after the first back press has been handled.
     */
    public boolean backAllowed = true;
    /**
     * Shared singleton whose dialogOpen flag this dialog raises in onCreate and lowers in
     * onDismiss and onStop.
     */
    public FingerprintHelper appState = FingerprintHelper.getInstance();

    public RateUsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable, and cancelling goes
        // through dismissal, so the onDismiss listener set in onStart also runs.
        super.onBackPressed();
        backAllowed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_rate_us_new);
        // Raised before any view is wired; this dialog lowers it again in onDismiss and onStop.
        appState.dialogOpen = true;
        AppFlags.userLiked = true;
        // Persists false for the USERLIKEDINLIKEUS key through UiHelper, passing the MyPreferences
        // file name and private mode.
        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "USERLIKEDINLIKEUS", false);
        AppFlags.rateUsPending = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.relativeRateUsRoot);


        Button dismiss = findViewById(R.id.btnclosefeedback);
        // Views are looked up here, after setContentView in onCreate has inflated them. Each
        // control gets a listener that holds this dialog.
        dismiss.setOnClickListener(new DismissOnClickListener(this));

        TextView title = (TextView) findViewById(R.id.txtRateUsMessage);
        title.setGravity(Gravity.CENTER);
        String titleString = context.getResources().getString(R.string.txtShowLoveApp);
        title.setText(titleString);

        RelativeLayout rateButton = findViewById(R.id.lin_rateus);
        rateButton.setOnClickListener(new RateAppClickListener(this));

        TextView great = findViewById(R.id.txtRateUsGreat);
        great.setGravity(Gravity.CENTER);
        great.setTextColor(Color.rgb(255, 255, 255));

        TextView notNow = findViewById(R.id.txt_later);
        notNow.setGravity(Gravity.CENTER);
        String _notNow = context.getResources().getString(R.string.not_now);
        notNow.setText(_notNow);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the label's existing paint flags and adds the
        // underline.
        notNow.setPaintFlags(notNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        notNow.setOnClickListener(new NotNowClickListener(this));
        // The dialog listens to its own dismissal, so dialogOpen drops whichever control closes
        // it.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        appState.dialogOpen = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Lowered here as well as in onDismiss. Both writes store the same value, so their order
        // does not matter.
        appState.dialogOpen = false;
    }

    public static void animateButton(final RateUsDialog dialog, final View view) {
        // Scales x and y from full size to half (1 to 0.5) around the view's centre, because both
        // pivots are 0.5 relative to the view itself. At 50 ms with a linear interpolator, the
        // view is at 75% size after 25 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(50);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(scaleAnimation);

        // ScaleBounceListener receives this animation's start, end and repeat events, along with
        // the dialog and the animated view.
        scaleAnimation.setAnimationListener(new ScaleBounceListener(dialog, view));
    }


}
