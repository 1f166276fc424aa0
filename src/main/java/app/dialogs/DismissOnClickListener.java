/*
 * Click handler for RateUsDialog buttons: it plays the dialog's button animation on the tapped
 * view, then dismisses the dialog 150 ms later so the animation runs first.
 */
package app.dialogs;

import android.os.Handler;
import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public DismissOnClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RateUsDialog.animateButton(owner, v);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {  owner.dismiss();  }
        }, 150);
    }
}
