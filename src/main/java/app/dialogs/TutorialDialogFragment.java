/*
 * Tutorial dialog with three auto-scrolling help pages and a get-started button that turns on
 * Facebook SDK and Firebase analytics collection. onAttach must run before onCreate, because
 * onCreate reads analytics through the FingerprintHelper stored in onAttach. onStart rebuilds the
 * pages and the pager each time and registers the dialog on the helper. onDestroyView drops the
 * view references again. The back key on the dialog ends the helper activity's whole task.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.common.UiHelper;
import app.pager.HelpPagerAdapter;
import app.lock.ui.HelpOneFragment;
import app.lock.ui.HelpThreeFragment;
import app.lock.ui.HelpTwoFragment;

public class TutorialDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public FirebaseAnalytics analytics;
    public FingerprintHelper appManager;
    public Context context;
    public List<Fragment> fragments;
    public PrefsStore prefs;
    public HelpPagerAdapter pagerAdapter;
    public View rootView;
    public AutoScrollViewPager viewPager;

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        FingerprintHelper instance = FingerprintHelper.getInstance();
        this.appManager = instance;
        instance.resetFontScale(this.context);
        // The colour goes on the navigation bar of the helper's activity, not of this dialog.
        this.appManager.activity.getWindow().setNavigationBarColor(this.context.getColor(R.color.navigation));
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.analytics = this.appManager.getFirebaseAnalytics(this.context);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.helpdialog, viewGroup, false);
        this.rootView = inflate;
        ((TextView) inflate.findViewById(R.id.txt_link)).setMovementMethod(LinkMovementMethod.getInstance());
        this.viewPager = (AutoScrollViewPager) this.rootView.findViewById(R.id.viewpager);
        this.rootView.findViewById(R.id.txt_getstart).setOnClickListener(this);
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.viewPager = null;
        this.pagerAdapter = null;
        this.fragments = null;
        // Clearing these lets the views and pages be collected while the fragment is kept. onStart
        // fills them again.
        this.rootView = null;
    }

    public void onStart() {
        super.onStart();
        // A one-element array lets the anonymous page listener below write the position, which a
        // plain captured local could not, since captured locals must be effectively final.
        final int[] currentPage = {0};
        // New page fragments and a new adapter are built on every onStart, so returning to this
        // dialog starts again from page 0.
        this.fragments = new ArrayList<>();
        this.fragments.add(new HelpOneFragment());
        this.fragments.add(new HelpTwoFragment());
        this.fragments.add(new HelpThreeFragment());
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(getChildFragmentManager(), this.fragments);
        this.pagerAdapter = helpPagerAdapter;
        this.viewPager.setAdapter(helpPagerAdapter);
        this.viewPager.setCurrentItem(currentPage[0]);
        this.viewPager.autoScroll = true;
        // Pages advance every 5500 ms, wrap from the last page to the first, and stop scrolling
        // when touched. An offscreen limit of 3 keeps all three pages alive.
        this.viewPager.scheduleScroll(5500);
        this.viewPager.setInterval(5500);
        this.viewPager.setCycle(true);
        this.viewPager.setStopScrollWhenTouch(true);
        this.viewPager.setOffscreenPageLimit(3);
        // Each onStart replaces the dialog published on the helper singleton.
        this.appManager.introDialog = this.getDialog();
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Other keys pass through. Back is consumed and finishes the helper's activity
                // together with its task, rather than only closing the dialog. The listener
                // receives both key down and key up, so the first of these already ends the task.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                TutorialDialogFragment.this.fragments = null;
                TutorialDialogFragment.this.appManager.activity.finishAndRemoveTask();
                return true;
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage[0] = position;
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
            }
        });
    }

    public void onStop() {
        super.onStop();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.txt_getstart) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            // The four Facebook flags are set on every click. After 500 ms, the analytics steps
            // run only if scheduleReset(2000) returns true.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (FingerprintHelper.getInstance().scheduleReset(2000)) {
                        FirebaseAnalytics.getInstance(TutorialDialogFragment.this.context).setAnalyticsCollectionEnabled(true);
                        TutorialDialogFragment fragment = TutorialDialogFragment.this;
                        Objects.requireNonNull(fragment);
                        new AdIdTask(fragment).execute();
                        UiHelper.logEvent(TutorialDialogFragment.this.analytics, "tutorial_get_started");
                    }
                }
            }, 500);
        }
    }
}
