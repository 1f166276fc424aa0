/*
 * "Not now" button for RateUsDialog: it animates the button, then after 150 ms increments a stored
 * decline counter and closes the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import app.common.UiHelper;

public class NotNowClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public NotNowClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override public void onClick(final View v) {
        // backAllowed is a one-shot guard. The first tap clears it, so further taps neither
        // animate nor count again.
        if (owner.backAllowed) {
            owner.backAllowed = false;
            RateUsDialog.animateButton(owner, v);
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    int notNowCount = 0;
                    Context context = owner.context;
                    SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    // The counter lives in "MyPreferences" under "NOTNOWCOUNT" and reads as 0 when
                    // absent, so the first tap stores 1 and the next stores 2.
                    if (prefs.contains("NOTNOWCOUNT")) notNowCount = prefs.getInt("NOTNOWCOUNT", 0);
                    UiHelper.putInt(context, "MyPreferences", Context.MODE_PRIVATE, "NOTNOWCOUNT", ++notNowCount);
                    owner.dismiss();
                }
            }, 150);
        }
    }
}
