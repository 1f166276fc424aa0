/*
 * Full-screen lock that shows one of nine frames, picked by the integer in the
 * selected_instant_lock_img preference, and for most choices plays a repeating sound. Values 1 and
 * 6 to 8 replay a single MediaPlayer from its completion callback after a pause, values 3 to 5 use
 * playLoopingSound's two alternating players, and values 2 and 9 are silent. As in the shortcut
 * activities, the navigation bar is hidden and the slider appears after seven seconds; a completed
 * slide writes is_instant_lock_activated as false and finishes. On API 30 and below, onResume
 * registers an ExitWatcher whose onExit reopens the activity while that flag is true and overlay
 * permission is missing.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ncorti.slidetoact.SlideToActView;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.watcher.ExitWatcher;
import com.briletia.child.lock.kids.parental.control.free.watcher.OnExitListener;

import java.io.IOException;

public class Instant_Lock_Activity extends AppCompatActivity {

    /**
     * Hidden at creation; only the 7000 ms task in onCreate makes it visible.
     */
    public SlideToActView slideToAct;
    /**
     * One frame per lock style. Each branch of the selection sets exactly one frame to VISIBLE and
     * the other eight to GONE.
     */
    public FrameLayout lowBatteryFrame,blankScreenFrame,fakeCallFrame,sirenFrame,policeFrame,hippoFrame,sheepFrame,bearFrame,warningFrame;
    /**
     * mediaPlayer serves the single-player styles and is also the first half of the looping pair;
     * only playLoopingSound sets secondMediaPlayer.
     */
    public MediaPlayer mediaPlayer,secondMediaPlayer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant__lock_);

        slideToAct = (SlideToActView) findViewById(R.id.slideActid_instant);
        // The slider stays hidden until the delayed task reveals it, so it cannot be used during
        // the first seven seconds.
        slideToAct.setVisibility(View.GONE);


        lowBatteryFrame = (FrameLayout) findViewById(R.id.low_battery_frame);
        blankScreenFrame = (FrameLayout) findViewById(R.id.blank_screen_frame);
        fakeCallFrame = (FrameLayout) findViewById(R.id.fake_call_frame);
        sirenFrame = (FrameLayout) findViewById(R.id.siren_frame);
        policeFrame = (FrameLayout) findViewById(R.id.police_frame);
        hippoFrame = (FrameLayout) findViewById(R.id.hippo_frame);
        sheepFrame = (FrameLayout) findViewById(R.id.sheep_frame);
        bearFrame = (FrameLayout) findViewById(R.id.bear_frame);
        warningFrame = (FrameLayout) findViewById(R.id.warning_frame);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        String msg=getString(R.string.happylockactive);
        for (int i = 0; i < 2; i++) {
            Toast.makeText(Instant_Lock_Activity.this, msg, Toast.LENGTH_SHORT).show();
        }

        SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        int defSelectedImgId=0;//10 below is just a dummy default
        // Without the key the id stays 0, and any value above 9 behaves the same. Such a value
        // matches no branch, so every frame keeps its layout visibility and no sound plays.
        if (prefs.contains("selected_instant_lock_img")){
            defSelectedImgId = prefs.getInt("selected_instant_lock_img", 10);
        }

        if (defSelectedImgId==1) {

            lowBatteryFrame.setVisibility(View.VISIBLE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);

            // MediaPlayer.create returns an already prepared player, so start can be called at
            // once.
            mediaPlayer = MediaPlayer.create(this,R.raw.battery_low_sound);
            mediaPlayer.start();

            // Each completion schedules a replay after 3000 ms, so the clip repeats with a
            // three-second gap until the player is released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // If start throws, for example once onPause has released the player,
                            // the catch releases the player.
                            try {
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

        }else if (defSelectedImgId==2) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.VISIBLE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);

        }else if (defSelectedImgId==3) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.VISIBLE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);
            // Only the fake-call style also paints the root layout white.
            View bgRes=findViewById(R.id.instant_lock_activity_layout);
            bgRes.setBackgroundColor(getColor(R.color.white));
            // Loops through the two-player chain in playLoopingSound rather than a
            // completion-triggered restart.
            playLoopingSound(R.raw.fakecall);
        }else if (defSelectedImgId==4) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.VISIBLE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);
            playLoopingSound(R.raw.defult_siren);

        }else if (defSelectedImgId==5) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.VISIBLE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);
            playLoopingSound(R.raw.police_siren);

        }else if (defSelectedImgId==6) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.VISIBLE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);
                // Same replay pattern as style 1, but with a 300 ms gap; a failed start is only
                // logged.
                mediaPlayer = MediaPlayer.create(this, R.raw.hey_buddy_phone_back_politely);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer m) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try{
                                    mediaPlayer.start();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                });


        }else if (defSelectedImgId==7) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.VISIBLE);
            bearFrame.setVisibility(View.GONE);
            warningFrame.setVisibility(View.GONE);
                // Replays after 3000 ms; a failed start is logged and the player is left as it is.
                mediaPlayer = MediaPlayer.create(this, R.raw.time_to_give_politely);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer m) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try{
                                    mediaPlayer.start();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }, 3000);
                    }
                });



        }else if (defSelectedImgId==8) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.VISIBLE);
            warningFrame.setVisibility(View.GONE);

                // Same three-second replay loop as style 7, with a different clip.
                mediaPlayer = MediaPlayer.create(this, R.raw.times_up_politely);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer m) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try{
                                    mediaPlayer.start();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }

                            }
                        }, 3000);
                    }
                });


        }else if (defSelectedImgId==9) {

            lowBatteryFrame.setVisibility(View.GONE);
            blankScreenFrame.setVisibility(View.GONE);
            fakeCallFrame.setVisibility(View.GONE);
            sirenFrame.setVisibility(View.GONE);
            policeFrame.setVisibility(View.GONE);
            hippoFrame.setVisibility(View.GONE);
            sheepFrame.setVisibility(View.GONE);
            bearFrame.setVisibility(View.GONE);
            // The warning style is silent; only the visible frame changes.
            warningFrame.setVisibility(View.VISIBLE);

        }




        // After 7000 ms the slider appears, and the hide-navigation and both immersive bits are
        // cleared from the current system UI flags, leaving other bits untouched.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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

        // Waits 200 ms after the slide, then clears is_instant_lock_activated before finishing.
        // With the flag false, the onExit check registered in onResume no longer relaunches this
        // activity.
        slideToAct.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("is_instant_lock_activated", false);
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so later reads in this process see false.
                        editor.apply();
                        finish();
                    }
                }, 200);
            }
        });

    }
    /**
     * Releases each player that was created, before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (secondMediaPlayer != null) {
            secondMediaPlayer.release();
        }
        super.onDestroy();
    }
    /**
     * With this empty body, the back button never closes the lock.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
    @Override
    public void onPause() {
        super.onPause();

        // Releasing here stops every sound as soon as the activity leaves the foreground; onResume
        // does not create the players again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (secondMediaPlayer != null) {
            secondMediaPlayer.release();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Exit watching is set up on every resume on API 30 and below, without first checking the
        // lock state or permission.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {

            ExitWatcher permissionHelper = new ExitWatcher(this);
            permissionHelper.listener = new OnExitListener() {
                @Override
                public void onExit() {

                    SharedPreferences fakePrefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
                    boolean isInstantLockUp=false;
                    // A missing key reads as false, so the relaunch needs the flag explicitly set
                    // to true.
                    if (fakePrefs.contains("is_instant_lock_activated")) {
                        isInstantLockUp = fakePrefs.getBoolean("is_instant_lock_activated", false);
                    }
                    // Relaunches only while the lock is flagged on and overlay permission is
                    // missing. This flag test is the inverse of the shortcut activities, which
                    // relaunch only when the flag is not true.
                    if (isInstantLockUp&&!Settings.canDrawOverlays(Instant_Lock_Activity.this)) {

                            try {
                                // CLEAR_TASK with NEW_TASK replaces the current task with a new
                                // one rooted at this activity, so onCreate runs again and
                                // reselects the style. Any exception from the start is swallowed.
                                startActivity(new Intent(Instant_Lock_Activity.this, Instant_Lock_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } catch (Exception e) {

                            }


                    }
                }

                @Override
                public void onSecondaryExit() {

                }
            };
            // Monitor is an inner class of ExitWatcher and is built from the watcher instance;
            // listener and monitor are assigned before startWatch.
            permissionHelper.monitor = permissionHelper.new Monitor();
            permissionHelper.startWatch();
        }
    }
    /**
     * Both players are prepared by MediaPlayer.create, and mediaPlayer is set to hand off to
     * secondMediaPlayer. When either one finishes, it is reset, reloaded from the same resource
     * descriptor, prepared again and queued behind the other, so the roles swap on every pass:
     * first, second, first, and so on. Any exception during setup, including one caused by a null
     * returned from MediaPlayer.create, is printed and leaves the sound off.
     */
    public final void playLoopingSound(int soundResourceId) {
        // Two players chained with setNextMediaPlayer give a gapless loop.
        try {
            // The descriptor stays open for the completion callbacks, which reload each finished
            // player from its offset and length instead of opening the resource again.
            AssetFileDescriptor afd = getResources().openRawResourceFd(soundResourceId);

            mediaPlayer = MediaPlayer.create(Instant_Lock_Activity.this, soundResourceId);
            secondMediaPlayer = MediaPlayer.create(Instant_Lock_Activity.this, soundResourceId);
            mediaPlayer.setNextMediaPlayer(secondMediaPlayer);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The parameter shadows the field and is the player that just finished, here
                    // the field mediaPlayer. reset returns it to the idle state that setDataSource
                    // requires.
                    mediaPlayer.reset();
                    // Prepare the MediaPlayer with the sound file
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The finished first player is queued to follow the second, which is playing
                    // now.
                    secondMediaPlayer.setNextMediaPlayer(Instant_Lock_Activity.this.mediaPlayer);
                }

            });
            secondMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Here the parameter is secondMediaPlayer; after reloading, it is queued
                    // behind the field mediaPlayer.
                    mediaPlayer.reset();
                    // Prepare the MediaPlayer with the sound file
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Instant_Lock_Activity.this.mediaPlayer.setNextMediaPlayer(secondMediaPlayer);
                }

            });
            // Only the first player is started; secondMediaPlayer begins through the next-player
            // chain.
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
