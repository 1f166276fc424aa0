/*
 * Keeps a set of view transform values (alpha, 3D rotation, scale, translation, pivot) and applies
 * them through a zero-length, fill-after Animation attached to the view, so the view is drawn
 * transformed every frame. wrap gives back one cached instance per view, and applyTransformation
 * builds the frame's matrix through applyMatrix. computeBounds maps the view rectangle through
 * that same matrix into parent coordinates. Callers should call saveBounds before changing fields
 * and invalidateParent after, so the parent repaints the union of the old and new areas.
 */
package app.animation2;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies alpha, rotation, scale and translation to a view through a zero-length animation.
 */
public final class TransformAnimation extends Animation {
    public static final boolean legacySdk =
            Integer.valueOf(Build.VERSION.SDK) < 11;

    /**
     * Weak keys let a view be collected; the value refers back to its view only through a
     * WeakReference, so the cache holds no strong path to the key.
     */
    public static final WeakHashMap<View, TransformAnimation> wrappers =
            new WeakHashMap<View, TransformAnimation>();

    /**
     * Each method that uses the view first checks this for null and does nothing once the view is
     * gone.
     */
    public final WeakReference<View> viewRef;

    /**
     * Shared for rotation; applyMatrix wraps each use in save/restore so rotations never pile up
     * between calls.
     */
    public final Camera camera = new Camera();

    public float alpha = 1f;

    public float rotationX;

    public float rotationY;

    public float rotationZ;

    public float translationX;

    public float translationY;

    public float scaleX = 1f;

    public float scaleY = 1f;

    /**
     * Used only when hasPivot is true; otherwise applyMatrix takes the view centre.
     */
    public float pivotX;

    public float pivotY;

    public boolean hasPivot;

    /**
     * Bounds in parent coordinates recorded by saveBounds; invalidateParent unions them with the
     * current bounds.
     */
    public final RectF bounds = new RectF();

    /**
     * Scratch rect for invalidateParent, so nothing is allocated per call.
     */
    public final RectF tempBounds = new RectF();

    public final Matrix matrix = new Matrix();

    /**
     * Zero duration with fill-after keeps the final transformation applied after the animation
     * ends, so the field values stay in effect until changed.
     */
    public TransformAnimation (final View view) {
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public static TransformAnimation wrap (final View view) {
        TransformAnimation anim = wrappers.get(view);
        // The cached instance is reused only while it is still the view's current animation;
        // otherwise a new one with default values is attached and cached.
        if (!(anim != null && anim == view.getAnimation())) {
            anim = new TransformAnimation(view);
            wrappers.put(view, anim);
        }
        return anim;
    }

    @Override
    public void applyTransformation (final float interpolatedTime, final Transformation transformation) {
        final View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }

    /**
     * Example with no transform: a 100x50 view at left 10, top 20 gives bounds (10, 20, 110, 70).
     */
    public final void computeBounds (final RectF bounds, final View view) {
        bounds.set(0f, 0f, view.getWidth(), view.getHeight());
        final Matrix matrix = this.matrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        // Transforms may flip the rect; restore left <= right and top <= bottom.
        if (bounds.right < bounds.left) {
            final float left = bounds.right;
            bounds.right = bounds.left;
            bounds.left = left;
        }
        if (bounds.bottom < bounds.top) {
            final float top = bounds.bottom;
            bounds.bottom = bounds.top;
            bounds.top = top;
        }
    }

    public final void invalidateParent () {
        final View view = viewRef.get();
        if (view != null) {
            final View parent = (View) view.getParent();
            if (parent != null) {
                final RectF bounds = tempBounds;
                computeBounds(bounds, view);
                bounds.union(this.bounds);
                // floor and ceil round the edges outward so fractional edges are still repainted.
                // The union also covers the previous position, so old pixels get cleared.
                parent.invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                        (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
            }
        }
    }

    public final void saveBounds () {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * Order is rotation about the pivot, then scale about the pivot, then translation. The
     * rotation branch overwrites matrix via camera.getMatrix; without rotation the incoming matrix
     * is kept as given.
     */
    public final void applyMatrix (final Matrix matrix, final View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final float pivotX = hasPivot ? this.pivotX : width / 2f;
        final float pivotY = hasPivot ? this.pivotY : height / 2f;
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        if (rotationX != 0f || rotationY != 0f || rotationZ != 0f) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the camera rotation and back after makes the
            // rotation turn about the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1f || scaleY != 1f) {
            matrix.postScale(scaleX, scaleY);
            // Compute difference
            final float dx = (scaleX * width - width) * -(pivotX / width);
            final float dy = (scaleY * height - height) * -(pivotY / height);
            matrix.postTranslate(dx, dy);
        }
        // Applied last, so translation is in unscaled parent pixels.
        matrix.postTranslate(translationX, translationY);
    }
}
