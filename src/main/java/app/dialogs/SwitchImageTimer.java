/*
 * Countdown that animates a switch icon in the overlay help dialog: each tick shows the "on" image
 * and finishing shows the plain switch image. One second after finishing, it starts a fresh
 * 3-second timer with 1-second ticks and stores it in the owner's countDownTimer. This repeats as
 * long as the icon is still attached to a window.
 */
package app.dialogs;

import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;

import com.briletia.child.lock.kids.parental.control.free.R;

import java.util.Objects;

public class SwitchImageTimer extends CountDownTimer {
    public final OverlayHelpDialog owner;

    public SwitchImageTimer(OverlayHelpDialog overlayHelpDialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = overlayHelpDialog;
    }

    public void onFinish() {
        this.owner.switchIcon.setImageResource(R.drawable.switch_img);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Objects.requireNonNull(owner);
                if (!owner.switchIcon.isAttachedToWindow()) {
                    return;
                }
                owner.countDownTimer = new SwitchImageTimer(owner, 3000, 1000);
                owner.countDownTimer.start();
            }
        }, 1000);
    }

    public void onTick(long millisUntilFinished) {
        this.owner.switchIcon.setImageResource(R.drawable.onswitch);
        Settings.canDrawOverlays(this.owner.context);
    }
}
