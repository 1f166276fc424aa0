/*
 * Lays out a two-dot indicator: a left and a right DotView, each overlaid by a ScalingDot ripple
 * of the same size, with a rectangular center image bridging them. The view measures and places
 * these five children itself, using DotSize as the gap between the dots and dotPadding as each
 * dot's radius. The animation listeners in this package reach its public children to show, hide,
 * scale and move them, while setColor and setDotSize keep all the drawables in step.
 */
package app.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RippleDotsView extends ViewGroup
{
    /**
     * The ripples share the plain dots' bounds and are the views scaled by createPivotAnimator.
     */
    public final ScalingDot leftRipple;
    public final ScalingDot rightRipple;
    public final DotView leftDot;
    public final DotView rightDot;
    /**
     * Rectangle shown by centerImage; its size is set in setDotSize.
     */
    public final ShapeDrawable indicatorDrawable = new ShapeDrawable(new RectShape());
    /**
     * Horizontal gap in pixels between the left dot's right edge and the right dot's left edge.
     */
    public int DotSize;
    /**
     * Radius of each dot in pixels; onLayout gives each dot a square twice this wide.
     */
    public int dotPadding;
    public final ImageView centerImage;
    /**
     * Builds the children, applies density defaults (9 dp gap, 4 dp radius, blue), then applies
     * the passed color, gap and radius, which override the defaults. At density 2 the defaults are
     * 18 px and 8 px.
     */
    public RippleDotsView(Context context, int color, int selectedDotSize, int dotPadding) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the cast: at density 1.5, 13.5 + 0.5 gives
        // 14.
        DotSize = (int) (9.0F * density + 0.5);
        this.dotPadding = (int) (density * 4.0F + 0.5);
        leftDot = new DotView(context);
        rightDot = new DotView(context);
        leftRipple = new ScalingDot(context);
        rightRipple = new ScalingDot(context);
        centerImage = new ImageView(context);
        centerImage.setImageDrawable(indicatorDrawable);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The index is LayoutParams.MATCH_PARENT, which is -1, so each child is appended; children
        // draw in this order, with the ripples over the dots and the center image on top.
        addView(leftDot, LayoutParams.MATCH_PARENT, params);
        addView(rightDot, LayoutParams.MATCH_PARENT, params);
        addView(leftRipple, LayoutParams.MATCH_PARENT, params);
        addView(rightRipple, LayoutParams.MATCH_PARENT, params);
        addView(centerImage, LayoutParams.MATCH_PARENT, params);
        // Starts GONE; ShowHandleListener makes it visible and PivotAnimatorListener hides it
        // again.
        centerImage.setVisibility(GONE);
        setColor(Color.BLUE);
        indicatorDrawable.setIntrinsicWidth(DotSize + this.dotPadding * 2);
        invalidate();
        requestLayout();
        // Sets the radius of all four dots and the center drawable's height to twice that radius.
        setDotSize(this.dotPadding);
        DotSize = selectedDotSize;
        this.dotPadding = dotPadding;
        setColor(color);
        indicatorDrawable.setIntrinsicWidth(selectedDotSize + this.dotPadding * 2);
        invalidate();
        requestLayout();
        setDotSize(dotPadding);
    }

    /**
     * Takes animation target {@code view} and scale values as parameters and produces a
     * {@link Animator} with both {@code scaleX} and {@code scaleY} properties animated between the
     * specified values.
     */
    public static Animator createScaleAnimator(
            View view,
            float fromValue,
            float toValueX,
            float toValueY) {
        // Both axes start at the same fromValue but may end at different values; duration and
        // listeners are left to the caller.
        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromValue, toValueX);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromValue, toValueY);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
    }

    /** Sets the fill color of all dots and of the center drawable. */
    public void setColor(int color) {
        // Each paint is changed in place, with one invalidate on this group afterwards.
        leftDot.drawable.getPaint().setColor(color);
        rightDot.drawable.getPaint().setColor(color);
        leftRipple.drawable.getPaint().setColor(color);
        rightRipple.drawable.getPaint().setColor(color);
        indicatorDrawable.getPaint().setColor(color);
        invalidate();
    }
    /** Sets the radius of all dots to the provided {@code radius} and resizes the center drawable. */
    public void setDotSize(int radius) {
        leftDot.setRadius(radius);
        rightDot.setRadius(radius);
        leftRipple.setRadius(radius);
        rightRipple.setRadius(radius);
        // The width covers the gap plus one radius on each side, so the rectangle reaches from the
        // left dot's center to the right dot's center; DotSize 18 and radius 8 give 34 by 16.
        indicatorDrawable.setIntrinsicWidth(DotSize + radius*2);
        indicatorDrawable.setIntrinsicHeight(radius*2);
        invalidate();
        // Layout is requested because the dots' intrinsic sizes have changed.
        requestLayout();
    }
    /**
     * Maps v's drawing rectangle into this group's coordinates, then into target's, giving where v
     * lies as seen from target; both views must be descendants of this group, as the offset
     * methods require.
     */
    public final Rect getRectRelativeTo(View v, View target) {
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(v, rect);
        offsetRectIntoDescendantCoords(target, rect);
        return rect;
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Holds twice dotPadding, the side of each dot's square bounds.
        int selectedDotSize = dotPadding* 2;
        int dotLeftPosition = getPaddingLeft();
        int dotTopPosition = getPaddingTop();

        leftDot.layout(
                dotLeftPosition,
                dotTopPosition,
                dotLeftPosition + selectedDotSize,
                dotTopPosition + selectedDotSize);
        // Each ripple gets exactly the bounds of the dot beneath it.
        leftRipple.layout(
                dotLeftPosition,
                dotTopPosition,
                dotLeftPosition + selectedDotSize,
                dotTopPosition + selectedDotSize);
        // Spans from the left dot's center to the right dot's center: with no padding, dotPadding
        // 8 and DotSize 18, the left dot is 0–16, the center image 8–42 and the right dot 34–50.
        centerImage.layout(
                dotLeftPosition + dotPadding, dotTopPosition, dotLeftPosition + DotSize + dotPadding * 3, dotTopPosition + selectedDotSize);
        // Steps past the left dot's diameter and the DotSize gap to the right dot's left edge.
        dotLeftPosition = dotLeftPosition + DotSize + dotPadding * 2;
        rightDot.layout(
                dotLeftPosition,
                dotTopPosition,
                dotLeftPosition + selectedDotSize,
                dotTopPosition + selectedDotSize);
        rightRipple.layout(
                dotLeftPosition,
                dotTopPosition,
                dotLeftPosition + selectedDotSize,
                dotTopPosition + selectedDotSize);
    }
    @Override
    public void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Padding goes into getChildMeasureSpec so the children are measured within the space left
        // inside it.
        int dotWidth = getPaddingLeft() + getPaddingRight();
        int dotHeight = getPaddingTop() + getPaddingBottom();
        // Children are measured WRAP_CONTENT, so each dot takes its drawable's intrinsic size,
        // twice its radius.
        int widthSpec =
                getChildMeasureSpec(parentWidthMeasureSpec, dotWidth, LayoutParams.WRAP_CONTENT);
        int heightSpec =
                getChildMeasureSpec(parentHeightMeasureSpec, dotHeight, LayoutParams.WRAP_CONTENT);
        leftDot.measure(widthSpec, heightSpec);
        leftRipple.measure(widthSpec, heightSpec);
        rightDot.measure(widthSpec, heightSpec);
        rightRipple.measure(widthSpec, heightSpec);
        centerImage.measure(widthSpec, heightSpec);
        int width;
        // An exact parent width is used as is; otherwise the two dot widths plus the gap and
        // padding, but at least the minimum width. For 16 + 16 + 18 with no padding this gives 50,
        // matching the right dot's right edge in onLayout.
        if (MeasureSpec.getMode(parentWidthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(parentWidthMeasureSpec);
        } else {
            width = leftDot.getMeasuredWidth() +  rightDot.getMeasuredWidth();
            width = Math.max(getMinimumWidth(), width + DotSize + dotWidth);
        }

        int height;
        if (MeasureSpec.getMode(parentHeightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(parentHeightMeasureSpec);
        } else {
            // The height comes from the left dot alone, since all dots share one size.
            height = leftDot.getMeasuredHeight();
            height = Math.max(getMinimumHeight(), height + dotHeight);
        }

        // resolveSizeAndState caps the height at an AT_MOST limit and carries the left dot's
        // measured state.
        height = resolveSizeAndState(height, parentHeightMeasureSpec, leftDot.getMeasuredHeightAndState());
        setMeasuredDimension(width, height);
    }
    /**
     * A DotView used for the ripple that is scaled around a movable pivot.
     */
    public static class ScalingDot extends DotView {

        public ScalingDot(Context context) {
            super(context);
        }

        /**
         * Sets the pivot of {@code view} to its size minus the target coordinates clamped to the
         * bounds of the view.
         */
        public static void clampPivot(ScalingDot view, float targetPivotX, float targetPivotY) {
            // Clamps each target into 0..size, then mirrors it, so the pivot is counted from the
            // far edge: with width 16, target 20 clamps to 16 and gives pivot 0, and target -5
            // clamps to 0 and gives 16.
            float newPivotX = Math.max(0, Math.min(targetPivotX, view.getWidth()));
            float newPivotY = Math.max(0, Math.min(targetPivotY, view.getHeight()));
            float pivotXValue = view.getWidth() - newPivotX;
            float pivotYValue = view.getHeight() - newPivotY;
            view.setPivotX(pivotXValue);
            view.setPivotY(pivotYValue);
        }

        /**
         * Creates an {@code Animator} that scales this {@code ScalingDot} from 1 to the ratio of
         * the targeted offset to its size.
         */
        public Animator createPivotAnimator(long duration, float targetPivotX, float targetPivotY) {
            // A negative target counts from the opposite edge and adds the view's size: with width
            // 16, target -24 gives 40 and a scale of 2.5, and target 24 gives 24 and 1.5.
            float newPivotX = Math.abs(targetPivotX) + (targetPivotX < 0 ? getWidth() : 0);
            float newPivotY = Math.abs(targetPivotY) + (targetPivotY < 0 ? getHeight() : 0);
            // Sizes are read at call time, so the dot needs to be laid out before this is called.
            float scaleFactorX = newPivotX / getWidth();
            float scaleFactorY = newPivotY / getHeight();
            Animator animator = createScaleAnimator(this, 1f, scaleFactorX, scaleFactorY);
            animator.setDuration(duration);
            // The pivot in place now is captured here and passed back through clampPivot when the
            // animation ends.
            final float originalPivotX = getPivotX();
            final float originalPivotY = getPivotY();
            // Sets the initial pivotX, pivotY coordinates of the ripple when the animation starts,
            // then reverts the view to its original state for subsequent animations.
            animator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The ripple becomes visible only when the animator actually starts,
                            // so it stays hidden during any start delay.
                            setVisibility(VISIBLE);
                            clampPivot(ScalingDot.this, targetPivotX, targetPivotY);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hidden and set back to scale 1, so the next animation starts from
                            // the laid-out size.
                            setVisibility(INVISIBLE);
                            setScaleX(1);
                            setScaleY(1);
                            clampPivot(ScalingDot.this, originalPivotX, originalPivotY);
                        }
                    });
            return animator;
        }
    }
}
