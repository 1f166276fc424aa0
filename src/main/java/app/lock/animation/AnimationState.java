/*
 * Base for an animation state that owns an AnimatorSet and a target view; resetView restores the
 * view's transform, and subclasses set up their animation in prepare.
 */
package app.lock.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class AnimationState {

    public boolean animating;
    public int stateCode;

    public AnimatorSet animatorSet = new AnimatorSet();
    public View view;

    public void resetView(){
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        // Pivots return to the center, computed from the measured size, so before measurement they
        // become 0.
        view.setPivotX(view.getMeasuredWidth() / 2F);
        view.setPivotY(view.getMeasuredHeight() / 2F);

    }

    public abstract void prepare();

}
