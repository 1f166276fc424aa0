package app.dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {

    public final ParentDialog owner;

    public BackKeyListener(ParentDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    owner.dismiss();
                    dialog.dismiss();
                }
            }, 300);
        }
        return true;
    }
}
