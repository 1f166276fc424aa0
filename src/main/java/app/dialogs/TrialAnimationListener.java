/*
 * After the watched animator ends, slides the owner's switch and hand images right together over
 * 700 ms. 2.5 s later it dismisses the owner if the shared active dialog is still showing.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;

public class TrialAnimationListener implements Animator.AnimatorListener {

    public final AnimatedDialog owner;
    public final float startX;

    public TrialAnimationListener(AnimatedDialog owner, float startX) {
        this.owner = owner;
        this.startX = startX;
    }

    @Override
    public void onAnimationStart(Animator anim) {
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        // The offsets scale with screen height against 640. At height 1280, the switch moves 72 px
        // from its current x and the hand goes to startX plus 54.
        ObjectAnimator switchMove = ObjectAnimator.
                ofFloat(owner.switchButton, "x", owner.switchButton.getX() + (36 * owner.appManager.screenHeight) / 640);

        ObjectAnimator handMove = ObjectAnimator.
                ofFloat(owner.handImage, "x", startX + (27 * owner.appManager.screenHeight) / 640);

        owner.animatorSet.playTogether(handMove, switchMove);

        owner.animatorSet.setDuration(700);
        owner.animatorSet.start();

        // Dismisses the owner only when the singleton's activeDialog exists and is showing. The
        // owner itself is not checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (owner.appManager.activeDialog != null && owner.appManager.activeDialog.isShowing()) {
                    owner.dismiss();
                }
            }
        }, 2500);

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
