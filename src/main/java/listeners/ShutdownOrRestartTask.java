/*
 * Runnable that calls trackUsage on each run while the service's session is locked, and otherwise
 * shuts down pollExecutor so it accepts no new tasks.
 */
package listeners;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

public class ShutdownOrRestartTask implements Runnable {
    public final KidslockAppservices service;

    public ShutdownOrRestartTask(KidslockAppservices service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.sessionLocked) {
            service.trackUsage();
        } else {
            service.pollExecutor.shutdown();
        }
    }
}
