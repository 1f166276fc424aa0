/*
 * Shows a full-screen preview of one lock theme, picked by the integer type given to the
 * constructor. onStart inflates that theme's layout into the include_layout container, sets the
 * matching close icon and, for most themes, starts a repeating sound or animation. Type 6 instead
 * plays a video whose path is saved in shared preferences. Sounds loop either by restarting the
 * single player mp after a delay or through playRawSound, which alternates mp and mp2. The player
 * fields are shared by onStart, the completion callbacks and onStop, which releases both when the
 * dialog stops.
 */
package app.dialogs;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;

public class ThemePreviewDialog extends Dialog {

    /**
     * Kept from the constructor and used for inflation, drawables, preferences and media players.
     */
    public Context context = null;
    /**
     * Selects the branch in onStart. -1, or any value outside 1 to 12, matches no case, so only
     * the close button is wired and nothing is inflated or played.
     */
    public int themeType = -1;
    /**
     * Replaced on each onStart with the close image chosen for the current theme.
     */
    public Drawable closeDrawable;
    /**
     * mp is the main player for every sound theme. mp2 is only created by playRawSound as the
     * second half of its loop, so it stays null for themes that use a single player.
     */
    public MediaPlayer mp = null , mp2 = null;

    /**
     * style is passed to Dialog as its theme resource. type is only stored, because onStart does
     * all view setup, so the type takes effect each time the dialog starts.
     */
    public ThemePreviewDialog(Context context, int style , int type)
    {
        super(context , style);
        themeType = type;
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FingerprintHelper.getInstance().resetFontScale(context);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lays the content out under the navigation bar and hides the bar. With IMMERSIVE_STICKY a
        // swipe shows the bars only briefly, and they hide again without the app resetting the
        // flags.
        int visibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
        decorView.setSystemUiVisibility(visibilityFlags);
        // The layout must provide close_img, include_layout and video, which onStart looks up
        // after this method has run.
        setContentView(R.layout.dialog_theme_preview);

    }

