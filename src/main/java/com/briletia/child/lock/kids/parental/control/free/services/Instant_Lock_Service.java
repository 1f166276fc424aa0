/*
 * Runs a foreground service that, on each start with overlay permission, covers the whole screen
 * with a lock window drawn over other apps. The window is themed by the lock type stored through
 * LockHelper, and most types add a sound. onCreate posts the foreground notification, closes the
 * notification shade on older versions and takes audio focus. onStartCommand builds the window,
 * fills it with the chosen theme, sends the user home and attaches it. Sound comes from one
 * MediaPlayer with a per-theme completion listener, or from playRawSound, which loops a clip by
 * chaining two players.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ncorti.slidetoact.SlideToActView;
import com.briletia.child.lock.kids.parental.control.free.R;

import com.briletia.child.lock.kids.parental.control.free.listener.BatteryLowCompletionListener;
import listeners.SirenAlphaListener;
import listeners.SirenRotationListener;
import com.briletia.child.lock.kids.parental.control.free.listener.HippoCompletionListener;
import com.briletia.child.lock.kids.parental.control.free.listener.SheepCompletionListener;
import com.briletia.child.lock.kids.parental.control.free.listener.BearCompletionListener;
import com.briletia.child.lock.kids.parental.control.free.listener.HomeLockRunnable;
import com.briletia.child.lock.kids.parental.control.free.listener.SlideCompleteListener;
import app.billing.lock.FingerprintHelper;
import com.briletia.child.lock.kids.parental.control.free.helper.LockHelper;
import app.lock.animation.LockOverlayView;

import java.io.IOException;

public class Instant_Lock_Service extends Service {

    /**
     * Application context, set in onCreate and used to inflate theme views and in the
     * overlay-permission check.
     */
    public Context appContext;
    /**
     * Null until the first onStartCommand assigns it; the null checks let the first start skip
     * removing a window that was never added.
     */
    public WindowManager windowManager;
    /**
     * The window added to windowManager; a new view replaces it on each start.
     */
    public LockOverlayView overlayView;
    public SlideToActView slideView;
    public LockHelper lockHelper;
    /**
     * primaryPlayer plays a single clip directly, or takes turns with secondaryPlayer inside
     * playRawSound; onDestroy releases whichever of them is non-null.
     */
    public MediaPlayer primaryPlayer, secondaryPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Passes the stored "language" value, or "en" when the key is missing, to
        // FingerprintHelper before any notification strings are read below.
        FingerprintHelper.getInstance().setLanguage(
                sharedPreferences.contains("language") ? sharedPreferences.getString("language", "en") : "en", this);

        appContext = getApplicationContext();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

