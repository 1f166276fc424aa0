package app.indicator.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;

import com.briletia.child.lock.kids.parental.control.free.R;

@SuppressLint("AppCompatCustomView")
public class DotView extends ImageView
{
    /**
     * Default colors for the dot fill and the accent.
     */
    public static final int defaultFillColor = Color.parseColor("#d3dbff");
    public static final int accentColor = Color.parseColor("#4768fd");
    public int radius;
    public final ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
    public DotView(Context context) {
        super(context);
        // Index 1 of the style array is read as the radius and index 0 as the color; both depend
        // on the order of R.styleable.DotView.
        @SuppressLint("ResourceType") TypedArray array = context.obtainStyledAttributes(null, R.styleable.DotView, 0, 0);
        radius =
                array.getDimensionPixelSize(
                        1,
                        (int) (getResources().getDisplayMetrics().density * 4.0F + 0.5));
        setRadius(radius);
        setColor(array.getColor(0, Color.BLUE));
        // Recycled right after reading, so array must not be used past this line.
        array.recycle();
        setImageDrawable(drawable);
    }
    /** Sets the {@code DotView} fill color. */
    public void setColor(int color) {
        drawable.getPaint().setColor(color);
    }
    /** Sets the {@code DotView} radius. */
    public void setRadius(int radius) {
        this.radius = radius;
        // The intrinsic size is the diameter, so a radius of 4 gives an 8 by 8 oval.
        int r = radius * 2;
        drawable.setIntrinsicWidth(r);
        drawable.setIntrinsicHeight(r);
        invalidate();
    }
    /**
     * Produces an {@code Animator} that animates the translation of this view in the x and y
     * direction from its current state to the target values.
     */
    public Animator createTranslateAnimator(float endTranslationX, float endTranslationY, long duration) {
        // Starts from the current translation, so chained animators continue from where the
        // previous one left off and do not jump.
        float startTranslationX = getTranslationX();
        float startTranslationY = getTranslationY();
        PropertyValuesHolder translateXHolder =
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startTranslationX, endTranslationX);
        PropertyValuesHolder translateYHolder =
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startTranslationY, endTranslationY);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(this, translateXHolder, translateYHolder);
        animator.setDuration(duration);
        return animator;
    }
}
