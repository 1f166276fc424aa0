/*
 * Entry point for the blank-screen lock shortcut. If helper.isLockActive reports a lock is already
 * running, it shows a toast and closes its task. With overlay permission, it records choice 2
 * through the helper, restarts Instant_Lock_Service and finishes. Without that permission, the
 * activity becomes the lock screen itself: it hides the navigation bar, shows a slide-to-unlock
 * control after seven seconds, and closes when a slide completes. On API 30 and below, onResume
 * also registers an ExitWatcher that reopens this activity as a fresh task while no lock is
 * active, overlay permission is missing and the is_instant_lock_activated preference is not true.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ncorti.slidetoact.SlideToActView;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.helper.LockHelper;
import com.briletia.child.lock.kids.parental.control.free.services.Instant_Lock_Service;
import com.briletia.child.lock.kids.parental.control.free.watcher.ExitWatcher;
import com.briletia.child.lock.kids.parental.control.free.watcher.OnExitListener;

public class BlankScreen_shortcut_activity extends AppCompatActivity {
    /**
     * Slide-to-unlock control, looked up only in the no-overlay branch of onCreate; on the other
     * paths it stays null.
     */
    public SlideToActView slideToAct;
    /**
     * One helper per activity instance, used both for the lock-state checks and for recording the
     * chosen lock style.
     */
    public LockHelper helper=new LockHelper();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (helper.isLockActive(BlankScreen_shortcut_activity.this)){
            Toast.makeText(BlankScreen_shortcut_activity.this, ""+getString(R.string.happylockactive), Toast.LENGTH_SHORT).show();
            // finishAndRemoveTask also drops the task entry from recents, unlike the plain finish
            // used after starting the service.
            finishAndRemoveTask();
        }else {
            if (Settings.canDrawOverlays(BlankScreen_shortcut_activity.this)){
                // 2 is the value that Instant_Lock_Activity maps to its blank-screen frame when it
                // reads selected_instant_lock_img.
                helper.setSelectedInstantLockImg(this,2);

                // The service is stopped before it is started again, so any instance already
                // running is stopped first.
                stopService(new Intent(this, Instant_Lock_Service.class));
                Intent serviceIntent=new Intent(this,Instant_Lock_Service.class);
                // From API 26 on, this start goes through startForegroundService, and the service
                // is then expected to call startForeground within the platform time limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }

                finish();
            }else {
                // This layout is shared with the low-battery shortcut; here its low-battery panel
                // is set to GONE below, leaving the background and the slider.
                setContentView(R.layout.app_shortcut_activity_general);

                if (!helper.isLockActive(BlankScreen_shortcut_activity.this)) {
                    slideToAct = findViewById(R.id.slideActid);
                    RelativeLayout bgRes=(RelativeLayout)findViewById(R.id.low_rel_parent);
                    bgRes.setVisibility(View.GONE);
                    // The navigation bar stays hidden while the lock is up; the delayed task below
                    // clears this flag again.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                    String msg=getString(R.string.happylockactive);
                    // Two LENGTH_SHORT toasts queue back to back, so the same message stays
                    // visible about twice as long.
                    for (int i = 0; i < 2; i++) {
                        Toast.makeText(BlankScreen_shortcut_activity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                    // After 7000 ms the slider appears, and the hide-navigation and both immersive
                    // bits are masked out of the current flags, leaving any other bits as they
                    // were.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideToAct.setVisibility(View.VISIBLE);
                            View decorView = getWindow().getDecorView();
                            // Show the navigation bar again.
                            int uiOptions = decorView.getSystemUiVisibility();
                            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
                            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            decorView.setSystemUiVisibility(uiOptions);
                        }
                    }, 7000);



                    // Waits 200 ms after a completed slide, then closes the activity and removes
                    // its task from recents.
                    slideToAct.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                        @Override
                        public void onSlideComplete(SlideToActView slideToActView) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishAndRemoveTask();
                                }
                            }, 200);
                        }
                    });
                }
            }
        }

    }

    /**
     * Empty override, so a back press never closes this lock screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The exit watcher is set up only on API 30 (R) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {

            if (!helper.isLockActive(BlankScreen_shortcut_activity.this)){
                if (!Settings.canDrawOverlays(BlankScreen_shortcut_activity.this)) {
                    ExitWatcher permissionHelper = new ExitWatcher(this);
                    permissionHelper.listener = new OnExitListener() {
                        @Override
                        public void onExit() {
                            // A missing key reads as false, so the relaunch runs unless the
                            // instant lock flag is explicitly true.
                            SharedPreferences fakePrefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                            boolean isInstantLockUp = false;
                            if (fakePrefs.contains("is_instant_lock_activated")) {
                                isInstantLockUp = fakePrefs.getBoolean("is_instant_lock_activated", false);
                            }
                            if (!isInstantLockUp) {
                                // CLEAR_TASK together with NEW_TASK discards the current task and
                                // starts this activity as the root of a new one, so onCreate runs
                                // its checks again.
                                startActivity(new Intent(BlankScreen_shortcut_activity.this, BlankScreen_shortcut_activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }

                        @Override
                        public void onSecondaryExit() {

                        }
                    };
                    // Monitor is an inner class of ExitWatcher, so it is built through the watcher
                    // instance; listener and monitor are both assigned before startWatch.
                    permissionHelper.monitor = permissionHelper.new Monitor();
                    permissionHelper.startWatch();
                }
            }
        }
    }



}
