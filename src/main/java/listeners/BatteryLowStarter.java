/*
 * Runnable that starts the service's mediaPlayer and prints any exception instead of throwing it
 * to the thread that runs it.
 */
package listeners;

import com.briletia.child.lock.kids.parental.control.free.services.MainService;

public class BatteryLowStarter implements Runnable {
    public final MainService service;

    public BatteryLowStarter(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