    /**
     * The theme view currently inside include_layout; a new one is inflated on every onStart.
     */
    public View includevew;
    public RelativeLayout.LayoutParams layoutParamsTheme;
    @Override
    public void onStart()
    {
        super.onStart();
        // Views are set up in onStart rather than onCreate, so every time the dialog is shown the
        // theme is rebuilt and its sound restarted.
        final ImageView close = (ImageView)findViewById(R.id.close_img);
        close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing stops the dialog, which runs onStop and releases the players.
                        dismiss();
                    }
                });

        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.include_layout);
        // Each case follows the same steps: inflate a theme layout, give it full size, replace
        // whatever include_layout holds, set the close icon, then start that theme's sound or
        // animation.
        switch (themeType)
        {
            // Low-battery theme: the sound plays once, then the completion listener waits 3000 ms
            // and starts it again, giving a loop with a three-second gap.
            case 1: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_lowbattery, null);

                // FILL_PARENT is the older name of MATCH_PARENT, so the theme view fills
                // include_layout in both directions.
                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                // Clearing first means a second onStart replaces the earlier theme view instead of
                // stacking another on top of it.
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_gray_low_battery);
                close.setBackground(closeDrawable);

                // MediaPlayer.create returns an already prepared player, so start can be called at
                // once. It returns null if the resource cannot be played.
                mp = MediaPlayer.create(context, R.raw.battery_low_sound);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer player)
                    {
                        // new Handler() binds to the calling thread's looper, and the restart runs
                        // there after the delay.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                // If the dialog has stopped, mp has already been released and
                                // start throws IllegalStateException. The catch then releases mp
                                // instead of letting the exception reach the looper.
                                try {
                                    mp.start();
                                }
                                catch (Exception e)
                                {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            // Fake-call theme: without storage permission it loops the bundled fake-call sound
            // through playRawSound. With the permission it tries the device's default ringtone.
            case 2: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_fakecall, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_gray_fake_call);
                close.setBackground(closeDrawable);
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                {
                    playRawSound(R.raw.fakecall);
                }else
                {
                    try
                    {
                        // getDefaultUri can return null; in that case no player is created and
                        // this theme plays no sound.
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        if (uri != null)
                        {
                            // create returns null when the ringtone cannot be opened. start then
                            // throws NullPointerException, and the catch below falls back to the
                            // bundled sound.
                            mp = MediaPlayer.create(context, uri);

                            mp.start();

                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer player) {
                                    // The ringtone repeats with a 1000 ms gap, shorter than the
                                    // 3000 ms used by the voice themes.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            try
                                            {
                                                mp.start();
                                            }
                                            catch (Exception e)
                                            {
                                                if (mp != null) {
                                                    mp.release();
                                                }
                                            }
                                        }
                                    }, 1000);
                                }
                            });
                        }
                    } catch(Exception e){
                        e.printStackTrace();

                        // On any failure the bundled sound is used, and mp is replaced by a new
                        // two-player loop.
                        playRawSound(R.raw.fakecall);

                    }

                }
                break;

            // Warning theme: sets only the layout and close icon, with no sound or animation.
            case 3: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_warnning, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_gray_low_battery);
                close.setBackground(closeDrawable);
                break;

            // Siren theme: a blinking light, rotating rays and a looping siren sound all run
            // together.
            case 4: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_siran, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);
                // Both siren images are looked up inside the inflated theme view, so they must
                // exist in locktheam_siran.
                final ImageView siren_on = (ImageView)mainLayout.findViewById(R.id.img_siren_on);
                siren_on.setVisibility(View.VISIBLE);
                // A hardware layer lets the alpha animation run without redrawing the view on
                // every frame. The listener below switches the layer off when the animation ends.
                siren_on.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Alpha goes from 1 to 0.5 to 0 in 300 ms and then reverses, so one full fade out
                // and back takes 600 ms.
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(siren_on, "alpha", 1f, 0.5f,0.0f);
                fadeAnim.setRepeatCount(ObjectAnimator.INFINITE);
                fadeAnim.setRepeatMode(ObjectAnimator.REVERSE);
                fadeAnim.setInterpolator(new LinearInterpolator());
                fadeAnim.setDuration(300);
                fadeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        siren_on.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
                fadeAnim.start();

                final ImageView sirenRays = (ImageView)mainLayout.findViewById(R.id.img_siren_rays);
                sirenRays.setVisibility(View.VISIBLE);
                sirenRays.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Rotation runs linearly through the keyframes, 0 to 180 degrees in the first 900
                // ms and 180 to 358 in the next 900 ms, then restarts at 0. Ending at 358 rather
                // than 360 means the jump back is a 2-degree step rather than a repeat of the same
                // angle.
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(sirenRays, "rotation" , 0f,180f,358f);
                rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnim.setRepeatMode(ObjectAnimator.RESTART);
                rotationAnim.setInterpolator(new LinearInterpolator());
                rotationAnim.setDuration(1800);
                rotationAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sirenRays.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
                rotationAnim.start();
                // The siren sound loops without a gap through the two-player chain.
                playRawSound(R.raw.defult_siren);
                break;

            // Inflates dialog_theme_preview, the same layout used as the dialog's content, into
            // include_layout, with the plain close icon and no sound.
            case 5: includevew =  LayoutInflater.from(context).inflate(R.layout.dialog_theme_preview, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);

                closeDrawable = context.getDrawable(R.drawable.close_icon);
                close.setBackground(closeDrawable);
                break;
            // Video theme: include_layout is emptied and hidden, and the VideoView shows the video
            // whose path is saved under videopath.
            case 6:

                mainLayout.removeAllViewsInLayout();
                VideoView vv = (VideoView) findViewById(R.id.video);
                // rl is the same container as mainLayout, looked up again. Hiding it leaves the
                // video view in its place.
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.include_layout);
                rl.setVisibility(View.GONE);

                vv.setVisibility(View.VISIBLE);
                closeDrawable = context.getDrawable(R.drawable.close_icon);
                close.setBackground(closeDrawable);

                SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences",
                        context.MODE_PRIVATE);
                // A missing key and an empty stored string both leave path empty, which hides the
                // video view and plays nothing.
                String path = "";
                if (sharedPreferences.contains("videopath"))
                    path = sharedPreferences.getString("videopath", "");

                if (!path.equalsIgnoreCase(""))
                {
                    try {
                        // If setting the path or starting playback throws, the video view is
                        // hidden.
                        vv.setVideoPath(path);
                        vv.start();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        vv.setVisibility(View.GONE);
                    }
                    // When the video ends, VideoLoopListener starts it again after 200 ms, so it
                    // plays on a loop.
                    vv.setOnCompletionListener(new VideoLoopListener(this, vv));
                }
                else
                {
                    vv.setVisibility(View.GONE);

                }

                break;

            // Cases 7 and 8 share the bear layout and differ only in the raw sound they play. Both
            // repeat it 3000 ms after it ends.
            case 7: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_bear, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);

                mp = MediaPlayer.create(context, R.raw.times_up_politely);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer player)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                try {
                                    mp.start();
                                }
                                catch (Exception e)
                                {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            case 8: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_bear, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);

                mp = MediaPlayer.create(context, R.raw.times_up_angry);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer player)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                try {
                                    mp.start();
                                }
                                catch (Exception e)
                                {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            // Cases 9 and 10 share the sheep layout and, like 7 and 8, differ only in the raw
            // sound. It repeats 3000 ms after each playback ends.
            case 9: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheme_sheep, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);

                mp = MediaPlayer.create(context, R.raw.time_to_give_politely);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer player)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                try {
                                    mp.start();
                                }
                                catch (Exception e)
                                {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            case 10: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheme_sheep, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);

                mp = MediaPlayer.create(context, R.raw.time_to_give_angry);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer player)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                try {
                                    mp.start();
                                }
                                catch (Exception e)
                                {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            // Hippo theme, using the same play-then-wait-3000-ms loop as the bear and sheep
            // themes.
            case 11: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheme_hippo, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);

                mp = MediaPlayer.create(context, R.raw.hey_buddy_phone_back_politely);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer player)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                try {
                                    mp.start();
                                }
                                catch (Exception e)
                                {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            // Police theme: the siren sound loops without a gap through playRawSound, and no
            // animation is started.
            case 12: includevew =  LayoutInflater.from(context).inflate(R.layout.locktheam_police, null);

                layoutParamsTheme = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                layoutParamsTheme.height = RelativeLayout.LayoutParams.FILL_PARENT;
                layoutParamsTheme.width = RelativeLayout.LayoutParams.FILL_PARENT;
                includevew.setLayoutParams(layoutParamsTheme);
                mainLayout.removeAllViewsInLayout();
                mainLayout.addView(includevew);
                closeDrawable = context.getDrawable(R.drawable.close_white);
                close.setBackground(closeDrawable);

                playRawSound(R.raw.police_siren);
                break;
        }
    }
    // Loops a raw sound by chaining two players that re-prepare each other.
    public final void playRawSound(int rawSound)
    {
        // One descriptor for the raw resource is opened up front. Both callbacks reuse it to
        // reload a finished player, so it must stay valid for as long as the loop runs.
        final AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawSound);
        // Both players are created already prepared from the same resource, and mp plays first.
        mp = MediaPlayer.create(context, rawSound);

        mp2 = MediaPlayer.create(context, rawSound);

        // mp2 is queued to start as soon as mp finishes, so the switch between them has no gap.
        mp.setNextMediaPlayer(mp2);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                // Here mp is the callback parameter, the player that just finished, and it shadows
                // the field. reset returns it to the idle state so a new data source can be set.
                mp.reset();
                try
                {
                    // The offset and length select the resource's bytes inside the package file,
                    // so the player reloads exactly the original sound.
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    mp.prepare();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // While mp2 plays, the reloaded field mp is queued after it, which closes the
                // loop: mp, mp2, mp, mp2 and so on.
                mp2.setNextMediaPlayer(ThemePreviewDialog.this.mp);
            }
        });
        mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp2)
            {
                // Mirrors the handler above: the finished mp2 is reloaded and then queued to
                // follow mp.
                mp2.reset();
                try
                {
                    mp2.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    mp2.prepare();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                mp.setNextMediaPlayer(ThemePreviewDialog.this.mp2);
            }
        });
        // Only mp is started; mp2 begins through the next-player link.
        mp.start();
    }




    @Override
    public void onStop()
    {
        // Releasing here ends any sound started by onStart. A delayed restart that is still
        // pending fails inside its try block and is caught there.
        super.onStop();

        // The null checks are needed because themes 3, 5 and 6 create no player, and mp2 is only
        // set by playRawSound.
        if (mp != null) {
            mp.release();
        }

        if (mp2 != null) {
            mp2.release();
        }

    }
}
