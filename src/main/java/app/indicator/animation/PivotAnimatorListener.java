/*
 * Moves the pivot of the indicator's center image for the length of one animation: one pivot is
 * set when it starts, and when it ends the image is hidden, its scale is reset to 1 and a second
 * pivot is applied.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Sets the pivot of the center image when the animation starts and resets it when the animation is finished. */
public class PivotAnimatorListener extends AnimatorListenerAdapter {

    public final RippleDotsView indicator;
    public final float pivotStartX;
    public final float pivotStartY;
    public final float pivotEndX;
    public final float pivotEndY;

    public PivotAnimatorListener(RippleDotsView indicator, float pivotStartX, float pivotStartY, float pivotEndX, float pivotEndY) {
        this.indicator = indicator;
        this.pivotStartX = pivotStartX;
        this.pivotStartY = pivotStartY;
        this.pivotEndX = pivotEndX;
        this.pivotEndY = pivotEndY;

    }

    /**
     * Scale goes back to 1 before the end pivot is set, so the hidden image keeps its normal size
     * for the next animation.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        indicator.centerImage.setVisibility(View.INVISIBLE);
        indicator.centerImage.setScaleX(1);
        indicator.centerImage.setScaleY(1);
        indicator.centerImage.setPivotX(pivotEndX);
        indicator.centerImage.setPivotY(pivotEndY);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The start pivot has to be in place before the first frame, because scale is applied
        // around the pivot.
        super.onAnimationStart(animation);
        indicator.centerImage.setPivotX(pivotStartX);
        indicator.centerImage.setPivotY(pivotStartY);
    }
}
