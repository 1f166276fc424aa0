/*
 * Shows the locked apps in a horizontal row and a bouncing hint image that leads to the home
 * screen. Each onStart stores the timer and early-deactivation flags in MyPreferences and starts
 * KidslockAppservices. It then builds the row by matching the installed apps held by
 * FingerprintHelper against the locked package names from PrefsStore. Closing with the X tells
 * HomeFragment the dialog is hidden, Back launches the home screen, and onStop dismisses the
 * dialog so it is gone when the app comes back.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppIconAdapter;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.lock.ui.HomeFragment;
import app.common.UiHelper;
import lock.model.AppInfo;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Dialog listing the locked apps, with a hint that leads to the home screen
 */
public class HomeCallDialog extends Dialog {
    public Context context;
    public ImageView blueImage;

    public HomeCallDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homecall);
    }

    @Override
    public void onStart() {
        super.onStart();

        // timeron is set to true on every start; apply writes it to disk asynchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Boolean isTimerOn = true;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("timeron", isTimerOn);
        editor.apply();

        UiHelper.putBoolean(context, "MyPreferences", Context.MODE_PRIVATE, "BETTONCLICKDEACTIVEEARLY", true);

        // From Android O a background start needs startForegroundService, and the service must
        // then call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, KidslockAppservices.class));
        } else {
            context.startService(new Intent(context, KidslockAppservices.class));
        }

        PrefsStore prefs = new PrefsStore();
        FingerprintHelper appManager = FingerprintHelper.getInstance();
        ArrayList<AppInfo> selectedApps = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.horscr_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The list is filled only when the locked set is non-empty and the installed apps are
        // loaded; otherwise the adapter gets an empty list. The locked set is read again on every
        // iteration.
        if ((prefs.getLockedApps(context) != null) && (prefs.getLockedApps(context).size() > 0) && (appManager.apps != null)) {
            ArrayList<AppInfo> allinstalledApps = new ArrayList<>(appManager.apps);
            // Walks from last to first, so the result is reversed. Installed apps A, B, C with A
            // and C locked give C, A.
            for (int i = allinstalledApps.size(); --i >= 0; ) {
                if (prefs.getLockedApps(context).contains(allinstalledApps.get(i).packageName))
                    selectedApps.add(allinstalledApps.get(i));

            }
        }

        // The LinkedHashSet drops duplicates, judged by AppInfo's equals and hashCode, and keeps
        // the order in which each app was first seen.
        LinkedHashSet<AppInfo> listHashSet = new LinkedHashSet<>(selectedApps);
        selectedApps.clear();
        selectedApps.addAll(listHashSet);

        AppIconAdapter adapter = new AppIconAdapter(context, selectedApps);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment mainActivityFragment = HomeFragment.getHomeInstance();
                // HomeFragment must have an instance here; it is told before the dialog closes.
                mainActivityFragment.setHomeCallVisible(false);
                dismiss();
            }
        });

        blueImage = findViewById(R.id.img_blue);
        animateBlueImage();
        TextView timeTv = findViewById(R.id.txt_activatetime);
        // Integer division by 60 drops the remainder, so a stored 150 shows as 2 and 59 shows as
        // 0.
        timeTv.setText(context.getResources().getString(R.string.activatemin).replace("#", String.valueOf((prefs.getTimerValue(context) / 60))));
        findViewById(R.id.img_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is required when the context used to start the activity
                // may not be an Activity.
                context.startActivity(new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

    }

    public final boolean isTablet(Context context) {
        // Compares against 4, the Android extra-large screen size value; a large or extra-large
        // screen counts as a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Moves the image down to the dimension offset over one second, and when that ends moves it to
     * the negative of the same offset. AnimationEndListener is attached to the second move.
     */
    public final void animateBlueImage() {
        ObjectAnimator translateBlueForCircle;
        if (isTablet(context)) {
            // Tablets use the smaller _16sdp offset; other devices use _19sdp.
            translateBlueForCircle = ObjectAnimator.ofFloat(blueImage, "y", context.getResources().getDimension(R.dimen._16sdp));
        } else {
            translateBlueForCircle = ObjectAnimator.ofFloat(blueImage, "y", context.getResources().getDimension(R.dimen._19sdp));
        }
        translateBlueForCircle.setDuration(1000);
        translateBlueForCircle.start();
        translateBlueForCircle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator translateBlueForCircle;
                if (isTablet(context)) {
                    // Same distance with its sign flipped, so the image travels from +d to -d.
                    translateBlueForCircle = ObjectAnimator.ofFloat(blueImage, "y", -context.getResources().getDimension(R.dimen._16sdp));
                } else {
                    translateBlueForCircle = ObjectAnimator.ofFloat(blueImage, "y", -context.getResources().getDimension(R.dimen._19sdp));
                }
                translateBlueForCircle.setDuration(1000);
                translateBlueForCircle.start();
                translateBlueForCircle.addListener(new AnimationEndListener(HomeCallDialog.this));
            }
        });
    }

    @Override
    public void onBackPressed() {
        context.startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Called after the home screen is launched; the default handling cancels the dialog if it
        // is cancelable.
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on every stop means the dialog never survives the app leaving the screen.
        dismiss();
    }
}
