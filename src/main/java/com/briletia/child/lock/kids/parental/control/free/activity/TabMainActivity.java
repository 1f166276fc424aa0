/*
 * Hosts the app's main screen. On a first launch it shows a help fragment instead of the tabs;
 * afterwards it shows a two-page ViewPager2 kept in step with a TabLayout, and onStart restores
 * the page from preferences. Static state is shared with other screens: HelpFragment.instance
 * steers the back key, LockActivity.exitFlag decides whether onRestart brings up LockActivity, and
 * HomeFragment's static overlays are torn down by dismissLockOverlays. Results for permission
 * request code 140 go through EasyPermissions into onPermissionsDenied, where a permanent denial
 * sets a preference flag and opens a settings dialog.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import pub.devrel.easypermissions.EasyPermissions;
import com.briletia.child.lock.kids.parental.control.free.R;

import com.briletia.child.lock.kids.parental.control.free.adapter.TabPageChangeListener;
import com.briletia.child.lock.kids.parental.control.free.adapter.TabSelectedListener;
import com.briletia.child.lock.kids.parental.control.free.adapter.TabPagerAdapter;
import com.briletia.child.lock.kids.parental.control.free.fragment.HelpFragment;
import app.lock.ui.HomeFragment;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.LockController;
import com.briletia.child.lock.kids.parental.control.free.helper.LockHelper;

import java.util.List;

public class TabMainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public Context context = this;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; a second press inside
     * that window exits.
     */
    public Boolean backPressedOnce = false;
    @SuppressLint("StaticFieldLeak")
    public static TabMainActivity instance;
    public final LockHelper lockHelper = new LockHelper();
    /**
     * Set in onCreate from LockController.getInstance(); onStart checks it for null before
     * registering its receiver.
     */
    public LockController timeTracker;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Reached through EasyPermissions.onRequestPermissionsResult below; only request code 140 is
     * handled, and other codes do nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //if any permission has been denied then it below method would return false and further execution would happen.
        if (requestCode == 140) {
            // The list is copied to an array for indexed access; the loop runs i from 0 to size-1,
            // so an empty list does nothing.
            String[] per = new String[perms.size()];
            perms.toArray(per);

            int i = 0;
            int size = perms.size();
            while (true) {
                if (i < size) {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so only such denials reach the dialog. With two such
                    // permissions, the flag is written twice and two dialogs are shown.
                    if (!shouldShowRequestPermissionRationale(per[i])) {
                        context.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit().putBoolean("CallpermissionDeny", true).apply();
                        showCallPermissionDialog(context);
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * While HelpFragment.instance is set, double-press exit applies whatever the back stack holds;
     * otherwise it applies only when the back stack is empty.
     */
    @Override
    public void onBackPressed() {
        if (HelpFragment.instance != null) {
            if (backPressedOnce) {
                LockActivity.exitFlag = false;
                // finishAffinity closes every activity in this task; the return skips the reset
                // posted at the end.
                timeTracker.disconnect();
                finishAffinity();
                return;
            } else {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (backPressedOnce) {
                    LockActivity.exitFlag = false;
                    timeTracker.disconnect();
                    finishAffinity();
                    return;
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
                }
            } else {
                // With entries on the back stack, back relaunches this activity with CLEAR_TOP and
                // CLEAR_TASK instead of popping, so onCreate rebuilds the screen from preferences.
                startActivity(new Intent(TabMainActivity.this, TabMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }
        // Posted after every press that did not exit. Example: a press at t=0 arms the flag and
        // this clears it at t=2000 ms, so a second press at t=1500 exits.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.new_app_name));
        setSupportActionBar(toolbar);
        toolbar.setSubtitle("");
        toolbar.setPadding(10, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        // Scroll flags 0 keep the toolbar fixed; the cast needs the toolbar to sit directly in an
        // AppBarLayout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        SharedPreferences preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);


        // Help shows when the key is missing or stored as false. A fresh install has no key and
        // gets help; only a stored true skips it.
        Boolean isFirstTime = true;
        if (preferences.contains("is_instant_cust_help_show"))
            isFirstTime = !preferences.getBoolean("is_instant_cust_help_show", false);

        if (isFirstTime) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // onBackPressed tests this static, so it is set to the fragment that is about to be
            // shown.
            HelpFragment.instance = null;
            HelpFragment.instance = new HelpFragment();
            FrameLayout frameLayout = findViewById(R.id.framelayout_tab_help);
            frameLayout.setVisibility(View.VISIBLE);
            View bottomLine = findViewById(R.id.bottom_line_tab_main);
            bottomLine.setVisibility(View.VISIBLE);

            fragmentTransaction.replace(R.id.framelayout_tab_help, HelpFragment.instance, "help_instant_custom_fragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            ImageView img_settings = findViewById(R.id.img_settings);
            img_settings.setVisibility(View.GONE);
            ImageView img_remote = findViewById(R.id.img_remote);
            img_remote.setVisibility(View.GONE);
            ImageView imgLockIcon = findViewById(R.id.img_lock_icon);
            imgLockIcon.setVisibility(View.GONE);

        } else {
            // Cleared so onBackPressed uses the back-stack rule; a fragment left from an earlier
            // onCreate would otherwise keep the help behaviour.
            HelpFragment.instance = null;
            FrameLayout frameLayout = findViewById(R.id.framelayout_tab_help);
            frameLayout.setVisibility(View.GONE);
            View bottomLine = findViewById(R.id.bottom_line_tab_main);
            bottomLine.setVisibility(View.GONE);
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager, getLifecycle());
            ViewPager2 pager = findViewById(R.id.pager);
            pager.setAdapter(adapter);
            TabLayout tabLayout = findViewById(R.id.tabLayout);
            // Tabs are added in order, instant at position 0 and custom at 1, matching the indexes
            // onStart selects.
            TabLayout.Tab instantTab = tabLayout.newTab();
            instantTab.setText(getString(R.string.txt_instant_lock_title));
            tabLayout.addTab(instantTab);
            TabLayout.Tab customTab = tabLayout.newTab();
            customTab.setText(getString(R.string.txt_custom_lock_title));
            tabLayout.addTab(customTab);
            // The listener built with the pager is registered for tab selections, and the one
            // built with the TabLayout is registered for page changes, so each side follows the
            // other.
            TabPageChangeListener pageChangeListener = new TabPageChangeListener(this, pager);
            tabLayout.addOnTabSelectedListener(pageChangeListener);
            TabSelectedListener tabSelectedListener = new TabSelectedListener(this, tabLayout);
            pager.registerOnPageChangeCallback(tabSelectedListener);
        }
        // Runs in both branches, so timeTracker is set after onCreate whether help or tabs are
        // shown.
        FingerprintHelper.getInstance().permissionCallback = this;
        timeTracker = LockController.getInstance();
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
     * Only code 140 is passed on; EasyPermissions then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 140) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (lockHelper.isLockEnabled(this)) {
            dismissLockOverlays();
        }
        // Start LockActivity only if it is not currently visible
        if (!LockActivity.exitFlag && lockHelper.isLockEnabled(this)) {
            // onStop clears exitFlag, so this runs on a restart with the lock enabled unless the
            // flag was set true after the stop.
            Intent intent = new Intent(this, LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        ViewPager2 pager = findViewById(R.id.pager);
        // restore the selected tab
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // A missing key gives page 0; any other stored value, such as 1 or 3, selects page 1.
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
                // Registers LockController's timeReceiver on its own context for the app-defined
                // "Time_change_event" action on every start; any exception is printed so the
                // screen still opens.
                timeTracker.context.registerReceiver(timeTracker.timeReceiver, new IntentFilter("Time_change_event"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop, so the following onRestart can start LockActivity.
        LockActivity.exitFlag = false;
    }

    /**
     * Hides and drops each static overlay that exists. dialogOpen is cleared only for overlays
     * that were still shown.
     */
    public void dismissLockOverlays() {
        // Does nothing unless HomeFragment has an instance; each reference is nulled once handled,
        // so a repeat call finds nothing.
        if (HomeFragment.homeInstance != null) {
            // Dismiss top overlay if present and shown
            if (HomeFragment.subscriptionOverlay != null) {
                // Checked before the overlay is made GONE, as GONE makes isShown false.
                if (HomeFragment.subscriptionOverlay.isShown()) {
                    HomeFragment.subscriptionOverlay.dismiss();
                    FingerprintHelper.getInstance().dialogOpen = false;
                }
                HomeFragment.subscriptionOverlay.setVisibility(View.GONE);
                HomeFragment.subscriptionOverlay = null;
            }

            // Dismiss middle overlay if present and shown
            if (HomeFragment.videoOverlay != null) {
                if (HomeFragment.videoOverlay.isShown()) {
                    HomeFragment.videoOverlay.dismiss();
                    FingerprintHelper.getInstance().dialogOpen = false;
                }
                HomeFragment.videoOverlay.setVisibility(View.GONE);
                HomeFragment.videoOverlay = null;
            }

            // Dismiss bottom overlay if present and shown
            if (HomeFragment.usageOverlay != null) {
                if (HomeFragment.usageOverlay.isShown()) {
                    HomeFragment.usageOverlay.dismiss();
                    FingerprintHelper.getInstance().dialogOpen = false;
                }
                HomeFragment.usageOverlay = null;
            }
        }
    }

    /**
     * Builds a dialog that the user can close only with its two buttons, since it is neither
     * cancelable nor closed by outside touches.
     */
    public static void showCallPermissionDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String str = context.getString(R.string.callpermission);
        Spanned result;
        // The two-argument fromHtml exists from API 24 (N); older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(str);
        }
        builder.setMessage(result);
        builder.setCancelable(false);

        builder.setPositiveButton(context.getResources().getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // open this app's settings page
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is written as a literal, so the settings screen opens on this
                // app's details, where the permission can be granted by hand.
                Uri uri = Uri.fromParts("package", "com.briletia.child.lock.kids.parental.control.free", null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(context.getResources().getString(R.string.calltitle));
        dialog.show();
    }


}
