/*
 * Rate-us prompt offering a dislike and a like choice, each reachable from its icon or from the
 * row around it. The first choice handled clears canClick, so a second tap, or a tap after back,
 * records nothing. Dislike stores a flag and an end date some days ahead in the "MyPreferences"
 * file; like stores a liked flag. Both play a short shrink-and-grow on the icon and then close.
 * The shared dialogOpen flag is set on create and cleared on stop and on dismiss.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.lock.AppFlags;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import com.briletia.child.lock.kids.parental.control.free.R;
import app.common.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RateUsDialog2 extends Dialog implements DialogInterface.OnDismissListener {
    public Context context;
    public FingerprintHelper settings=FingerprintHelper.getInstance();
    /**
     * Gate for handleDislike and onLikeClicked: it starts true, and either handler or back clears
     * it, so those two record at most one choice between them.
     */
    public boolean canClick;
    public PrefsStore utils;

    public RateUsDialog2(Context context, int mTheme) {
        super(context, mTheme);
        this.context = context;
        canClick = true;
        utils = new PrefsStore();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes without recording a choice; clearing the gate stops a late tap from
        // recording one.
        canClick = false;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_us_new);
        settings.dialogOpen=true;
        AppFlags.likeUsOpen = true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        settings.dialogOpen=false;
    }

    @Override
    public void onStart() {
        super.onStart();
        RelativeLayout relRoot = findViewById(R.id.relativeRateUsRoot);
        TextView txtRateUsMsg = findViewById(R.id.txtRateUsMessage);
        txtRateUsMsg.setGravity(Gravity.CENTER);
        UiHelper.setText(context, R.string.are_you_enjoy, txtRateUsMsg);

        // The size bits of screenLayout are compared with 4 and with the large constant; when
        // neither matches, the message is fixed at 22 sp.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        boolean isLargerDevice = (xlarge || large);
        if (!isLargerDevice) {
            txtRateUsMsg.setTextSize(22.0f);
        }

        ImageView btnNotNow = findViewById(R.id.btnRateUsNotNow);
        ImageView btnGreat = findViewById(R.id.btnRateUsGreat);

        btnNotNow.setOnClickListener(new ClickForwarder(this));


        btnGreat.setOnClickListener(new PanelClickListener(this));


        // The surrounding rows call the same handlers but pass the icon, so the animation plays on
        // the icon wherever the tap landed.
        findViewById(R.id.rel_notnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDislike(RateUsDialog2.this, findViewById(R.id.btnRateUsNotNow));
            }
        });

        findViewById(R.id.rel_great).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked(findViewById(R.id.btnRateUsGreat));
            }
        });

        findViewById(R.id.btnclosefeedback).setOnClickListener(new PanelDismissClickListener(this));

        TextView lbl = (TextView)findViewById(R.id.txtLater);
        lbl.setPaintFlags(lbl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lbl.setOnClickListener(new AskLaterClickListener(this));

        // Set on every start, this makes the dialog its own dismiss listener and replaces any
        // dismiss listener a caller set before showing it.
        setOnDismissListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop as well as on dismiss, so the flag drops even when the window only
        // stops.
        settings.dialogOpen=false;
    }

    /**
     * Takes the dialog explicitly; once the gate is cleared, further calls do nothing.
     */
    public static void handleDislike(RateUsDialog2 rateUsDialog2, View view) {
        if (rateUsDialog2.canClick) {
            rateUsDialog2.canClick = false;

            rateUsDialog2.animateClick(view);

            SharedPreferences.Editor editor = rateUsDialog2.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("DISLILE10DAYS", true);
            editor.apply();

            // Store the date until which the dislike postpones the prompt
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            SharedPreferences myPreferences = rateUsDialog2.context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            // Adds the day count stored under "DISLILEDAYSFIREBASE", or 10 when it is absent.
            // Calendar.add rolls over months and years, so day 28 of a 30-day month plus 10 gives
            // day 8 of the next month.
            calendar.add(Calendar.DATE,
                    myPreferences.contains("DISLILEDAYSFIREBASE")
                    ? myPreferences.getInt("DISLILEDAYSFIREBASE", 10) : 10);
            // Only the day is kept, in dd/MM/yyyy form, so the stored end date carries no time of
            // day.
            String endDate = format.format(calendar.getTime());
            UiHelper.putString(rateUsDialog2.context, "MyPreferences", Context.MODE_PRIVATE, "DISLILEEND_DATE", endDate);

            rateUsDialog2.dismiss();
        }
    }

    /**
     * Shrinks the view to half size about its centre over 50 ms, and the end listener then starts
     * a 50 ms grow back. Neither animation keeps its end state, so the view always ends at normal
     * size.
     */
    public final void animateClick(final View image) {
        ScaleAnimation fade_in = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        fade_in.setDuration(50);

        fade_in.setInterpolator(new LinearInterpolator());
        image.startAnimation(fade_in);
        fade_in.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation fade_in_again = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                fade_in_again.setDuration(50);
                fade_in_again.setInterpolator(new LinearInterpolator());
                image.startAnimation(fade_in_again);
            }
        });
    }

    public void onLikeClicked(View view) {
        if (canClick) {
            canClick = false;

            animateClick(view);

            // Written through UiHelper into the same "MyPreferences" file the dislike path uses.
            UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "USERLIKEDINLIKEUS", true);

            dismiss();
        }
    }
}
