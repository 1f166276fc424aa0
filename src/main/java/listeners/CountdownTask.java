/*
 * Periodic tick for the usage time limit. Unless sleep mode is active, and while the timer is on
 * with a nonzero limit, each run increments the static timeCount, persists it, formats the
 * remaining time as mm:ss into service.savedText and broadcasts it as "Time_change_event". When
 * the count reaches the limit it sends the user home and, 400 ms later, turns the timer off,
 * starts MainService and may stop this service. Once the count reaches the limit, or when the
 * timer is off, it shuts down monitorExecutor.
 */
package listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;
import com.briletia.child.lock.kids.parental.control.free.services.MainService;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTask implements Runnable {
    public final KidslockAppservices service;

    public CountdownTask(KidslockAppservices service) {
        this.service = service;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = service.appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // nothing is counted while sleep mode is active
        if (!sharedPreferences.contains("sleepmodeactive") || !sharedPreferences.getBoolean("sleepmodeactive", false)) {
            if (service.settings.getTimerOn(service.appContext)) {
                // The limit and timeCount are compared in the same unit; the formatting below
                // treats both as seconds, dividing by 60 for minutes.
                int timer = service.settings.getTimerValue(service.appContext);
                if (timer != 0) {
                    // Incrementing before the comparison means a limit of 3 reaches zero remaining
                    // on the third counted tick.
                    KidslockAppservices.timeCount++;
                    service.settings.setTimeCount(service.appContext, KidslockAppservices.timeCount);
                    // At zero remaining, the first assignment is always replaced by one of the
                    // branches below, which show the full limit rather than 00:00.
                    if ((timer - KidslockAppservices.timeCount) == 0) {
                        service.savedText = ((timer - KidslockAppservices.timeCount) / 60) + ":" + ((timer - KidslockAppservices.timeCount) % 60);
                        // Formats the limit itself: 7 gives "00:07", 45 gives "00:45", 59 falls to
                        // the else branch as m=0, sec=59, "00:59", and 125 gives m=2, sec=5,
                        // "02:05".
                        if (timer < 10) {
                            service.savedText = "00:0" + timer;
                        } else if (timer < 59) {
                            service.savedText = "00:" + timer;
                        } else {
                            int m = timer / 60;
                            int sec = (timer % 60);
                            if (sec > 9) {
                                service.savedText = "0" + m + ":" + sec;
                            } else {
                                service.savedText = "0" + m + ":0" + sec;
                            }
                        }
                        service.goHome();
                        // Runs on a new java.util.Timer thread 400 ms after goHome.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Storing timer-on as false sends any later tick into the
                                // timer-off branch, which shuts the executor down.
                                service.settings.setTimerEnable(service.appContext, true);
                                service.settings.setTimerOn(service.appContext, false);
                                service.trackUsage();
                                Intent intent = new Intent(service.getApplicationContext(), MainService.class);
                                // From Android O on, a service must be started with
                                // startForegroundService rather than startService when the app may
                                // be in the background.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    service.startForegroundService(intent);
                                } else {
                                    service.getApplicationContext().startService(intent);
                                }
                                // If background running is not allowed, this service stops; on O
                                // and later it first removes its foreground notification with
                                // stopForeground(true).
                                if (!service.settings.getAllowBackground(service.appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        service.stopForeground(true);
                                        service.stopSelf();
                                    } else {
                                        service.stopSelf();
                                    }
                                }
                            }
                        }, 400);
                    } else {
                        // Zero-pads minutes and seconds separately: 125 remaining gives "02:05",
                        // 70 gives "01:10", 605 gives "10:05".
                        if ((timer - KidslockAppservices.timeCount) % 60 > 9) {
                            if (((timer - KidslockAppservices.timeCount) / 60) > 9) {
                                service.savedText = (timer - KidslockAppservices.timeCount) / 60 + ":" + (timer - KidslockAppservices.timeCount) % 60;
                            } else {
                                service.savedText = "0" + (timer - KidslockAppservices.timeCount) / 60 + ":" + (timer - KidslockAppservices.timeCount) % 60;
                            }
                        } else {
                            if (((timer - KidslockAppservices.timeCount) / 60) > 9) {
                                service.savedText = (timer - KidslockAppservices.timeCount) / 60 + ":0" + (timer - KidslockAppservices.timeCount) % 60;
                            } else {
                                service.savedText = "0" + (timer - KidslockAppservices.timeCount) / 60 + ":0" + (timer - KidslockAppservices.timeCount) % 60;
                            }
                        }
                    }
                    // Sent on every counted tick, including the final one, carrying the current
                    // savedText.
                    Intent intent = new Intent("Time_change_event");
                    intent.putExtra("timeremain", service.savedText);
                    service.appContext.sendBroadcast(intent);
                    // Because the test is <=, a count already past the limit also resets here and
                    // stops the executor, though goHome is not called on that path.
                    if (timer <= KidslockAppservices.timeCount) {
                        KidslockAppservices.timeCount = 0;
                        service.settings.setTimeCount(service.appContext, KidslockAppservices.timeCount);
                        if (service.monitorExecutor != null) {
                            service.monitorExecutor.shutdown();
                        }
                    }
                }
            } else {
                // With the timer off, the executor is shut down so no more counting takes place.
                if (service.monitorExecutor != null) {
                    service.monitorExecutor.shutdown();
                }
            }
        }
    }
}
