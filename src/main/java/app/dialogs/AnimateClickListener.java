/*
 * Click handler bound to one RateUsDialog2 that sends each clicked view, together with that host,
 * to the dialog's static handleDislike method.
 */
package app.dialogs;

import android.view.View;

public class AnimateClickListener implements View.OnClickListener {
    public final RateUsDialog2 host;
    public AnimateClickListener(RateUsDialog2 thisRef0)
    {
        this.host = thisRef0;
    }

    @Override
    public void onClick(View view) {
        RateUsDialog2.handleDislike(this.host, view);
    }
}
