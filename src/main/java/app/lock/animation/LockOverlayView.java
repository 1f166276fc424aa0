/*
 * Full-screen overlay that inflates the lock layout to fill itself and decides, from a stored
 * preference, whether volume key presses are consumed.
 */
package app.lock.animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.billing.lock.FingerprintHelper;

import com.briletia.child.lock.kids.parental.control.free.R;

public class LockOverlayView extends RelativeLayout {
    public Context context;
    public View lockView;

    public LockOverlayView(Context context) {
        super(context);
        // The returned instance is not kept.
        FingerprintHelper.getInstance();
        this.context = context;
        initiate();

    }

    private void initiate() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the layout root's own params are dropped and the
        // MATCH_PARENT params passed to addView apply instead.
        lockView = RelativeLayout.inflate(getContext(), R.layout.full_lock_overlay, null);
        addView(lockView, params);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the key; both volume keys follow the "volumeon" flag in
        // MyPreferences, and a missing flag gives false. Every other key returns false without
        // calling super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            SharedPreferences sh = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            if (sh.contains("volumeon")) {
                return sh.getBoolean("volumeon", false);
            } else {
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            SharedPreferences sh = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            if (sh.contains("volumeon")) {
                return sh.getBoolean("volumeon", false);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
