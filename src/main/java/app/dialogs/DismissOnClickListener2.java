/*
 * Dialog button handler that only dismisses the clicked dialog; the dialog passed to its
 * constructor is not kept.
 */
package app.dialogs;

import android.content.DialogInterface;

public class DismissOnClickListener2 implements DialogInterface.OnClickListener {

    public DismissOnClickListener2(OfferExpiredDialog dialog) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }

}