// The id of the channel.
        String NOTIFICATION_CHANNEL_ID = "channel-01";

        final int NOTIFICATION_ID = 15;


        // Notification channels exist from Android 8 (O); the builder below names this channel on
        // every version, and older versions do not use the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // One RemoteViews serves as both the collapsed and the expanded layout, so the
        // notification looks the same either way.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.text_name, getString(R.string.child_mode_activate));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        notificationBuilder.setSmallIcon(R.drawable.notification_icon);

        notificationBuilder.setContentTitle(getString(R.string.txt_notification_title));

        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
        notificationStyle.setBigContentTitle(null);
        notificationStyle.bigText(null);
        notificationBuilder.setStyle(notificationStyle);

        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setCustomBigContentView(remoteViews);

        // Makes this a foreground service with notification id 15; the notification stays until
        // stopForeground is called or the service ends.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());

        lockHelper = new LockHelper();

        // ACTION_CLOSE_SYSTEM_DIALOGS closes the notification shade and system dialogs. The check
        // limits it to Android 11 (R) and older, because later versions restrict this broadcast
        // for apps.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            Intent closeNotificationShade = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getApplicationContext().sendBroadcast(closeNotificationShade);
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
        };

        // Requests lasting focus on the music stream so other players are asked to stop. The empty
        // listener above takes no action when focus later changes.
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDestroy() {
        // Releases whichever players exist before the service is torn down.
        if (primaryPlayer != null) {
            primaryPlayer.release();
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the lock window on every start. Without overlay permission, it leaves the
     * foreground state and stops itself instead.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        lockHelper = new LockHelper();
        if (Settings.canDrawOverlays(this)) {
            if (Settings.canDrawOverlays(appContext)) {

                // On the first start windowManager is still null, so the check stops before
                // reading overlayView, which is also null. Later starts take down the previous
                // window before building a new one.
                if (windowManager != null && overlayView.isAttachedToWindow()) {
                    windowManager.removeView(overlayView);
                }

                // Taken from the application context, so the window is not tied to any activity.
                windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // From Android 8 (O), apps may use only TYPE_APPLICATION_OVERLAY to draw over
                // other apps; older versions use TYPE_SYSTEM_ERROR, which also sits above apps.
                if (currentApiVersion >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                params.gravity = Gravity.TOP;
                // The window stays in portrait however the device is held.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // Both flag sets show the window over the keyguard, fullscreen and past the screen
                // limits, and keep the screen on. From Android 9, FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                // also lets the device lock while this window keeps the screen on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
                } else {
                    params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                }
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                // TRANSLUCENT lets transparent parts of a theme layout show what lies beneath.
                params.format = PixelFormat.TRANSLUCENT;


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // SHORT_EDGES lets the window extend into a display cutout on the short edges,
                    // so no strip beside the notch is left uncovered; this mode exists from
                    // Android 9.
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }

                overlayView = new LockOverlayView(getApplicationContext());
                slideView = overlayView.findViewById(R.id.slideActid_instant_service);
                // The slide control starts hidden; its listener is attached only after the window
                // is added.
                slideView.setVisibility(View.GONE);
                // Hides the navigation bar in sticky immersive mode: a swipe shows the bars only
                // briefly before they hide again.
                overlayView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

                // Container that receives one theme layout below, chosen by the lock type.
                RelativeLayout overlayStub = overlayView.findViewById(R.id.stub_main_instant);
                String msg = getString(R.string.happylockactive);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                // Types 1, 6, 7 and 8 play one clip through primaryPlayer with a theme-specific
                // completion listener. Types 3, 4 and 5 loop a clip through playRawSound, and 9
                // adds only its layout. Any value outside 1 and 3 to 9 adds no theme view and no
                // sound.
                int lockType = lockHelper.getLockType(this);
                if (lockType == 1) {
                    View viewlockerlowbatterry = LayoutInflater.from(appContext).inflate(R.layout.locktheam_lowbattery, null);
                    // -1 is the value of MATCH_PARENT, so the theme view fills the container in
                    // both directions.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockerlowbatterry.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockerlowbatterry);

                    // MediaPlayer.create returns an already prepared player, so start() can follow
                    // at once; the listener, given this service, runs when the clip ends.
                    primaryPlayer = MediaPlayer.create(this, R.raw.battery_low_sound);
                    primaryPlayer.start();

                    primaryPlayer.setOnCompletionListener(new BatteryLowCompletionListener(this));
                } else if (lockType == 2) {
                } else if (lockType == 3) {
                    View viewlockerfakecall = LayoutInflater.from(appContext).inflate(R.layout.locktheam_fakecall_instant, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockerfakecall.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockerfakecall);
                    // playRawSound keeps the fake-call clip looping until the players are
                    // released.
                    playRawSound(R.raw.fakecall);
                } else if (lockType == 4) {

                    View viewlockersiren = LayoutInflater.from(appContext).inflate(R.layout.locktheam_siran, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockersiren.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockersiren);
                    // Found through overlayStub, which now holds the siren layout. A hardware
                    // layer lets the changes on every frame redraw without re-rendering the image.
                    ImageView sirenOnImageviewhoriz = (ImageView) overlayStub.findViewById(R.id.img_siren_on);
                    sirenOnImageviewhoriz.setVisibility(View.VISIBLE);
                    sirenOnImageviewhoriz.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    // Fades 1.0 to 0.5 to 0.0 over 300 ms and then back in reverse, forever, so
                    // the light blinks once every 600 ms.
                    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(sirenOnImageviewhoriz, "alpha", 1.0f, 0.5f, 0.0f);
                    fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    fadeAnimator.setInterpolator(new LinearInterpolator()); // Set the interpolator
                    fadeAnimator.setDuration(300);

                    // Set the animator state listener to track when the animation finishes
                    fadeAnimator.addListener(new SirenAlphaListener(this, sirenOnImageviewhoriz));
                    // Start the animation
                    fadeAnimator.start();

                    ImageView sirenImageviewhoriz = (ImageView) overlayStub.findViewById(R.id.img_siren_rays);
                    sirenImageviewhoriz.setVisibility(View.VISIBLE);
                    sirenImageviewhoriz.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    // Create the animator for the desired animation (e.g., rotation)
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(sirenImageviewhoriz, "rotation", 0f, 180f, 358f);
                    // Turns 0 to 180 to 358 degrees over 1800 ms and restarts at 0, so the rays
                    // make nearly one full turn every 1.8 s, with a 2-degree jump at each restart.
                    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE); // Set the repeat count to infinity
                    rotationAnimator.setRepeatMode(ValueAnimator.RESTART); // Set the repeat mode to restart the animation each time

                    rotationAnimator.setInterpolator(new LinearInterpolator()); // Set the interpolator
                    rotationAnimator.setDuration(1800); // Set the duration

                    // Set the animator state listener to track when the animation finishes
                    rotationAnimator.addListener(new SirenRotationListener(this, sirenImageviewhoriz));

                    // Start the animation
                    rotationAnimator.start();

                    // Starts the looping siren sound once both animations are running.
                    playRawSound(R.raw.defult_siren);


                } else if (lockType == 5) {

                    View viewlockerpolice = LayoutInflater.from(appContext).inflate(R.layout.locktheam_police, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockerpolice.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockerpolice);
                    playRawSound(R.raw.police_siren);
                } else if (lockType == 6) {

                    View viewlockerhippo = LayoutInflater.from(appContext).inflate(R.layout.locktheme_hippo, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockerhippo.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockerhippo);

                    primaryPlayer = MediaPlayer.create(this, R.raw.hey_buddy_phone_back_politely);
                    primaryPlayer.start();

                    primaryPlayer.setOnCompletionListener(new HippoCompletionListener(this));
                } else if (lockType == 7) {

                    View viewlockersheep = LayoutInflater.from(appContext).inflate(R.layout.locktheme_sheep, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockersheep.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockersheep);

                    primaryPlayer = MediaPlayer.create(this, R.raw.time_to_give_politely);
                    primaryPlayer.start();

                    primaryPlayer.setOnCompletionListener(new SheepCompletionListener(this));
                } else if (lockType == 8) {

                    View viewlockerbear = LayoutInflater.from(appContext).inflate(R.layout.locktheam_bear, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockerbear.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockerbear);

                    primaryPlayer = MediaPlayer.create(this, R.raw.times_up_politely);
                    primaryPlayer.start();

                    primaryPlayer.setOnCompletionListener(new BearCompletionListener(this));
                } else if (lockType == 9) {

                    // The warning theme only shows its layout; no player is started for it.
                    View viewlockerwarrning = LayoutInflater.from(appContext).inflate(R.layout.locktheam_warnning, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            -1, -1);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewlockerwarrning.setLayoutParams(layoutParams);
                    overlayStub.removeView(overlayStub);
                    // Add the inflated theme view
                    overlayStub.addView(viewlockerwarrning);
                }

                if (windowManager != null && overlayView.isAttachedToWindow()) {
                    windowManager.removeView(overlayView);
                }
                try {
                    // Brings the home launcher to the front first, which moves the app in use to
                    // the background; the lock window is then added on top of the launcher.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
                    if (windowManager != null) {
                        // Adding the window relies on the overlay permission checked above; a
                        // failure here jumps to the catch.
                        windowManager.addView(overlayView, params);
                    }
                    // Stores false for the instant-lock setting once the window is in place.
                    lockHelper.setInstantLock(appContext, false);
                    // Runs HomeLockRunnable once, 7000 ms (7 s) after the window appears, on the
                    // main thread that calls onStartCommand.
                    new Handler().postDelayed(new HomeLockRunnable(this), 7000);
                    // The slide control is still GONE here, so this listener can fire only after
                    // the control is made visible and the slide is completed.
                    slideView.setOnSlideCompleteListener(new SlideCompleteListener(this));

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure above, the window is taken down if it got attached, and
                    // System.exit(0) ends the whole process.
                    if (windowManager != null && overlayView.isAttachedToWindow()) {
                        windowManager.removeView(overlayView);
                    }
                    System.exit(0);
                }
            }
        } else {

            // Without overlay permission the service leaves the foreground, which removes its
            // notification, and stops; stopForeground is called only from Android 8 up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Loops a raw clip by alternating two players that are each queued as the other's next.
     * Example: primary plays, secondary takes over, primary reloads and is queued after secondary,
     * and so on for as long as the players live.
     */
    public final void playRawSound(int rawName) {
        // Store the raw resource FileDescriptor
        try {
            // The descriptor stays open for the completion listeners, which reload the clip from
            // it on every pass.
            AssetFileDescriptor afd = getResources().openRawResourceFd(rawName);

            // Release previous MediaPlayers if they are playing
            if (primaryPlayer != null && primaryPlayer.isPlaying()) {
                // A player left from an earlier call is released here only if it is still playing,
                // as the looping clip of a previous start is.
                primaryPlayer.release();
            }
            if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                secondaryPlayer.release();
            }

            // Set up the primary MediaPlayer
            primaryPlayer = MediaPlayer.create(this, rawName);
            // Set up the secondary MediaPlayer
            secondaryPlayer = MediaPlayer.create(this, rawName);
            // Set the secondary player as the next in chain for the primary
            primaryPlayer.setNextMediaPlayer(secondaryPlayer);


            // Define listener for primaryPlayer
            primaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Runs on primaryPlayer as playback passes to secondaryPlayer.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // reset() returns the finished player to its idle state, where a new data
                    // source may be set.
                    mp.reset(); // Reset to make it reusable
                    try {
                        // Load the same sound again into this player
                        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // prepare() is synchronous, so the player is ready before it is queued
                        // after secondaryPlayer below.
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Set the primary as the next in chain for secondaryPlayer to preserve continuous playback
                    try {
                        // Queues primaryPlayer after the now-playing secondaryPlayer; any
                        // exception is swallowed so the callback cannot throw.
                        secondaryPlayer.setNextMediaPlayer(primaryPlayer);
                    } catch (Exception e) {
                    }
                }
            });

            // Define listener for secondaryPlayer
            secondaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Mirrors the primary listener: this player reloads the clip and is then
                    // queued after primaryPlayer.
                    mp.reset(); // Reset to make it reusable
                    try {
                        // Load the same sound again into this player
                        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Set the secondary as the next in chain for primaryPlayer to preserve continuous playback
                    try {
                        // Queues secondaryPlayer after the now-playing primaryPlayer, closing the
                        // loop; exceptions are swallowed.
                        primaryPlayer.setNextMediaPlayer(secondaryPlayer);
                    } catch (Exception e) {
                    }
                }
            });

            // Start playback with the primary player
            primaryPlayer.start();
        } catch (Exception e) {
            // An exception while opening the resource or building the players is printed, and no
            // new sound starts.
            e.printStackTrace();
        }
    }

}
