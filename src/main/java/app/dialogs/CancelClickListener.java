/*
 * Click handler that keeps a RateUsDialog2 and passes each clicked view to that dialog's
 * onLikeClicked method.
 */
package app.dialogs;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final RateUsDialog2 host;
    public CancelClickListener(RateUsDialog2 thisRef0)
    {
        this.host = thisRef0;
    }

    @Override
    public void onClick(View view) {
        this.host.onLikeClicked(view);
    }
}
