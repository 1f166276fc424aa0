/*
 * Click handler with the same effect as the back-key handler: it cancels the service's pinTimer,
 * calls goHome, and after 200 ms clears foregroundClass and dismisses the static pinDialog.
 */
package listeners;

import android.os.Handler;
import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.Timer;

public class DismissClickListener implements View.OnClickListener {
    public final KidslockAppservices service;

    public DismissClickListener(KidslockAppservices service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Timer timer = service.pinTimer;
        if (timer != null) {
            timer.cancel();
        }
        service.goHome();
        // new Handler() binds to the calling thread's looper, so onClick must run on a looper
        // thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                service.foregroundClass = "";
                KidslockAppservices.pinDialog.dismiss();
            }
        }, 200);
    }
}
