/*
 * Touch handler that lets an image follow the finger. While the finger moves, it gives the view
 * fixed dimensions and centres it under the raw screen point. Any other action shrinks the view to
 * zero size and puts it back at its untranslated position.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class OverlayDragListener implements View.OnTouchListener {
    public final MainService service;
    public final RelativeLayout.LayoutParams params;
    public final ImageView view;

    public OverlayDragListener(MainService service, RelativeLayout.LayoutParams params, ImageView view) {
        this.service = service;
        this.params = params;
        this.view = view;
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.height = (int) service.getResources().getDimension(R.dimen._150sdp);
            params.width = (int) service.getResources().getDimension(R.dimen._80sdp);
            // Halving uses integer division. For example, with a width of 80 pixels and a height
            // of 150, a touch at (300, 500) gives translations of 260 and 425.
            view.setTranslationX(rawX - params.width / 2);
            view.setTranslationY(rawY - params.height / 2);
            view.setLayoutParams(params);
            return false;
        }

        // Move events return false and are not consumed, while every other action, including
        // ACTION_DOWN, returns true and collapses the view.
        params.height = 0;
        params.width = 0;
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setLayoutParams(params);
        return true;
    }
}
