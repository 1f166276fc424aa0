/*
 * Entry point for the low-battery lock shortcut. It follows the same flow as the blank-screen
 * shortcut, but with choice 1 and a sound. If helper.isLockActive is true, it shows a toast and
 * finishes. With overlay permission, it records choice 1 through the helper, restarts
 * Instant_Lock_Service and finishes. Otherwise it shows the shared shortcut layout with the
 * low-battery panel visible, repeats the low-battery clip with a three-second gap, hides the
 * navigation bar and shows the slider after seven seconds. On API 30 and below, onResume registers
 * an ExitWatcher that reopens this activity while no lock is active, overlay permission is missing
 * and is_instant_lock_activated is not true.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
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

public class LowBattery_shortcut_activity extends AppCompatActivity {
    /**
     * Looked up only on the no-overlay path; it stays null when the activity finishes early.
     */
    public SlideToActView slideToAct;
    /**
     * Created only on the no-overlay path, which is why each release call first checks for null.
     */
    public MediaPlayer mediaPlayer;
    public LockHelper helper=new LockHelper();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (helper.isLockActive(LowBattery_shortcut_activity.this)){
            Toast.makeText(LowBattery_shortcut_activity.this, ""+getString(R.string.happylockactive), Toast.LENGTH_SHORT).show();
            // Plain finish here, where the blank-screen shortcut uses finishAndRemoveTask.
            finish();
        }else{
            if (Settings.canDrawOverlays(LowBattery_shortcut_activity.this)){
                // 1 is the value that Instant_Lock_Activity maps to its low-battery frame and
                // sound.
                helper.setSelectedInstantLockImg(this,1);
                // The service is stopped before it is started again, so any instance already
                // running is stopped first.
                stopService(new Intent(this, Instant_Lock_Service.class));
                Intent serviceIntent=new Intent(this,Instant_Lock_Service.class);
                // API 26 and later need startForegroundService for this start, and the service
                // must then call startForeground within the platform time limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }

                finish();
            }else{
                setContentView(R.layout.app_shortcut_activity_general);

                if (!helper.isLockActive(LowBattery_shortcut_activity.this)) {
                    slideToAct = findViewById(R.id.slideActid);

                    RelativeLayout bgRes=(RelativeLayout)findViewById(R.id.low_rel_parent);
                    // Same layout as the blank-screen shortcut, but here the low-battery panel is
                    // shown instead of hidden.
                    bgRes.setVisibility(View.VISIBLE);
                    mediaPlayer = MediaPlayer.create(LowBattery_shortcut_activity.this, R.raw.battery_low_sound);
                    mediaPlayer.start();

                    // The clip replays 3000 ms after each completion until the player is released.
                    // If start throws, for example after onPause has released the player, the
                    // catch releases it.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer m) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try{
                                        mediaPlayer.start();
                                    }catch (Exception ex){
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                        }

                                    }

                                }
                            }, 3000);


                        }
                    });


                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    String msg=getString(R.string.happylockactive);
                    // Two short toasts queue one after the other, keeping the message visible
                    // about twice as long.
                    for (int i = 0; i < 2; i++) {
                        Toast.makeText(LowBattery_shortcut_activity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    // After 7000 ms the slider appears, and the hide-navigation and immersive bits
                    // are cleared, leaving the other flags unchanged.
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


                    // Closes the activity and its task 200 ms after the slide completes; the
                    // player itself is released in onPause and onDestroy.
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

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Empty override, so a back press never closes this screen.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    public void onPause() {
        super.onPause();


        // Stops the sound whenever the activity leaves the foreground; onResume does not create
        // the player again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Watching applies only on API 30 and below, and only while no lock is active and overlay
        // permission is missing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {

            if (!helper.isLockActive(LowBattery_shortcut_activity.this)){
                if (!Settings.canDrawOverlays(LowBattery_shortcut_activity.this)) {
                    ExitWatcher permissionHelper = new ExitWatcher(this);
                    permissionHelper.listener = new OnExitListener() {
                        @Override
                        public void onExit() {
                            SharedPreferences fakePrefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                            boolean isInstantLockUp = false;
                            // A missing key counts as false, so the relaunch happens unless the
                            // flag is explicitly true.
                            if (fakePrefs.contains("is_instant_lock_activated")) {
                                isInstantLockUp = fakePrefs.getBoolean("is_instant_lock_activated", false);
                            }
                            if (!isInstantLockUp) {
                                // CLEAR_TASK with NEW_TASK replaces the current task with a fresh
                                // one rooted at this activity, so onCreate runs again and repeats
                                // the checks above.
                                startActivity(new Intent(LowBattery_shortcut_activity.this, LowBattery_shortcut_activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }

                        @Override
                        public void onSecondaryExit() {

                        }
                    };
                    // Monitor is an inner class of ExitWatcher, created through the watcher;
                    // listener and monitor are assigned before startWatch.
                    permissionHelper.monitor = permissionHelper.new Monitor();
                    permissionHelper.startWatch();
                }
            }
        }
    }




}
