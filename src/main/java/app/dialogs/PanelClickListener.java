/*
 * Forwards every view click to the rate-us panel's like handler, passing along the clicked view
 * unchanged.
 */
package app.dialogs;

import android.view.View;

public class PanelClickListener
        implements View.OnClickListener {
    public final RateUsDialog2 panel;

    public PanelClickListener(RateUsDialog2 panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View button) {
        this.panel.onLikeClicked(button);
    }
}
