/*
 * Back-key handler for the PIN dialog: on key release it cancels the service's pinTimer, calls
 * goHome, and 200 ms later clears the recorded foreground class and dismisses the static
 * pinDialog.
 */
package listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.Timer;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final KidslockAppservices service;

    public BackKeyListener(KidslockAppservices service) {
        this.service = service;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP means a single press triggers this once, not on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Timer timer = this.service.pinTimer;
            if (timer != null) {
                timer.cancel();
            }
            service.goHome();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    service.foregroundClass = "";
                    KidslockAppservices.pinDialog.dismiss();
                }
            }, 200);
        }
        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs.
        return false;
    }
}
