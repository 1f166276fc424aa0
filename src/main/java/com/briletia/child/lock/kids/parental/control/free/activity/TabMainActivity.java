package com.briletia.child.lock.kids.parental.control.free.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import c.b.c.d_2;
import c.b.c.e_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.briletia.child.lock.kids.parental.control.free.R;

import com.kidsapp.child.lock.kids.parental.control.free.adapter.TabPageChangeListener;
import com.kidsapp.child.lock.kids.parental.control.free.adapter.TabSelectedListener;
import com.kidsapp.child.lock.kids.parental.control.free.adapter.TabPagerAdapter;
import com.kidsapp.child.lock.kids.parental.control.free.fragment.HelpFragment;
import com.kidsapp.child.lock.kids.parental.control.free.fragment.LockOverlayHolder;
import com.kidsapp.child.lock.kids.parental.control.free.utils.AppManager;
import com.kidsapp.child.lock.kids.parental.control.free.utils.TimeChangeTracker;
import com.kidsapp.child.lock.kids.parental.control.free.utils.LockHelper;
import com.kidsapp.child.lock.kids.parental.control.free.ui.PermissionCallback;

import java.util.List;

/**
 * Main screen with the Instant and Custom lock tabs. It also receives permission results for
 * request code 140.
 */
public class TabMainActivity extends e_2 implements PermissionCallback {

    /**
     * Holds this activity's own context, which is used for preferences, dialogs and resources.
     */
    public Context context = this;
    /**
     * Set by the first back press and cleared 2000 ms later, so two presses within that window
     * close the app.
     */
    public Boolean backPressedOnce = false;
    @SuppressLint("StaticFieldLeak")
    public static TabMainActivity instance;
    public final LockHelper lockHelper = new LockHelper();
    public TimeChangeTracker timeTracker;

