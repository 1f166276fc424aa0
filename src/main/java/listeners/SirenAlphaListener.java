/*
 * Animator listener that sets the image back to no layer type when the animation ends, dropping
 * any layer used while it ran. The service argument is not stored.
 */
package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import android.app.Service;

public class SirenAlphaListener extends AnimatorListenerAdapter {
    public final ImageView view;

    public SirenAlphaListener(Service service, ImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
