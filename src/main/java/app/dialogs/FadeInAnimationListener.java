/*
 * Chains a ring effect after a switch animation on a shared AnimatedDialog. When the watched
 * animator starts, the switch image turns blue 300 ms later. When it ends, the switch button turns
 * blue, the ring view appears, and a ScaleFadeAnimation is set up on that ring and started. Its
 * end listener starts the owner's hand animator, so the steps run in order.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.briletia.child.lock.kids.parental.control.free.R;

import java.util.ArrayList;
import java.util.List;

import app.animation.ScaleFadeAnimation;
import app.lock.animation.AnimationState;
import app.lock.animation.ResetAnimatorListener;

public class FadeInAnimationListener implements Animator.AnimatorListener {
    public final AnimatedDialog owner;

    public FadeInAnimationListener(AnimatedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        // new Handler() binds to the looper of the thread delivering this callback, so the
        // background swap runs on that thread 300 ms after the animation starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                owner.switchImage.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.blue_background));
            }
        }, 300);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.switchButton.setBackgroundDrawable(owner.context.getResources().getDrawable(R.drawable.blue_sw));
        owner.ringView.setVisibility(View.VISIBLE);
        ArrayList<Animator.AnimatorListener> mListeners = new ArrayList<>();
        AnimationState finallyAnim;
        try {
            // The animation is created by reflection and cast. Any failure becomes an Error, which
            // aborts this callback rather than continuing without an animation.
            finallyAnim = (AnimationState) ScaleFadeAnimation.class.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
        Interpolator interpolater = new AccelerateDecelerateInterpolator();


        // Starts the hand animator only when the ring animation ends, so the hand never moves
        // while the ring is still playing.
        Animator.AnimatorListener overriddenListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                owner.handAnimator.start();
            }
        };
        mListeners.add(overriddenListener);

        finallyAnim.view = owner.ringView;
        finallyAnim.animatorSet.setTarget(owner.ringView);
        // 更新动画时间
        finallyAnim.animatorSet.setDuration((long) (300));
        finallyAnim.animatorSet.setInterpolator(interpolater);
        finallyAnim.animatorSet.setStartDelay((long) 0);
        finallyAnim.animating = false;


        // stateCode is read below as a play count. 1 minus 1 gives a repeat count of 0, so each
        // child animator plays once.
        finallyAnim.stateCode = 1;

        // 绑定自定义回调
        if (mListeners.size() > 0) {
            for (Animator.AnimatorListener listener : mListeners) {
                finallyAnim.animatorSet.addListener(listener);
            }
        }
        finallyAnim.resetView();
        finallyAnim.prepare();


        if (finallyAnim.stateCode != 0) {
            List<Animator> animatorList = finallyAnim.
                    animatorSet.getChildAnimations();
            for (Animator childAnim : animatorList) {
                // The cast requires every child of the set to be a ValueAnimator. Any other
                // Animator type throws ClassCastException here.
                ValueAnimator animator = (ValueAnimator) childAnim;
                int loopCount = finallyAnim.stateCode;
                if (loopCount > 0) {
                    loopCount -= 1;
                }
                animator.setRepeatCount(loopCount);
            }
        }

        if (finallyAnim.animating) {
            finallyAnim.animatorSet.addListener(new ResetAnimatorListener(finallyAnim));
        }

        finallyAnim.animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