    /**
     * Nothing to do when permissions are granted; only denials for request 140 are acted on.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * For request 140, any denied permission whose rationale may no longer be shown is treated as
     * permanently denied. The denial is then recorded and the settings dialog is offered.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //if any permission has been denied then it below method would return false and further execution would happen.
        if (requestCode == 140) {
            // Copies the list into an array so it can be walked by index alongside the size.
            String[] per = new String[perms.size()];
            perms.toArray(per);

            int i = 0;
            int size = perms.size();
            while (true) {
                if (i < size) {
                    // A false result after a denial means the system will not prompt again, so the
                    // only route left is the app settings page.
                    if (!shouldShowRequestPermissionRationale(per[i])) {
                        context.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit().putBoolean("CallpermissionDeny", true).apply();
                        // This runs once per permanently denied permission, so two such
                        // permissions show the dialog twice.
                        showCallPermissionDialog();
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * While the help screen is up, or the back stack is empty, back needs a second press within
     * 2000 ms to exit. Otherwise the activity restarts itself at the tab root.
     */
    @Override
    public void onBackPressed() {
        if (HelpFragment.instance != null) {
            if (backPressedOnce) {
                // Cleared before leaving so that a later onRestart is allowed to launch
                // LockActivity again.
                LockActivity.isShowing = false;
                // Stops time tracking before finishAffinity closes every activity in this task.
                timeTracker.stopTracking();
                finishAffinity();
                return;
            } else {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Zero entries means there is nothing left to pop, so back counts toward exiting.
            if (p().K() == 0) {
                if (backPressedOnce) {
                    LockActivity.isShowing = false;
                    timeTracker.stopTracking();
                    finishAffinity();
                    return;
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
                }
            } else {
                // CLEAR_TOP with CLEAR_TASK rebuilds the task with a fresh copy of this screen,
                // dropping the pushed fragments.
                startActivity(new Intent(TabMainActivity.this, TabMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }
        // Resets the double-press flag after 2000 ms, even on paths that did not set it.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    /**
     * The first run shows the help fragment in place of the tabs and hides the toolbar icons.
     * Later runs build the two-tab pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.new_app_name));
        t().x(toolbar);
        toolbar.setSubtitle("");
        toolbar.setPadding(10, 0, 0, 0);
        toolbar.t(0, 0);
        AppBarLayout.a params = (AppBarLayout.a) toolbar.getLayoutParams();
        params.a = 0;
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);


        // The help screen counts as first-time until "is_instant_cust_help_show" is stored as
        // true; a missing key also means first-time.
        Boolean isFirstTime = true;
        if (preferences.contains("is_instant_cust_help_show"))
            isFirstTime = !preferences.getBoolean("is_instant_cust_help_show", false);

        if (isFirstTime) {
            c.m.b.q fragmentManager = p();
            c.m.b.a fragmentTransaction = new c.m.b.a(fragmentManager);
            // Clearing and reassigning the static instance is what onBackPressed checks to tell
            // that help is showing.
            HelpFragment.instance = null;
            HelpFragment.instance = new HelpFragment();
            FrameLayout frameLayout = findViewById(R.id.framelayout_tab_help);
            frameLayout.setVisibility(View.VISIBLE);
            View bottomLine = findViewById(R.id.bottom_line_tab_main);
            bottomLine.setVisibility(View.VISIBLE);

            fragmentTransaction.g(R.id.framelayout_tab_help, HelpFragment.instance, "help_instant_custom_fragment");
            // Adds the transaction to the back stack, so the stack count is nonzero while help is
            // up.
            fragmentTransaction.c(null);
            fragmentTransaction.d();
            ImageView img_settings = findViewById(R.id.img_settings);
            img_settings.setVisibility(View.GONE);
            ImageView img_remote = findViewById(R.id.img_remote);
            img_remote.setVisibility(View.GONE);
            ImageView imgLockIcon = findViewById(R.id.img_lock_icon);
            imgLockIcon.setVisibility(View.GONE);

        } else {
            // A null instance tells onBackPressed that help is not showing.
            HelpFragment.instance = null;
            FrameLayout frameLayout = findViewById(R.id.framelayout_tab_help);
            frameLayout.setVisibility(View.GONE);
            View bottomLine = findViewById(R.id.bottom_line_tab_main);
            bottomLine.setVisibility(View.GONE);
            c.m.b.q fragmentManager = p();
            TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager, b);
            ViewPager2 pager = findViewById(R.id.pager);
            pager.setAdapter(adapter);
            TabLayout tabLayout = findViewById(R.id.tabLayout);
            TabLayout.g_2 instantTab = tabLayout.h();
            instantTab.a(getString(R.string.txt_instant_lock_title));
            // Only the first tab added is selected, because the tab list is still empty at that
            // point.
            tabLayout.a(instantTab, tabLayout.a_4.isEmpty());
            TabLayout.g_2 customTab = tabLayout.h();
            customTab.a(getString(R.string.txt_custom_lock_title));
            tabLayout.a(customTab, tabLayout.a_4.isEmpty());
            TabPageChangeListener pageChangeListener = new TabPageChangeListener(this, pager);
            // The contains check keeps the same listener from being registered twice.
            if (!tabLayout.F.contains(pageChangeListener)) {
                tabLayout.F.add(pageChangeListener);
            }
            TabSelectedListener tabSelectedListener = new TabSelectedListener(this, tabLayout);
            pager.c_4.a.add(tabSelectedListener);
        }
        // Registered in both branches, so permission results reach this activity.
        AppManager.getInstance().permissionCallback = this;
        timeTracker = TimeChangeTracker.getInstance();
        timeTracker.init(getApplicationContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request 140 is passed on for processing; other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 140) {
            e.h.a.a.f(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Coming back to this screen while a lock is enabled first clears any lock overlays, then
     * brings up LockActivity if it is not already visible.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (lockHelper.isLockEnabled(this)) {
            dismissLockOverlays();
        }
        // Start LockActivity only if it is not currently visible
        if (!LockActivity.isShowing && lockHelper.isLockEnabled(this)) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Restores the saved tab: 0 picks the first page and any other value picks the second.
     */
    @Override
    public void onStart() {
        super.onStart();
        // This assumes R.id.pager exists. On the first-run help path no adapter is set, so
        // setCurrentItem has no pages to select.
        ViewPager2 pager = findViewById(R.id.pager);
        // restore the selected tab
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", 0);
        int currentTab = 0;
        if (preferences.contains("selected_tab_kids")) {
            currentTab = preferences.getInt("selected_tab_kids", 0);
        }
        if (currentTab == 0) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }
        pager.setSelected(true);
        if (timeTracker != null) {
            try {
                // Registering can throw, for example if the receiver is already registered. The
                // exception is logged so onStart still completes.
                timeTracker.context.registerReceiver(timeTracker.timeChangeReceiver, new IntentFilter("Time_change_event"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks LockActivity as not visible, so the next onRestart may start it again.
        LockActivity.isShowing = false;
    }

    /**
     * Hides and drops each static overlay that exists. overlayShown is cleared only for overlays
     * that were still shown.
     */
    public void dismissLockOverlays() {
        if (LockOverlayHolder.overlayHolder != null) {
            // Dismiss top overlay if present and shown
            if (LockOverlayHolder.topOverlay != null) {
                // The overlay is made GONE before the isShown check. After that, isShown is false
                // for this view, so hideOverlay is skipped.
                LockOverlayHolder.topOverlay.setVisibility(View.GONE);
                if (LockOverlayHolder.topOverlay.isShown()) {
                    LockOverlayHolder.topOverlay.hideOverlay();
                    AppManager.getInstance().overlayShown = false;
                }
                // Nulled whether or not it was shown, so a later call skips it.
                LockOverlayHolder.topOverlay = null;
            }

            // Dismiss middle overlay if present and shown
            if (LockOverlayHolder.middleOverlay != null) {
                LockOverlayHolder.middleOverlay.setVisibility(View.GONE);
                if (LockOverlayHolder.middleOverlay.isShown()) {
                    LockOverlayHolder.middleOverlay.hideOverlay();
                    AppManager.getInstance().overlayShown = false;
                }
                LockOverlayHolder.middleOverlay = null;
            }

            // Dismiss bottom overlay if present and shown
            if (LockOverlayHolder.bottomOverlay != null) {
                // Unlike the other two, this overlay is not made GONE first, so it can still
                // report shown and be hidden.
                if (LockOverlayHolder.bottomOverlay.isShown()) {
                    LockOverlayHolder.bottomOverlay.hideOverlay();
                    AppManager.getInstance().overlayShown = false;
                }
                LockOverlayHolder.bottomOverlay = null;
            }
        }
    }

    /**
     * Non-cancelable dialog that explains the call permission and offers the system settings page
     * for this app.
     */
    public void showCallPermissionDialog() {

        d_2.a builder = new d_2.a(context);
        String str = getString(R.string.callpermission);
        Spanned result;
        // The HTML flag overload only exists from API 24; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(str);
        }
        builder.a.f = result;
        builder.a.k = false;

        builder.c(context.getResources().getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // open this app's settings page
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Uses a fixed package name, so it must match the installed application id for the
                // right settings page to open.
                Uri uri = Uri.fromParts("package", "com.briletia.child.lock.kids.parental.control.free", null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        builder.b(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        d_2 dialog = builder.a();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(context.getResources().getString(R.string.calltitle));
        dialog.show();
    }


}
