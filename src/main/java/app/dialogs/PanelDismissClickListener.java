/*
 * On a click, runs the panel's click animation on the pressed view, then dismisses the panel 150
 * ms later so the animation has time to play before the panel disappears.
 */
package app.dialogs;

import android.os.Handler;
import android.view.View;

public class PanelDismissClickListener
        implements View.OnClickListener {
    public final RateUsDialog2 panel;

    public PanelDismissClickListener(RateUsDialog2 panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View button) {
        this.panel.animateClick(button);
        // A no-argument Handler binds to the calling thread's looper, which is the UI thread for
        // click callbacks, so dismiss runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PanelDismissClickListener.this.panel.dismiss();
            }
        }, 150);
    }
}
