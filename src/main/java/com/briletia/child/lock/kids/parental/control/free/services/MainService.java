/*
 * Runs a foreground service that covers the screen with a full-screen overlay window showing one
 * of several lock themes, each with its own layout, sound, animation or video. onCreate posts the
 * persistent notification. onStartCommand builds the overlay, places the nearly invisible lock and
 * help targets, picks the theme by matching the saved theme label against an ordered list, adds
 * the overlay to the window, and starts the auto-unlock and two-hour countdowns. When
 * stopAndRelaunch is called, media and overlay are torn down and a PIN or fingerprint dialog
 * replaces them. Entering the stored PIN stops the service; dismissing a dialog without it sets
 * the timer preference again and restarts the service, bringing the lock back. The static dialog
 * fields and the pinUnlocked and ignoreDismiss flags carry state between a dialog, its dismiss
 * listener and the next start command.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.PasswordAsk;
import com.briletia.child.lock.kids.parental.control.free.activity.Transperant_Activity;

import app.billing.lock.AppFlags;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.animation.LockOverlayView;

import listeners.AngryTimesUpCompletion;
import listeners.BatteryLowStarter;
import listeners.FakeCallCompletion;
import listeners.LockCountdownTimer;
import listeners.LongLockTimer;
import listeners.MediaReplayListener;
import listeners.MediaRestartListener;
import listeners.OverlayDragListener;
import listeners.PoliteTimesUpCompletion;
import listeners.ShortMediaRestartListener;
import listeners.SirenAlphaListener;
import listeners.SirenRotationListener;
import listeners.TutorialTouchListener;
import listeners.VideoCompletion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One lock session per start command: the overlay, the sound players, the countdowns and the
 * unlock dialogs all hang off this instance, and many fields are public so helper listener objects
 * constructed with this service can reach them.
 */
public class MainService extends Service {
    public Context appContext;             // Context of the current application instance

    public WindowManager windowManager;     // System service responsible for the lock screen overlay
    public NotificationManager notificationManager; // System service for the "lock active" notification after service start
    /**
     * Static, so it is reachable without an instance; it is assigned in showFingerprintDialog and
     * set to null in onDestroy.
     */
    public static TextView tapPinView;      // "Tap for PIN" TextView in the fingerprint dialog

    // The lock overlay View which becomes the parent View of several other, optional lock animations
    public LockOverlayView overlayView;
    // Touch target of the lock on the overlay
    public ImageView fullLockImage;
    // ImageView containing the help icon button on the overlay
    public ImageView helpImage;

    /**
     * Static, so a dialog left from an earlier start can be found and dismissed by the next
     * onStartCommand or showPinDialog call; onDestroy dismisses it and sets it to null. The 100 ms
     * timer tick stops the service as soon as this field is null.
     */
    public static Dialog pinDialog;               // The PIN input dialog/overlay view

    /**
     * Read by both dismiss listeners and reset to false at the end of each. It is set before a
     * showing dialog is dismissed programmatically and after a correct PIN, so the listener takes
     * the stop branch instead of restarting the lock.
     */
    public static boolean ignoreDismiss; // Set when a dialog is dismissed without restarting the lock
    /**
     * Reset to false whenever a dialog's content is set and set to true only by a matching PIN in
     * a dialog's text watcher.
     */
    public static boolean pinUnlocked; // Flag to distinguish between successful and failed unlock attempts

    public int mode = 0;
    public long lastTime = 0L;
    public long pauseTime = 0L;
    /**
     * Static like pinDialog; onDestroy dismisses it and sets it to null, which also makes the
     * fingerprint dialog's timer tick stop the service.
     */
    public static Dialog fingerprintDialog; // The Fingerprint input dialog
    /**
     * Each dialog creation replaces this reference with a new Timer; the dismiss listeners and the
     * tick itself cancel whichever Timer is currently stored.
     */
    public Timer timer; // Timer used as interval (100ms) periodically enforcing system UI flags to stay hidden on the entire lock screen
    public boolean started;

    /**
     * Theme labels in a fixed order; the position of the label that matches the saved theme
     * selects the switch case in onStartCommand, so reordering entries changes which theme each
     * saved label opens.
     */
    public List<String> messageList;
    public PrefsStore prefs; // Preferences handler instance

    /**
     * Second player of the looping pair built by playLoopingRaw; it stays null for themes that use
     * a single player. Released in onDestroy and stopAndRelaunch.
     */
    public MediaPlayer nextMediaPlayer;
    /**
     * Set only by the custom video theme; stopAndRelaunch pauses and suspends it if it is still
     * playing.
     */
    public VideoView videoView;

    // Countdown timer for the automatic unlock setting
    public CountDownTimer lockCountdown;
    // Two hour countdown timer for the lock
    public CountDownTimer longLockTimer;


    // Sets up the notification channel and starts the service in the foreground
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
        // The application context kept here is used for every preference, resource and system
        // service access in this class, including the dialogs built later.
        appContext = getApplicationContext();
        // Writes a marker string under the key runningapp2 in the shared MyPreferences file each
        // time the service is created.
        appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("runningapp2", "ac").apply();

        // Kept in a field so onDestroy can cancel the notification with the same id, 10, that
        // startForeground uses below.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel-01";
            String name = "Default";

