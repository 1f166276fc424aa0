// Stand-in for MaterialIntroView (co.mobiwise:materialintroview), the intro/showcase card library,
// which is not served. Only the members the app calls are here, and they do the work: show() waits
// the delay, then lays a dimmed mask over the activity with a clear circle around the target view, an
// info card (text, with an info icon when enabled) above or below it and, when enabled, a pulsing dot
// on the target. A tap inside the circle dismisses the card (and passes the tap on to the target when
// performClick is set). dismiss() removes the card, remembers its usage id so the same card is not
// shown again, and calls the listener with that id.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

public class MaterialIntroView extends RelativeLayout {
    private static final String PREFERENCES = "material_intro_preferences";
    private static final int MASK_COLOR = 0x70000000;
    private static final int FOCUS_PADDING_DP = 10;
    private static final int DOT_SIZE_DP = 20;
    private static final long FADE_MILLIS = 700;

    private View targetView;
    private ShapeType shapeType = ShapeType.CIRCLE;
    /**
     * Neither this field nor focusGravity is ever read. focus() always centres the circle on the
     * target and sizes it from the target's shorter side plus padding, whereas the library sizes
     * the circle by the focus type and places it by the gravity.
     */
    private Focus focusType = Focus.MINIMUM;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private int delayMillis;
    private boolean dotAnimationEnabled;
    private boolean iconEnabled;
    private boolean fadeAnimationEnabled;
    private boolean performClickOnTarget;
    private CharSequence infoText;
    private String usageId;
    private MaterialIntroListener listener;
    private boolean dismissed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LinearLayout infoCard;
    private View dotView;

    public MaterialIntroView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        maskPaint.setColor(MASK_COLOR);
        maskPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Removes the card, marks its usage id as shown and tells the listener. */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        if (usageId != null) {
            getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(usageId, true).apply();
        }
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(MaterialIntroView.this);
                }
                if (listener != null) {
                    listener.onUserClicked(usageId);
                }
            }
        };
        if (fadeAnimationEnabled && getParent() != null) {
            animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(remove);
        } else {
            remove.run();
        }
    }

    private void show(final Activity activity) {
        if (usageId != null && activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(usageId, false)) {
            return;
        }
        buildContent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || dismissed) {
                    return;
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialIntroView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeAnimationEnabled) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(FADE_MILLIS);
                }
                if (dotView != null) {
                    ScaleAnimation pulse = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    pulse.setDuration(1000);
                    pulse.setRepeatCount(Animation.INFINITE);
                    pulse.setRepeatMode(Animation.REVERSE);
                    dotView.startAnimation(pulse);
                }
            }
        }, delayMillis);
    }

    private void buildContent() {
        if (infoCard != null) {
            return;
        }
        int pad = dp(16);
        infoCard = new LinearLayout(getContext());
        infoCard.setOrientation(LinearLayout.HORIZONTAL);
        infoCard.setGravity(Gravity.CENTER_VERTICAL);
        infoCard.setPadding(pad, pad, pad, pad);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(dp(4));
        infoCard.setBackground(cardBackground);
        if (iconEnabled) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(android.R.drawable.ic_dialog_info);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(36), dp(36));
            iconParams.rightMargin = pad;
            infoCard.addView(icon, iconParams);
        }
        TextView text = new TextView(getContext());
        text.setText(infoText);
        text.setTextColor(Color.BLACK);
        infoCard.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardParams.leftMargin = pad;
        cardParams.rightMargin = pad;
        addView(infoCard, cardParams);

        if (dotAnimationEnabled) {
            dotView = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            dotView.setBackground(dot);
            addView(dotView, new RelativeLayout.LayoutParams(dp(DOT_SIZE_DP), dp(DOT_SIZE_DP)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float[] focus = focus();
        if (infoCard != null) {
            // The card goes below the focus when the focus is in the upper half, else above it.
            if (focus[1] < getHeight() / 2f) {
                infoCard.setY(focus[1] + focus[2] + dp(16));
            } else {
                infoCard.setY(focus[1] - focus[2] - dp(16) - infoCard.getHeight());
            }
        }
        if (dotView != null) {
            dotView.setX(focus[0] - dp(DOT_SIZE_DP) / 2f);
            dotView.setY(focus[1] - dp(DOT_SIZE_DP) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] focus = focus();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null && shapeType == ShapeType.CIRCLE) {
            mask.addCircle(focus[0], focus[1], focus[2], Path.Direction.CW);
        }
        canvas.drawPath(mask, maskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] focus = focus();
            float dx = event.getX() - focus[0];
            float dy = event.getY() - focus[1];
            if (targetView == null || dx * dx + dy * dy <= focus[2] * focus[2]) {
                if (performClickOnTarget && targetView != null) {
                    targetView.performClick();
                }
                dismiss();
            }
        }
        // Every touch is taken, so the screen under the card gets none.
        return true;
    }

    /** The focus circle in this view's coordinates: centre x, centre y and radius. */
    private float[] focus() {
        if (targetView == null) {
            return new float[]{getWidth() / 2f, getHeight() / 2f, 0f};
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        float cx = target[0] - self[0] + targetView.getWidth() / 2f;
        float cy = target[1] - self[1] + targetView.getHeight() / 2f;
        float radius = Math.min(targetView.getWidth(), targetView.getHeight()) / 2f + dp(FOCUS_PADDING_DP);
        return new float[]{cx, cy, radius};
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialIntroView materialIntroView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.materialIntroView = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) {
            materialIntroView.dotAnimationEnabled = enable;
            return this;
        }

        public Builder enableIcon(boolean enable) {
            materialIntroView.iconEnabled = enable;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            materialIntroView.focusGravity = focusGravity;
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            materialIntroView.focusType = focusType;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            materialIntroView.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            materialIntroView.fadeAnimationEnabled = enable;
            return this;
        }

        public Builder performClick(boolean performClick) {
            materialIntroView.performClickOnTarget = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            materialIntroView.infoText = infoText;
            return this;
        }

        public Builder setTarget(View view) {
            materialIntroView.targetView = view;
            return this;
        }

        public Builder setShape(ShapeType shape) {
            materialIntroView.shapeType = shape;
            return this;
        }

        public Builder setUsageId(String usageId) {
            materialIntroView.usageId = usageId;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            materialIntroView.listener = listener;
            return this;
        }

        /** The configured card, not yet shown. */
        public MaterialIntroView build() {
            return materialIntroView;
        }

        /** Shows the configured card over the activity after the delay, and returns it. */
        public MaterialIntroView show() {
            build().show(activity);
            return materialIntroView;
        }
    }
}
