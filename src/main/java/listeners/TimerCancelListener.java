/*
 * Dismiss callback that cancels the service's pinTimer whenever the attached dialog closes, by any
 * route; if no timer exists, nothing happens.
 */
package listeners;

import android.content.DialogInterface;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.Timer;

public class TimerCancelListener implements DialogInterface.OnDismissListener {
    public final KidslockAppservices service;

    public TimerCancelListener(KidslockAppservices service) {
        this.service = service;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Timer timer = this.service.pinTimer;
        if (timer != null) {
            timer.cancel();
        }
    }
}
