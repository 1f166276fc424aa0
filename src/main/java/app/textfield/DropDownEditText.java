package app.textfield;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.graphics.ColorUtils;

/**
 * DropDownEditText is the text field a MaterialBetterSpinner is built on. While it has text its
 * hint stays shown as a small label above the text ({@link HintToggleWatcher}); while it has focus
 * that label takes the text colour ({@link FocusChangeHandler}). After every edit the text is
 * checked against the items of the adapter ({@link ValidationWatcher}).
 */
public class DropDownEditText extends AppCompatAutoCompleteTextView {

    public boolean hintToggleEnabled = true;
    public boolean hintOnFocus = true;
    /**
     * True while the label is shown for the text; HintToggleWatcher keeps it.
     */
    public boolean hintActive;
    /**
     * When false, ValidationWatcher clears the error validate() sets.
     */
    public boolean errorEnabled;
    /**
     * The listener given to setOnFocusChangeListener; FocusChangeHandler calls it.
     */
    public OnFocusChangeListener focusChangeListener;
    public HintHelper hint;
    public HintHelper focusHint;
    public Paint labelPaint;

    public DropDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new HintHelper();
        focusHint = new HintHelper();
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The label is three quarters of the text size, so 16 becomes 12.
        labelPaint.setTextSize(getTextSize() * 0.75f);
        // Room above the text for the label.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) Math.ceil(labelPaint.getFontSpacing()), getPaddingRight(), getPaddingBottom());
        addTextChangedListener(new HintToggleWatcher(this));
        addTextChangedListener(new ValidationWatcher(this));
        // Goes to super because the override below only stores the listener, and
        // FocusChangeHandler must stay installed.
        super.setOnFocusChangeListener(new FocusChangeHandler(this));
    }

    public static HintHelper hintHelper(DropDownEditText owner) {
        return owner.hint;
    }

    public static HintHelper focusHintHelper(DropDownEditText owner) {
        return owner.focusHint;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * The text is valid when it is empty, when there is no adapter, or when it equals one of the
     * adapter's items. Otherwise the hint is set as the error, naming what is to be picked.
     */
    public boolean validate() {
        CharSequence text = getText();
        ListAdapter adapter = getAdapter();
        boolean valid = text.length() == 0 || adapter == null;
        // Runs only while valid is false, which means the text is non-empty and the adapter is
        // non-null, so getCount() never sees a null adapter.
        for (int i = 0; !valid && i < adapter.getCount(); i++) {
            // Items are compared by their string form, so the text must match each item's
            // toString() exactly, case included.
            valid = text.toString().equals(String.valueOf(adapter.getItem(i)));
        }
        setError(valid ? null : getHint());
        return valid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getHint();
        if (label != null && hint.fraction > 0f) {
            // Fraction 0 gives the hint colour, 1 the text colour; values between mix the two.
            labelPaint.setColor(ColorUtils.blendARGB(getCurrentHintTextColor(), getCurrentTextColor(), focusHint.fraction));
            // Must follow setColor, which resets alpha from the blended colour; alpha 255 at
            // fraction 0.5 becomes 127.
            labelPaint.setAlpha((int) (labelPaint.getAlpha() * hint.fraction));
            // Baseline sits a descent above the top padding, inside the room the constructor
            // added; scroll offsets keep the label still while the text scrolls.
            canvas.drawText(label.toString(), getScrollX() + getCompoundPaddingLeft(), getScrollY() + getPaddingTop() - labelPaint.descent(), labelPaint);
        }
    }

    /**
     * Moves one label fraction between 0 (off) and 1 (on) and redraws the field.
     */
    public class HintHelper {
        public float fraction;
        public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        public HintHelper() {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        /**
         * Turns the fraction on: animated, or at once when immediate.
         */
        public void activateHint(boolean immediate) {
            animator.start();
            if (immediate) {
                // Ending at once jumps the fraction straight to 1 with no visible animation.
                animator.end();
            }
        }

        public void deactivateHint() {
            // Plays back from the current value to 0.
            animator.reverse();
        }
    }
}