            // High importance with lights, badge and public lock-screen visibility; the id
            // channel-01 must match the one given to the builder below or the notification has no
            // channel on O and above.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
        }
        // One custom layout serves as both the collapsed and the expanded notification content, so
        // both views look the same.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "channel-01");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        builder.setContentText(getApplicationContext().getResources().getString(R.string.screen_lock));

        // A BigTextStyle with null title and text is attached alongside the custom views set next.
        NotificationCompat.BigTextStyle mBigTextStyle = new NotificationCompat.BigTextStyle();
        mBigTextStyle.setBigContentTitle(null);
        mBigTextStyle.bigText(null);
        builder.setStyle(mBigTextStyle);
        builder.setCustomContentView(remoteViews); // Set small view
        builder.setCustomBigContentView(remoteViews); // Set large view
        // Start service in foreground
        startForeground(10, builder.build());
        // onStartCommand replaces this instance with a new PrefsStore on every start; onDestroy
        // reads whichever one is current.
        prefs = new PrefsStore();

        // ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close open system windows such as the
        // notification shade before the lock appears.
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getApplicationContext().sendBroadcast(closeIntent);
    }

    // When the Service is stopped, the countdown timers are stopped, the views/dialogs removed and the notification cancelled
    @Override
    public void onDestroy() {
        // Clears the static keyguard flag so the next lock session does not inherit it;
        // onStartCommand also clears it at the end of each start.
        super.onDestroy();
        FingerprintHelper.keyguardSecure = false;
        // The early-deactivation preference is turned off whenever it is found set, so it never
        // outlives the service.
        if (prefs.getBettOnClickDeactiveEarly(appContext)) {
            prefs.setBettOnClickDeactiveEarly(appContext, false);
        }
        // Both players are released whichever theme created them; the looping pair from
        // playLoopingRaw uses both fields, the other sound themes only mediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (nextMediaPlayer != null) {
            nextMediaPlayer.release();
        }
        // The overlay is removed only while still attached, since stopAndRelaunch may already have
        // taken it off the window.
        if (windowManager != null && overlayView.isAttachedToWindow()) {
            windowManager.removeView(overlayView);
        }
        // Cancels id 10, the same id startForeground used in onCreate.
        if (notificationManager != null) {
            notificationManager.cancel(10);
        }
        // Both countdowns are cancelled so their tick and finish callbacks, which hold this
        // service, no longer run after it is destroyed.
        if (lockCountdown != null) {
            lockCountdown.cancel();
        }
        if (longLockTimer != null) {
            longLockTimer.cancel();
        }
        // Dismissing here runs the dialog's dismiss listener, which starts this service again
        // unless pinUnlocked or ignoreDismiss is set. The static field is then nulled so a later
        // instance does not find this dialog.
        if (pinDialog != null) {
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
            pinDialog = null;
        }
        // Same handling as the PIN dialog: dismissing runs its listener, and the static reference
        // is cleared.
        if (fingerprintDialog != null) {
            if (fingerprintDialog.isShowing()) {
                fingerprintDialog.dismiss();
            }
            fingerprintDialog = null;
        }
        // Clears the static reference so the dialog's view hierarchy is not held after the service
        // ends.
        if (tapPinView != null) {
            tapPinView = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(10);
        }

    }

    // Binding is not supported
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Defers to Service; orientation is already pinned to portrait in the overlay window
        // parameters.
        super.onConfigurationChanged(newConfig);
    }

    // Shows the lock overlay with the selected lock theme and starts the unlock timers
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The SDK level is read once and used to pick the window type, the flag set and the cutout
        // mode, and to decide whether Homecallservice is started.
        int SDK_INT = Build.VERSION.SDK_INT;



        // A fresh PrefsStore per start command, replacing the one from onCreate.
        prefs = new PrefsStore();
        // If fingerprint support is recorded but no finger is enrolled any more, the fingerprint
        // option is switched off, so stopAndRelaunch falls back to the PIN dialog.
        if (prefs.getFingerprint(appContext)) {
            if (!FingerprintHelper.getInstance().hasEnrolledFingerprints(appContext))
                prefs.setFingerprintOn(appContext, false);
        }


        // Nothing is drawn unless the timer preference is on. A correct PIN sets it to false and a
        // dismissal without unlocking sets it to true before restarting, so a sticky restart after
        // an unlock adds no overlay.
        if (prefs.getTimerEnable(appContext)) {

            // Without the draw-over-other-apps permission the whole overlay branch is skipped; the
            // method still starts Homecallservice on O and above and returns START_STICKY.
            if (Settings.canDrawOverlays(appContext)) {
                WindowManager.LayoutParams params;
                // WindowManager and the overlay view
                windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                // Stubs for the additional animation layouts
                RelativeLayout stubLayout;

                // Main layout params
                params = new WindowManager.LayoutParams();
                // Before Android O the system-error type is used. From O on, the application
                // overlay type is the only overlay type allowed for apps.
                if (SDK_INT < Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // Gravity TOP with MATCH_PARENT size makes the window cover the full screen from
                // its top edge.
                params.gravity = Gravity.TOP;
                if (SDK_INT < Build.VERSION_CODES.P) {
                    // Both flag sets dismiss the keyguard, show over the lock screen, go full
                    // screen without layout limits and keep the screen on; only the P-and-above
                    // set adds FLAG_ALLOW_LOCK_WHILE_SCREEN_ON.
                    params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                } else {
                    params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
                }
                // The overlay is pinned to portrait regardless of how the device is held.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                // TRANSLUCENT gives the window an alpha channel, so transparent parts of the theme
                // layouts are blended with what lies underneath.
                params.format = PixelFormat.TRANSLUCENT;
                if (SDK_INT >= Build.VERSION_CODES.P) {
                    // Short-edge cutout mode lets the overlay extend into display cutouts on P and
                    // above instead of leaving those strips uncovered.
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }

                // Removes an overlay still showing from an earlier start before a new one is built
                if (windowManager != null && overlayView != null && overlayView.isAttachedToWindow())
                    windowManager.removeView(overlayView);
                // Creates the overlay view and pulls the two ImageViews which make up the tappable lock
                overlayView = new LockOverlayView(getApplicationContext());
                // LockOverlayView must contain views with these ids; the following lines use them
                // without a null check.
                fullLockImage = overlayView.findViewById(R.id.full_lock);
                helpImage = overlayView.findViewById(R.id.img_help);
                fullLockImage.setVisibility(View.VISIBLE);
                helpImage.setVisibility(View.VISIBLE);


                // Sizes and positions of the lock and help icon
                RelativeLayout.LayoutParams llpLock = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);



                // The lock target is larger than the help icon; getDimension returns pixels as a
                // float, and the cast drops the fraction.
                llpLock.height = (int)getResources().getDimension(R.dimen._160sdp);
                llpLock.width = (int)getResources().getDimension(R.dimen._90sdp);

                RelativeLayout.LayoutParams llpImageLock = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                llpImageLock.height = (int)getResources().getDimension(R.dimen._110sdp);
                llpImageLock.width = (int)getResources().getDimension(R.dimen._60sdp);


                // getButtonPosition chooses one of nine placements, 1 to 9 read row by row from
                // top left to bottom right. Any other value adds no rules, leaving both views at
                // the parent's top left with no margins. Both views get the same anchor and
                // margins, so the smaller help icon sits over the lock target at the same spot.
                // The preference is read again for each branch tested.
                if (prefs.getButtonPosition(appContext) == 1) { // Top left
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llpLock.leftMargin =(int)getResources().getDimension(R.dimen._20sdp);
                    llpLock.topMargin =(int)getResources().getDimension(R.dimen._10sdp);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llpImageLock.leftMargin =(int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);
                } else if (prefs.getButtonPosition(appContext) == 2) { // Top center
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    llpLock.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    llpLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    llpImageLock.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    llpImageLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                } else if (prefs.getButtonPosition(appContext) == 3) { // Top right

                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llpLock.rightMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llpImageLock.rightMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                } else if (prefs.getButtonPosition(appContext) == 4) { // Middle left
                    // Middle rows use CENTER_VERTICAL with a side margin; the top margin is set as
                    // in the top row.
                    llpLock.addRule(RelativeLayout.CENTER_VERTICAL);
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llpLock.leftMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                    llpImageLock.addRule(RelativeLayout.CENTER_VERTICAL);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llpImageLock.leftMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                } else if (prefs.getButtonPosition(appContext) == 5) { // Center center
                    // Centred on both axes with no margins.
                    llpLock.addRule(RelativeLayout.CENTER_IN_PARENT);

                    llpImageLock.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (prefs.getButtonPosition(appContext) == 6) { // Middle right
                    llpLock.addRule(RelativeLayout.CENTER_VERTICAL);
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llpLock.rightMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                    llpImageLock.addRule(RelativeLayout.CENTER_VERTICAL);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llpImageLock.rightMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.topMargin = (int)getResources().getDimension(R.dimen._10sdp);

                } else if (prefs.getButtonPosition(appContext) == 7) { // Bottom left
                    // Bottom positions use a bottom margin instead of a top margin.
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llpLock.leftMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpLock.bottomMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    llpImageLock.leftMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.bottomMargin = (int)getResources().getDimension(R.dimen._20sdp);

                } else if (prefs.getButtonPosition(appContext) == 8) { // Bottom center
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    llpLock.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    llpLock.bottomMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    llpImageLock.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    llpImageLock.bottomMargin = (int)getResources().getDimension(R.dimen._20sdp);

                } else if (prefs.getButtonPosition(appContext) == 9) { // Bottom right
                    // This position uses the 10sdp dimension for the bottom margin, where
                    // positions 7 and 8 use 20sdp.
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    llpLock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llpLock.rightMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpLock.bottomMargin = (int)getResources().getDimension(R.dimen._10sdp);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    llpImageLock.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    llpImageLock.rightMargin = (int)getResources().getDimension(R.dimen._20sdp);
                    llpImageLock.bottomMargin = (int)getResources().getDimension(R.dimen._10sdp);

                }


                // An alpha of 0.001 keeps both views practically invisible while they stay
                // VISIBLE, so they still take part in layout and still receive touches, unlike
                // INVISIBLE or GONE views.
                fullLockImage.setAlpha(0.001f);
                helpImage.setAlpha(0.001f);


                // The computed placement is applied only now, after both LayoutParams are
                // complete.
                fullLockImage.setLayoutParams(llpLock);
                helpImage.setLayoutParams(llpImageLock);

                // Sets the touch listener on the main lock icon
                fullLockImage.setOnTouchListener(new TutorialTouchListener(this));

                // A circle image starting at zero width and height, so it shows nothing until its
                // LayoutParams change; the same LayoutParams instance and view are handed to
                // OverlayDragListener with this service.
                ImageView touchView=(ImageView)overlayView.findViewById(R.id.touch_img);
                touchView.setImageResource(R.drawable.circle);
                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newParams.height=0;
                newParams.width=0;

                touchView.setLayoutParams(newParams);
                overlayView.setOnTouchListener(new OverlayDragListener(this,newParams,touchView));
                // Hides the navigation bar in sticky immersive mode; layout-stable and
                // layout-fullscreen keep the content laid out as if the bars were absent.
                overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // Container for the theme layouts; each theme case clears it before adding its own
                // view.
                stubLayout = overlayView.findViewById(R.id.stub_main);
                // Twelve labels from string resources, in the order the switch expects: index 0 is
                // low battery, 1 fake call, 2 warning, 3 siren, 4 black screen, 5 custom video, 6
                // and 7 polite and angry times up, 8 and 9 polite and angry phone back, 10 buddy
                // phone back, 11 police siren.
                messageList = new ArrayList<>();
                messageList.add(appContext.getResources().getString(R.string.low_battery));
                messageList.add(appContext.getResources().getString(R.string.fake_call));
                messageList.add(appContext.getResources().getString(R.string.warnning_error));
                messageList.add(appContext.getResources().getString(R.string.siren));
                messageList.add(appContext.getResources().getString(R.string.black_screen));
                messageList.add(appContext.getResources().getString(R.string.customcap));
                messageList.add(appContext.getResources().getString(R.string.timesup_polite));
                messageList.add(appContext.getResources().getString(R.string.timesup_angry));
                messageList.add(appContext.getResources().getString(R.string.time_to_phone_back_polite));
                messageList.add(appContext.getResources().getString(R.string.time_to_phone_back_angry));
                messageList.add(appContext.getResources().getString(R.string.buddy_phone_back));
                messageList.add(appContext.getResources().getString(R.string.police_siren));

                // Falls back to the low battery theme when the saved theme matches none of the list
                int themeIndex = 0;
                // Comparison ignores case and the first match wins; the saved label is read again
                // on each pass. Example: a saved label equal to the siren string gives index 3 and
                // case 3. Index 4 has no case, so that theme leaves the stub as it is and plays
                // nothing.
                for (int index = 0; index < messageList.size(); index++) {
                    if (messageList.get(index).equalsIgnoreCase(prefs.getLockThemeNew(appContext))) {
                        themeIndex = index;
                        break;
                    }
                }

                switch (themeIndex) {
                    case 0:
                        // Inflated with a null parent, so the layout's own root parameters are not
                        // applied; LayoutParams are set by hand to fill the stub.
                        View view2 = LayoutInflater.from(appContext).inflate(R.layout.locktheam_lowbattery, null);
                        RelativeLayout.LayoutParams pramsOverlay2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        view2.setLayoutParams(pramsOverlay2);
                        // removeAllViewsInLayout clears the stub without requesting a layout pass;
                        // addView right after requests one.
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view2);

                        // The player is created here but not started; BatteryLowStarter is posted
                        // 600 ms later on the handler of the calling thread.
                        mediaPlayer = MediaPlayer.create(MainService.this, R.raw.battery_low_sound);
                        new Handler().postDelayed(new BatteryLowStarter(this),600);
                        break;
                    case 1:
                        View call_view = LayoutInflater.from(appContext).inflate(R.layout.locktheam_fakecall, null);
                        VectorDrawableCompat.create(appContext.getResources(), R.drawable.call_icon, null);
                        RelativeLayout.LayoutParams pramsOverlay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        call_view.setLayoutParams(pramsOverlay);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(call_view);


                        // The device's default ringtone is used only when WRITE_EXTERNAL_STORAGE
                        // is granted. MediaPlayer.create returns null when it cannot prepare the
                        // source, so start then throws, and that exception, like any other here,
                        // falls back to the bundled fakecall sound looped by playLoopingRaw.
                        int permission1 = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission1 == PackageManager.PERMISSION_GRANTED) {
                            try {
                                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), ringtoneUri);
                                mediaPlayer.start();
                                // FakeCallCompletion receives this service and decides what
                                // happens when the ringtone ends.
                                mediaPlayer.setOnCompletionListener(new FakeCallCompletion(this));
                            } catch (Exception e) {
                                playLoopingRaw( R.raw.fakecall);
                            }
                        } else {
                            playLoopingRaw( R.raw.fakecall);
                        }

                        break;
                    case 2:
                        // The warning theme is layout only: no sound and no animation.
                        View view5 = LayoutInflater.from(appContext).inflate(R.layout.locktheam_warnning, null);
                        RelativeLayout.LayoutParams pramsOverlay5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay5.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay5.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        view5.setLayoutParams(pramsOverlay5);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view5);
                        break;
                    case 3:
                        View view6 = LayoutInflater.from(appContext).inflate(R.layout.locktheam_siran, null);
                        RelativeLayout.LayoutParams pramsOverlay6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay6.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay6.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        view6.setLayoutParams(pramsOverlay6);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view6);

                        // The siren light blinks from alpha 1 through 0.5 to 0 and back, each leg
                        // 300 ms, forever; a hardware layer lets the repeated alpha changes be
                        // redrawn without re-rendering the view's content.
                        ImageView img_siren_on = stubLayout.findViewById(R.id.img_siren_on);
                        img_siren_on.setVisibility(View.VISIBLE);
                        img_siren_on.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        ObjectAnimator animColorSirenView = ObjectAnimator.ofFloat(img_siren_on, "alpha", 1.0F, 0.5F, 0.0F);
                        animColorSirenView.setRepeatCount(ValueAnimator.INFINITE);
                        animColorSirenView.setRepeatMode(ValueAnimator.REVERSE);
                        animColorSirenView.setInterpolator(new LinearInterpolator());
                        animColorSirenView.setDuration(300);
                        animColorSirenView.addListener(new SirenAlphaListener(this,img_siren_on));
                        animColorSirenView.start();

                        // Looked up in the stub after the siren layout was added, so this id must
                        // exist in that layout.
                        ImageView gumColorImage = stubLayout.findViewById(R.id.img_siren_rays);
                        gumColorImage.setVisibility(View.VISIBLE);
                        gumColorImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // The rays turn from 0 through 180 to 358 degrees over 1800 ms at a
                        // constant rate; RESTART jumps back to 0 at the start of each cycle.
                        ObjectAnimator animGumColorImage = ObjectAnimator.ofFloat(gumColorImage, "rotation", 0.0F, 180f, 358f);
                        animGumColorImage.setRepeatCount(ValueAnimator.INFINITE);
                        animGumColorImage.setRepeatMode(ValueAnimator.RESTART);
                        animGumColorImage.setInterpolator(new LinearInterpolator());
                        animGumColorImage.setDuration(1800);
                        animGumColorImage.addListener(new SirenRotationListener(this, gumColorImage));
                        animGumColorImage.start();

                        // The siren sound loops through the two-player chain in playLoopingRaw.
                        playLoopingRaw( R.raw.defult_siren);

                        break;

                    case 5: // Custom Video
                        // No theme layout is inflated; the stub is emptied and the video container
                        // inside the overlay is shown instead.
                        stubLayout.removeAllViewsInLayout();
                        overlayView.findViewById(R.id.rel_video).setVisibility(View.VISIBLE);
                        videoView = (VideoView) overlayView.findViewById(R.id.video_View);
                        // A saved path starts playback. Without one, or if setting the path or
                        // starting throws, the VideoView is hidden while its container stays
                        // visible.
                        String path = prefs.getVideoPath(appContext);
                        if (!path.equalsIgnoreCase("")) {
                            try {
                                videoView.setVideoPath(path);
                                videoView.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                overlayView.findViewById(R.id.rel_video).setVisibility(View.VISIBLE);
                                overlayView.findViewById(R.id.video_View).setVisibility(View.GONE);
                            }
                            // VideoCompletion is attached whenever a path was saved, even if
                            // starting playback threw.
                            videoView.setOnCompletionListener(new VideoCompletion(this));
                        } else {

                            overlayView.findViewById(R.id.rel_video).setVisibility(View.VISIBLE);
                            overlayView.findViewById(R.id.video_View).setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        // Cases 6 and 7 share the bear layout and differ only in sound and
                        // completion listener; cases 8 and 9 share the sheep layout the same way.
                        View view8=LayoutInflater.from(appContext).inflate(R.layout.locktheam_bear, null);
                        RelativeLayout.LayoutParams pramsOverlay8=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay8.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay8.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                        view8.setLayoutParams(pramsOverlay8);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view8);
                        // Played once from the start; what happens when it ends is left to
                        // PoliteTimesUpCompletion.
                        mediaPlayer= MediaPlayer.create(MainService.this, R.raw.times_up_politely);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new PoliteTimesUpCompletion(this));
                        break;
                    case 7:
                        View view9=LayoutInflater.from(appContext).inflate(R.layout.locktheam_bear, null);
                        RelativeLayout.LayoutParams pramsOverlay9=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay9.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay9.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                        view9.setLayoutParams(pramsOverlay9);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view9);
                        // Same layout as case 6 with the angry sound and AngryTimesUpCompletion.
                        mediaPlayer=MediaPlayer.create(MainService.this,R.raw.times_up_angry);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new AngryTimesUpCompletion(this));
                        break;
                    case 8:
                        View view10=LayoutInflater.from(appContext).inflate(R.layout.locktheme_sheep, null);
                        RelativeLayout.LayoutParams pramsOverlay10=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay10.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay10.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                        view10.setLayoutParams(pramsOverlay10);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view10);
                        // The polite phone-back sound ends in MediaReplayListener.
                        mediaPlayer=MediaPlayer.create(MainService.this,R.raw.time_to_give_politely);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaReplayListener(this));
                        break;
                    case 9:
                        View view11=LayoutInflater.from(appContext).inflate(R.layout.locktheme_sheep, null);
                        RelativeLayout.LayoutParams pramsOverlay11=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay11.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay11.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                        view11.setLayoutParams(pramsOverlay11);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view11);
                        // The angry phone-back sound ends in MediaRestartListener.
                        mediaPlayer=MediaPlayer.create(MainService.this,R.raw.time_to_give_angry);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaRestartListener(this));
                        break;
                    case 10:
                        View view12=LayoutInflater.from(appContext).inflate(R.layout.locktheme_hippo, null);
                        RelativeLayout.LayoutParams pramsOverlay12=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay12.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay12.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                        view12.setLayoutParams(pramsOverlay12);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view12);
                        // The hippo layout with the polite buddy sound, ending in
                        // ShortMediaRestartListener.
                        mediaPlayer=MediaPlayer.create(MainService.this, R.raw.hey_buddy_phone_back_politely);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new ShortMediaRestartListener(this));
                        break;
                    case 11:
                        // The police theme has a static layout; only its sound loops.
                        View view13=LayoutInflater.from(appContext).inflate(R.layout.locktheam_police, null);
                        RelativeLayout.LayoutParams pramsOverlay13=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        pramsOverlay13.height=RelativeLayout.LayoutParams.MATCH_PARENT;
                        pramsOverlay13.width=RelativeLayout.LayoutParams.MATCH_PARENT;
                        view13.setLayoutParams(pramsOverlay13);
                        stubLayout.removeAllViewsInLayout();
                        stubLayout.addView(view13);

                        // Looped through playLoopingRaw like the default siren in case 3.
                        playLoopingRaw( R.raw.police_siren);
                        break;
                }


                // Precaution that ensures two overlays aren't added to the window
                if (windowManager != null && overlayView.isAttachedToWindow())
                    windowManager.removeView(overlayView);
                // Any PIN dialog left from an earlier session is closed before the overlay goes
                // up; dismissing it runs its listener, which reads pinUnlocked and ignoreDismiss.
                try { // Closes the PIN dialog if it is open
                    if (pinDialog != null) {
                        if (pinDialog.isShowing())
                            pinDialog.dismiss();
                        pinDialog = null;
                    }

                    // Adds the lock overlay to the window
                    windowManager.addView(overlayView, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (windowManager != null && overlayView.isAttachedToWindow())
                        windowManager.removeView(overlayView);
                    System.exit(0);
                }

                // When FingerprintHelper reports no fingerprint support but a secure keyguard, the
                // full-lock count is raised by one and a first-time flag is set, both written
                // straight to MyPreferences. Example: a stored count of 2 becomes 3.
                if (!FingerprintHelper.fingerprintSupported) {
                    if (FingerprintHelper.keyguardSecure) {
                        appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putInt("full_lockcount", prefs.getFullLockCount(appContext) + 1).apply();
                        appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("first_timefull_lock", true).apply();
                    }
                }
                // Clears the static pending flag in AppFlags and sends a local broadcast named
                // custom-event-name, so in-process receivers hear of it after the overlay has been
                // added.
                AppFlags.overlayPending = false;
                Intent collapse_intent = new Intent("custom-event-name");
                LocalBroadcastManager.getInstance(this).sendBroadcast(collapse_intent);

                SharedPreferences switchPrefs = appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                // Auto unlock defaults to on: the key is read only when it exists, and even then
                // getBoolean's default is true.
                boolean unlockAfter5min = true;
                if (switchPrefs.contains("unlock5min"))
                    unlockAfter5min = switchPrefs.getBoolean("unlock5min", true);

                if (unlockAfter5min) {
                    // Minutes are turned into milliseconds with one-second ticks. Example: an
                    // auto-unlock time of 5 gives 5 * 60000 = 300000 ms.
                    lockCountdown = new LockCountdownTimer(this, prefs.getAutoUnlockTime(appContext) * 60000, 1000);
                    lockCountdown.start();
                }
                // 7200000 ms is two hours, ticking each second; it runs whether or not auto unlock
                // is on, and stopAndRelaunch cancels it.
                longLockTimer = new LongLockTimer(this, 7200000, 1000);
                longLockTimer.start();
            }
        }
        // On O and above Homecallservice is started as a foreground service on every start
        // command, whether or not an overlay was shown.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), Homecallservice.class));
        }

        // The stop-main-service preference is set true on every start; a correct PIN sets it false
        // just before its dialog is dismissed.
        prefs.setStopMainService(appContext,true);
        // The keyguard flag has been used above, so it is cleared for the next start command.
        FingerprintHelper.keyguardSecure = false;
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, possibly with a null intent, which this method never reads; the
        // stored timer preference then decides whether the lock comes back.
        return Service.START_STICKY; // force restart
    }

    /**
     * Current theme sound; reassigned by each sound theme and by playLoopingRaw, and released in
     * onDestroy and stopAndRelaunch.
     */
    public MediaPlayer mediaPlayer;

    // Plays the raw resource in a loop by chaining two media players
    public final void playLoopingRaw(int resId) {
        try {
            // The descriptor of the raw resource is kept for the whole chain, because both
            // completion listeners reload from it.
            final AssetFileDescriptor afd = getResources().openRawResourceFd(resId);

            // Two players for the same resource; setNextMediaPlayer makes the second start as soon
            // as the first finishes, so playback continues without a gap.
            mediaPlayer = MediaPlayer.create(this,resId);
            nextMediaPlayer = MediaPlayer.create(this,resId);
            mediaPlayer.setNextMediaPlayer(nextMediaPlayer);
            // When a player completes it is reset, reloaded from the descriptor and prepared, then
            // queued as the next player of the other one, which is now playing. The two listeners
            // mirror each other, so playback alternates first, second, first, and so on until both
            // are released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer me) {
                    me.reset();
                    try {

                        // Offset and length limit reading to this resource's bytes, since a raw
                        // resource descriptor points into the application package file.
                        me.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                        me.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Queued only after prepare, because a player must be prepared before it can
                    // be set as another player's next.
                    nextMediaPlayer.setNextMediaPlayer(mediaPlayer);

                }
            });
            nextMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer me) {
                    me.reset();
                    try {
                        me.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                        me.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.setNextMediaPlayer(nextMediaPlayer);

                }
            });
            // Only the first player is started; the second begins through the chain.
            mediaPlayer.start();
        }
        catch (Exception e) {
            // A failure is only logged; the theme then plays no sound.
            e.printStackTrace();
        }
    }

    // Stops the lock media and overlay and shows the fingerprint or PIN dialog
    public void stopAndRelaunch(){
        // Sound and video are stopped and the overlay removed before a dialog is shown.
        // lockCountdown is left running here; the dialogs' dismiss listeners cancel it.
        try {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                videoView.suspend();
            }
            // The players are released but their fields keep the references, so onDestroy releases
            // them again.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (nextMediaPlayer != null) {
                nextMediaPlayer.release();
            }
            if (longLockTimer != null) {
                longLockTimer.cancel();
            }
            if (windowManager != null && overlayView.isAttachedToWindow())
                windowManager.removeView(overlayView);


            // With fingerprint unlock on, a transparent activity is started in a new task,
            // excluded from recents and without animation, the static launchServiceOnStop flag in
            // PasswordAsk is set first, and the fingerprint dialog follows; otherwise only the PIN
            // dialog is shown.
            if (prefs.getFingerprintOn(appContext)) {
                prefs.setTransActivityShow(appContext,true);
                Intent startIntent = new Intent(appContext, Transperant_Activity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                PasswordAsk.launchServiceOnStop = true;

                startActivity(startIntent);
                showFingerprintDialog();
            } else {
                showPinDialog();
            }
        }catch (Exception e){
            // Any exception is only logged; nothing is retried.
            e.printStackTrace();
        }
    }

    // Shows the PIN input dialog; the input is checked against the saved PIN
    public void showPinDialog() {
        // The overlay's touch targets are dropped; when called from stopAndRelaunch the overlay
        // has already been removed from the window.
        fullLockImage=null;
        helpImage=null;

        // Before a showing dialog is dismissed, ignoreDismiss is set so its listener takes the
        // same branch as an unlock instead of restarting the service. When no dialog exists the
        // flag starts false.
        if (pinDialog != null) {
            if (pinDialog.isShowing()) {
                ignoreDismiss = true;
                pinDialog.dismiss();
            }
            pinDialog = null;
        } else
            ignoreDismiss = false;

        // Inflated with a null parent; the dialog window supplies the sizing below.
        final View v = LayoutInflater.from(appContext).inflate(R.layout.pinlayoutservice, null);
        // The dialog is built on the application context rather than an activity, so it can only
        // be shown through the overlay window type set below.
        pinDialog = new Dialog(appContext, R.style.Over_Dialog_Theme);

        // Full screen overlay window parameters
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        int SDK_INT = Build.VERSION.SDK_INT;
        // The window type is chosen as for the lock overlay.
        if (SDK_INT < Build.VERSION_CODES.O) {
            // Before Android O the system-error type is used. From O on, the application
            // overlay type is the only overlay type allowed for apps.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.gravity = Gravity.TOP;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (SDK_INT < Build.VERSION_CODES.P) {
            // Same flags as the overlay window plus FLAG_TRANSLUCENT_NAVIGATION; only the
            // P-and-above set adds FLAG_ALLOW_LOCK_WHILE_SCREEN_ON.
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        if (SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // setAttributes replaces the window's attributes with these parameters, including the
        // overlay type, before any content is set.
        pinDialog.getWindow().setAttributes(params);
        // A touch outside cannot close it, but the back key can; that runs the dismiss listener,
        // which restarts the lock when no PIN was entered.
        pinDialog.setCanceledOnTouchOutside(false);
        pinDialog.setCancelable(true);

        // requestWindowFeature has to be called before setContentView, or Android throws.
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sets the PIN layout as the dialog contents
        pinDialog.setContentView(v);
        // Each new dialog starts in the not-unlocked state, so its dismiss listener restarts the
        // lock unless a PIN matches.
        pinUnlocked = false;
        pinDialog.getWindow().setGravity(Gravity.CENTER);
        // The black background fills the whole screen, so nothing behind the dialog shows through.
        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        pinDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pinDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The decor view takes focus so key events reach this dialog.
        pinDialog.getWindow().getDecorView().setFocusableInTouchMode(true);
        pinDialog.getWindow().getDecorView().requestFocus();
        // Immersive flags are applied once here; the timer below keeps reapplying them.
        pinDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        timer = new Timer();
        // Each tick runs 1 ms after scheduling and then every 100 ms, posted to the main looper
        // because views may only be changed there. While the dialog and its window exist, the
        // immersive flags are reapplied, hiding bars a swipe brought back. If the dialog field is
        // null, its window is gone, or reapplying throws, the timer is cancelled, the service
        // stops and the auto-unlock countdown is cancelled.
        TimerTask ttt = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int SDKINT = Build.VERSION.SDK_INT;
                        try {
                            if (pinDialog != null) {
                                if (pinDialog.getWindow() != null && pinDialog.getWindow().getDecorView() != null) {
                                    pinDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                } else {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    // From O on, stopForeground(true) also removes the
                                    // notification before the service stops itself.
                                    if (SDKINT >= Build.VERSION_CODES.O) {
                                        stopForeground(true);
                                        stopSelf();
                                    } else {
                                        stopSelf();
                                    }
                                    if (lockCountdown != null) {
                                        lockCountdown.cancel();
                                    }
                                }
                            }else {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (SDKINT >= Build.VERSION_CODES.O) {
                                    stopForeground(true);
                                    stopSelf();
                                } else {
                                    stopSelf();
                                }

                                if (lockCountdown != null) {
                                    lockCountdown.cancel();
                                }
                            }
                        } catch (Exception e) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (SDKINT >= Build.VERSION_CODES.O) {
                                stopForeground(true);
                                stopSelf();
                            } else {
                                stopSelf();
                            }

                            if (lockCountdown != null) {
                                lockCountdown.cancel();
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // scheduleAtFixedRate keeps a 100 ms period measured from the first run, catching up if a
        // run is delayed.
        timer.scheduleAtFixedRate(ttt, 1, 100);

        // Header of the PIN dialog
        final ImageView imgBack = pinDialog.findViewById(R.id.back_feature);
        imgBack.setBackground(AppCompatResources.getDrawable(appContext,R.drawable.back_blue));
        RelativeLayout rellayHeader = pinDialog.findViewById(R.id.header);
        // Tapping the header dismisses the dialog; without a matching PIN its listener restarts
        // the lock.
        rellayHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDialog.dismiss();
            }
        });
        ImageView imgLock = pinDialog.findViewById(R.id.img_lock);
        imgLock.setBackground(AppCompatResources.getDrawable(appContext,R.drawable.locknew));
        final EditText edtPin = pinDialog.findViewById(R.id.editpin);
        final TextView txtpin = pinDialog.findViewById(R.id.txt_set);
        final TextView txtpinerror = pinDialog.findViewById(R.id.txt_setpin);

        // The field starts empty, so the first check happens only when the full PIN length has
        // been typed.
        edtPin.setText("",null);
        txtpin.setText(appContext.getResources().getString(R.string.passcode));


        txtpin.setTextColor(appContext.getColor(R.color.remotetext));


        // The PIN is read once when the dialog is built; the watcher compares against this copy,
        // not the stored value.
        final String pin = prefs.getPin(appContext);
        edtPin.setTextColor(appContext.getColor(R.color.remotetext));
        // Example: a stored four-digit PIN caps input at four characters, so a fifth keystroke is
        // rejected.
        if (prefs.getPinSet(appContext)) {
            // If a password was already set, the edit text max length will be set to its length
            edtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pin.length())});
        } else {
            // Otherwise the edit text max length will be set to the saved password length setting
            edtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prefs.getPasswordLength(appContext))});
        }
        // Numeric input with password masking, so digits are hidden as they are typed.
        edtPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Once the PIN entry reaches the PIN's length it is checked:
        // - on a match the unlock flags are set and the dialog is dismissed after a second
        // - otherwise the error text is shown for 700 milliseconds and the input is cleared
        edtPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int start, int before, int count) // Called whenever the EditText content changes (user input)
            {

                // With no PIN set, typed input is never checked.
                if (prefs.getPinSet(appContext)) {
                    int len = pin.length();
                    // The range test amounts to length == len, which the inner branches repeat.
                    // Example: with a four-digit PIN, three characters do nothing and the fourth
                    // triggers the comparison.
                    if (arg0.length() < len + 1 && arg0.length() >= len) {
                        if (arg0.length() == len && arg0.toString().equalsIgnoreCase(pin)) {
                            // Dismissal waits 1000 ms, while the flags below are set at once, so
                            // the dismiss listener sees pinUnlocked and stops the service instead
                            // of restarting it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Set false just before the dismissal so it records that
                                        // the session ended with a PIN.
                                        prefs.setStopMainService(appContext,false);
                                        pinDialog.dismiss();

                                    } catch (Exception e) {
                                        // If dismissing throws, the timer preference is cleared
                                        // again and the error logged.
                                        prefs.setTimerEnable(appContext, false);
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                            // Cleared so a sticky restart of the service does not bring the
                            // overlay back.
                            prefs.setTimerEnable(appContext, false);
                            pinUnlocked = true;
                            ignoreDismiss = true;
                            // A local broadcast named stopactivity is sent; the fingerprint dialog
                            // sends stopact instead.
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("stopactivity"));
                        } else if (arg0.length() == len && !pin.equalsIgnoreCase(arg0.toString())) {
                            // A wrong PIN of full length shows the error text in red; 700 ms later
                            // the text is hidden and the field cleared. Clearing calls
                            // onTextChanged with length 0, which is below the PIN length and
                            // ignored.
                            txtpinerror.setText(appContext.getResources().getString(R.string.wrong_pwd));
                            txtpinerror.setTextColor(appContext.getColor(android.R.color.holo_red_dark));
                            txtpinerror.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (txtpinerror != null) {
                                        txtpinerror.setVisibility(View.GONE);
                                        edtPin.setText(null);
                                    }
                                }
                            }, 700);
                        }
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A transparent background keeps only the digits visible on the black dialog.
        edtPin.setBackgroundColor(appContext.getColor(android.R.color.transparent));

        // The keyboard is requested 700 ms later, after show() at the end of this method has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtPin, 0);
                }
            }
        }, 700);
        // Runs for every dismissal: the header tap, the back key, a correct PIN or a programmatic
        // dismiss.
        pinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int SDKINT = Build.VERSION.SDK_INT;
                // The timer is cancelled first so the 100 ms ticks stop with the dialog.
                if (timer != null) {
                    timer.cancel();
                }
                // A correct PIN or a programmatic dismiss ends the session; any other dismissal
                // restarts the lock.
                if (pinUnlocked || ignoreDismiss) {
                    if (prefs.getBettOnClickDeactiveEarly(appContext)) {
                        prefs.setBettOnClickDeactiveEarly(appContext, false);
                    }
                    // When the saved theme matches the customsmall string, no one-time video use
                    // is recorded yet and getScbscription returns false, the one-time use is
                    // recorded, both counters are set to 1 and the theme is reset to the low
                    // battery label, which maps to case 0 on the next lock.
                    String messageLable = prefs.getLockThemeNew(appContext);
                    if (appContext.getResources().getString(R.string.customsmall).equalsIgnoreCase(messageLable) && !prefs.getOneTimeVideoUse(appContext) && !prefs.getScbscription(appContext)) {
                        prefs.setOneTimeVideoUse(appContext, true);
                        prefs.setLockScreenCount(appContext, 1);
                        prefs.setNextCount(appContext, 1);
                        prefs.setLockThemeNew(appContext, appContext.getResources().getString(R.string.low_battery));
                    }
                    // From O on the foreground state and notification are dropped before stopping.
                    if (SDKINT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                        stopSelf();
                    } else {
                        stopSelf();
                    }
                    if (lockCountdown != null) {
                        lockCountdown.cancel();
                    }

                } else {
                    // Restarts the lock when the dialog was closed without unlocking
                    Intent mIntent = new Intent(getApplicationContext(), MainService.class);
                    // The timer preference is set so the restarted onStartCommand draws the
                    // overlay again. SDK_INT > 25 is the same test as at least O, where
                    // startForegroundService is needed.
                    prefs.setTimerEnable(appContext, true);
                    if (SDKINT > 25) {
                        startForegroundService(mIntent);
                    } else {
                        startService(mIntent);
                    }
                    // The old countdown is cancelled; the restarted service creates a new one.
                    if (lockCountdown != null) {
                        lockCountdown.cancel();
                    }

                }
                // The flag is cleared so the next dialog starts from a clean state.
                ignoreDismiss = false;
            }
        });
        // The dialog appears only now, after its contents, timer and listeners are set up.
        pinDialog.show();
    }

    // Similar to showPinDialog, shows the fingerprint dialog, which allows input via
    // fingerprint or falls back to the PIN input
    public void showFingerprintDialog() {
        // Mirrors showPinDialog with a fingerprint area added; the differences are noted where
        // they occur.
        fullLockImage=null;
        helpImage=null;

        // Same handling as the PIN dialog: a showing dialog is dismissed with ignoreDismiss set,
        // so its listener does not restart the lock.
        if (fingerprintDialog != null) {
            if (fingerprintDialog.isShowing()) {
                ignoreDismiss = true;
                fingerprintDialog.dismiss();
            }
            fingerprintDialog = null;
        } else
            ignoreDismiss = false;
        final View v = LayoutInflater.from(appContext).inflate(R.layout.pinlayoutfinger, null);

        // Built on the application context, so it depends on the overlay window type set below.
        fingerprintDialog = new Dialog(appContext, R.style.Over_Dialog_Theme);

        // Full screen overlay window parameters
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int SDK_INT = Build.VERSION.SDK_INT;
        // The window type is chosen as for the lock overlay and the PIN dialog.
        if (SDK_INT < Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.gravity = Gravity.TOP;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (SDK_INT < Build.VERSION_CODES.P) {
            // Same flag sets as the PIN dialog, including FLAG_TRANSLUCENT_NAVIGATION.
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        if (SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        fingerprintDialog.getWindow().setAttributes(params);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        fingerprintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sets the fingerprint layout as the dialog contents
        fingerprintDialog.setContentView(v);
        // Each new dialog starts in the not-unlocked state.
        pinUnlocked = false;


        // A touch outside cannot close it, but the back key can, which runs the dismiss listener
        // below.
        fingerprintDialog.setCanceledOnTouchOutside(false);
        fingerprintDialog.setCancelable(true);
        fingerprintDialog.getWindow().setGravity(Gravity.CENTER);
        fingerprintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        fingerprintDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fingerprintDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        fingerprintDialog.getWindow().getDecorView().setFocusableInTouchMode(true);
        fingerprintDialog.getWindow().getDecorView().requestFocus();
        fingerprintDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Same 100 ms enforcement as the PIN dialog, but this tick has no try block, so an
        // exception while reapplying the flags is not caught here.
        timer = new Timer();
        TimerTask ttt = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fingerprintDialog != null) {
                            if (fingerprintDialog.getWindow() != null && fingerprintDialog.getWindow().getDecorView() != null) {
                                fingerprintDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            } else {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    stopForeground(true);
                                    stopSelf();
                                } else {
                                    stopSelf();
                                }
                                if (lockCountdown != null) {
                                    lockCountdown.cancel();
                                }

                            }
                        }else {
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                stopForeground(true);
                                stopSelf();
                            } else {
                                stopSelf();
                            }
                            if (lockCountdown != null) {
                                lockCountdown.cancel();
                            }

                        }
                    }
                });
            }
        };
        // Starts 1 ms after scheduling and repeats every 100 ms until a dismiss or a missing
        // dialog cancels it.
        timer.scheduleAtFixedRate(ttt, 1, 100);

        final ImageView imgBack = fingerprintDialog.findViewById(R.id.back_feature);
        imgBack.setBackground(AppCompatResources.getDrawable(appContext,R.drawable.back_blue));
        RelativeLayout rellayHeader = fingerprintDialog.findViewById(R.id.header);
        // Tapping the header dismisses the dialog; without a matching PIN its listener restarts
        // the lock.
        rellayHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerprintDialog.dismiss();
            }
        });
        //Fingerprint

        ImageView fingerPrintImage = fingerprintDialog.findViewById(R.id.fingerprint);
        fingerPrintImage.setImageDrawable(AppCompatResources.getDrawable(appContext,R.drawable.fingerprint_icon));
        final RelativeLayout relFinger = fingerprintDialog.findViewById(R.id.rel_finger_print);
        // The fingerprint area starts hidden; the hardware and permission checks further down
        // decide which area is shown.
        relFinger.setVisibility(View.GONE);
        final ConstraintLayout pinLayout = (ConstraintLayout) fingerprintDialog.findViewById(R.id.pin_layout);
        final AppCompatEditText edtPin = fingerprintDialog.findViewById(R.id.editpin);
        TextView txtpin = fingerprintDialog.findViewById(R.id.txt_set);
        TextView txtpinerror = fingerprintDialog.findViewById(R.id.txt_setpin);
        ImageView img_lock= fingerprintDialog.findViewById(R.id.img_lock);
        img_lock.setBackground(AppCompatResources.getDrawable(appContext,R.drawable.locknew));
        ImageView img_lock_fing= fingerprintDialog.findViewById(R.id.img_lock_fing);
        img_lock_fing.setBackground(AppCompatResources.getDrawable(appContext,R.drawable.locknew));
        final TextView txtTapPin = fingerprintDialog.findViewById(R.id.txt_pin_fing);

        edtPin.setText("",null);
        txtpin.setText(appContext.getResources().getString(R.string.passcode));

        txtpin.setTextColor(appContext.getColor(R.color.remotetext));

        // The PIN is read once when the dialog is built; the watcher compares against this copy.
        final String spf_pin = prefs.getPin(appContext);
        edtPin.setTextColor(appContext.getColor(R.color.remotetext));

        if (prefs.getPinSet(appContext)) {
            // If a password was already set, the edit text max length will be set to its length
            edtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(spf_pin.length())});
        } else {
            // Otherwise the edit text max length will be set to the saved password length setting
            edtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prefs.getPasswordLength(appContext))});
        }
        edtPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Once the PIN entry reaches the PIN's length it is checked:
        // - on a match the unlock flags are set and the dialog is dismissed after a second
        // - otherwise the error text is shown for 700 milliseconds and the input is cleared
        edtPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int start, int before, int count) // Called whenever the EditText content changes (user input)
            {
                // Same length-triggered check as the PIN dialog. Example: with a four-digit PIN
                // nothing happens until the fourth digit is typed.
                if (prefs.getPinSet(appContext)) {
                    int len = spf_pin.length();
                    if (arg0.length() < len + 1 && arg0.length() >= len) {
                        if (arg0.length() == len && arg0.toString().equalsIgnoreCase(spf_pin)) {

                            // Dismissal waits 1000 ms while the unlock flags below are set at
                            // once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        prefs.setStopMainService(appContext,false);
                                        fingerprintDialog.dismiss();
                                    } catch (Exception e) {
                                        prefs.setTimerEnable(appContext, false);
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                            // Cleared so a sticky restart of the service does not bring the
                            // overlay back.
                            prefs.setTimerEnable(appContext, false);

                            pinUnlocked = true;
                            // Unlike the PIN dialog, a correct PIN here also stops
                            // Homecallservice, the service started in onStartCommand.
                            stopService(new Intent(appContext, Homecallservice.class));
                            ignoreDismiss = true;
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("stopact"));

                        } else if (arg0.length() == len && !spf_pin.equalsIgnoreCase(arg0.toString())) {
                            // A wrong PIN shows the error in red; 700 ms later the error is hidden
                            // and the field cleared, which is too short to trigger a new check.
                            txtpinerror.setText(appContext.getResources().getString(R.string.wrong_pwd));
                            txtpinerror.setTextColor(appContext.getColor(android.R.color.holo_red_dark));
                            txtpinerror.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (txtpinerror != null) {
                                        txtpinerror.setVisibility(View.GONE);
                                        edtPin.setText(null);
                                    }
                                }
                            }, 700);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A transparent background keeps only the digits visible on the black dialog.
        edtPin.setBackgroundColor(appContext.getColor(android.R.color.transparent));
        // Switches from the fingerprint input to the PIN input
        tapPinView = fingerprintDialog.findViewById(R.id.txttappin);
        tapPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerprintHelper.getInstance().cancelFingerprintAuth();
                pinLayout.setVisibility(View.VISIBLE);
                relFinger.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(edtPin, 0);
                        }
                    }
                }, 700);
                edtPin.requestFocus();
            }
        });
        if (prefs == null) {
            prefs = new PrefsStore();
        }

        // Shows either the fingerprint or the PIN input depending on fingerprint support
        if (FingerprintHelper.getInstance().isFingerprintHardwareDetected(appContext)) {
            // The fingerprint preference is set true whenever hardware is detected, before
            // permission or enrollment is checked.
            prefs.setFingerprint(appContext, true);
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                if (prefs.getFingerprintOn(appContext)) {
                    // No enrolled finger means fingerprint input cannot succeed, so the PIN area
                    // is shown instead.
                    if (!FingerprintHelper.getInstance().hasEnrolledFingerprints(appContext)) {
                        relFinger.setVisibility(View.GONE);
                        pinLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(edtPin, 0);
                                }
                            }
                        }, 700);
                    } else {
                        // When isKeyguardSecure2 is false nothing here changes visibility, so the
                        // fingerprint area stays hidden.
                        if (FingerprintHelper.getInstance().isKeyguardSecure2(appContext)) {
                            relFinger.setVisibility(View.VISIBLE);
                            pinLayout.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        // The keyboard is hidden 700 ms later because the
                                        // fingerprint area, not the PIN field, is in use.
                                        imm.hideSoftInputFromWindow(edtPin.getWindowToken(), 0);
                                    }
                                }
                            }, 700);

                        }
                    }
                } else {
                    // Fingerprint unlock is switched off in preferences, so the PIN area is shown
                    // with the keyboard.
                    relFinger.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(edtPin, 0);
                            }
                        }
                    }, 700);
                }
            }

        } else {
            // Without hardware the PIN area is used and the fingerprint preference cleared, so the
            // next start command will not look for enrolled fingers.
            relFinger.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            prefs.setFingerprint(appContext, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(edtPin, 0);
                    }

                }
            }, 700);
        }

        fingerprintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int SDKINT = Build.VERSION.SDK_INT;
                // stopact is broadcast on every dismissal here, whereas the PIN dialog broadcasts
                // only on a correct PIN.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("stopact"));

                // The timer is cancelled first so its ticks stop with the dialog.
                if (timer != null) {
                    timer.cancel();
                }

                // Same decision as the PIN dialog with the branches in the other order; this
                // listener does not reset the early-deactivation preference, which onDestroy
                // clears anyway.
                if (!pinUnlocked&& !ignoreDismiss) {
                    // Restarts the lock when the dialog was closed without unlocking
                    Intent mIntent = new Intent(getApplicationContext(), MainService.class);
                    // The timer preference is set so the restarted onStartCommand draws the
                    // overlay again; SDK_INT > 25 means at least O.
                    prefs.setTimerEnable(appContext, true);
                    if (SDKINT > 25) {
                        startForegroundService(mIntent);
                    } else {
                        startService(mIntent);
                    }
                    if (lockCountdown != null) {
                        lockCountdown.cancel();
                    }

                } else {
                    // Same one-time custom video handling as the PIN dialog: the theme falls back
                    // to the low battery label and both counters are set to 1.
                    String messageLable = prefs.getLockThemeNew(appContext);
                    if (appContext.getResources().getString(R.string.customsmall).equalsIgnoreCase(messageLable) && !prefs.getOneTimeVideoUse(appContext) && !prefs.getScbscription(appContext)) {
                        prefs.setOneTimeVideoUse(appContext, true);
                        prefs.setLockScreenCount(appContext, 1);
                        prefs.setNextCount(appContext, 1);
                        prefs.setLockThemeNew(appContext, appContext.getResources().getString(R.string.low_battery));
                    }

                    // From O on the foreground state and notification are dropped before stopping.
                    if (SDKINT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                        stopSelf();
                    } else {
                        stopSelf();
                    }
                    if (lockCountdown != null) {
                        lockCountdown.cancel();
                    }

                }
                // The flag is cleared so the next dialog starts from a clean state.
                ignoreDismiss = false;
            }
        });
        // The dialog appears only now, after its contents, timer and listeners are set up.
        fingerprintDialog.show();
    }

}
