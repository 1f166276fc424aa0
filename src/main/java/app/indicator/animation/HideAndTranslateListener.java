/*
 * Moves a dot to a fixed translation once an animation ends and hides it there, so the dot rests
 * at that spot, unseen, until another listener shows it again.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the dot when the animation ends and moves it to the given translation.
 */
public class HideAndTranslateListener extends AnimatorListenerAdapter {

    public final DotView view;
    public final float translationXEnd;
    public final float translationYEnd;


    /**
     * Only the dot and the two end offsets are kept; they are fixed at construction.
     */
    public HideAndTranslateListener(RippleDotsView indicator, DotView view, float translationXEnd, float translationYEnd) {
        this.view = view;
        this.translationXEnd = translationXEnd;
        this.translationYEnd = translationYEnd;
    }

    /**
     * The translation is applied after the animation has finished, so it replaces whatever
     * translation the animator left on the dot.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
        view.setTranslationX(translationXEnd);
        view.setTranslationY(translationYEnd);
    }
}
