/*
 * Builds a layout that centers one circle view and prepares an animation that grows the circle's
 * radius while fading its alpha, both repeating without end. Styled attributes set the color,
 * start and end radius, stroke width, duration and whether the circle is filled or outlined. The
 * one Paint is shared with the circle view, so its settings apply to every frame the view draws.
 */
package com.briletia.child.lock.kids.parental.control.free.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.briletia.child.lock.kids.parental.control.free.R;

public class RipplePulseLayout extends RelativeLayout {

    /**
     * Draws one circle of the current radius at its own center with the paint it was given.
     */
    public static class RippleCircleView extends View {
        public float radius;
        public Paint paint;

        public RippleCircleView(Context context, Paint paint, float radius) {
            super(context);
            this.paint = paint;
            this.radius = radius;
        }

        /** The radius animator sets the radius through this, and each new radius is drawn. */
        public void setRadius(float radius) {
            this.radius = radius;
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
        }
    }

    public Context context;
    public RippleCircleView rippleView;
    public AnimatorSet animatorSet;
    public boolean started;
    public Paint paint;

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor stops here, leaving paint, rippleView and
        // animatorSet null.
        if (isInEditMode())
            return;
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RipplePulseLayout);
        // Attributes are read by index from the RipplePulseLayout styleable, each with the default
        // given beside it.
        int rippleColor = a.getColor(2, getResources().getColor(R.color.skyblue));
        float startRadius = a.getDimension(4, getMeasuredWidth());
        float endRadius = a.getDimension(1, getMeasuredWidth()*25);
        float strokeWidth = a.getDimension(5, 4.0f);
        int duration = a.getInteger(0, 2000);
        String type = a.getString(3);
        // A missing or empty type becomes "0", which takes the fill branch below; only "1" gives
        // an outline.
        if(TextUtils.isEmpty(type)){
            type = "0";
        }

        paint = new Paint();
        paint.setColor(rippleColor);
        paint.setAntiAlias(true);
        if(type.equals("1")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }else{
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }

        //Create Views
        rippleView = new RippleCircleView(getContext(), paint, startRadius);
        // The cast applies before doubling: endRadius 100 and strokeWidth 4 give (int)104 * 2 =
        // 208 pixels a side, room for the widest circle and its stroke.
        LayoutParams rippleParams = new LayoutParams((int)(endRadius + strokeWidth)*2, (int)(endRadius + strokeWidth)*2);
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(rippleView, rippleParams);
        rippleView.setVisibility(View.INVISIBLE);

        //Animations
        this.animatorSet=new AnimatorSet();
        ObjectAnimator radiusAnimation = ObjectAnimator.ofFloat(rippleView, "radius", startRadius, endRadius);
        // -1 is ValueAnimator.INFINITE, so the animation restarts each time it ends.
        radiusAnimation.setRepeatCount(-1);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(rippleView, "alpha", 10f, 0f);
        alphaAnimation.setRepeatCount(-1);
        // Set on the AnimatorSet, this duration replaces that of both child animations.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(radiusAnimation, alphaAnimation);

    }
}
