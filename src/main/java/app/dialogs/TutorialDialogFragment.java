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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import app.helper.UiHelper;
import app.lock.HelpPagerAdapter;
import app.lock.ui.HelpOneFragment;
import app.lock.ui.HelpThreeFragment;
import app.lock.ui.HelpTwoFragment;

public class TutorialDialogFragment extends b.m.a.b_2 implements View.OnClickListener {
    public FirebaseAnalytics analytics;
    public FingerprintHelper appManager;
    public Context context;
    public List<Fragment> fragments;
    public PrefsStore prefs;
    public HelpPagerAdapter pagerAdapter;
    public View rootView;
    public AutoScrollViewPager viewPager;

    public void J(Context context2) {
        super.J(context2);
        this.context = context2;
        FingerprintHelper instance = FingerprintHelper.getInstance();
        this.appManager = instance;
        instance.resetFontScale(this.context);
        this.appManager.activity.getWindow().setNavigationBarColor(this.context.getColor(R.color.navigation));
    }

    public void K(Bundle bundle) {
        super.K(bundle);
        this.analytics = this.appManager.getFirebaseAnalytics(this.context);
    }

    public View L(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.helpdialog, viewGroup, false);
        this.rootView = inflate;
        ((TextView) inflate.findViewById(R.id.txt_link)).setMovementMethod(LinkMovementMethod.getInstance());
        this.viewPager = (AutoScrollViewPager) this.rootView.findViewById(R.id.viewpager);
        this.rootView.findViewById(R.id.txt_getstart).setOnClickListener(this);
        return this.rootView;
    }

    public void N() {
        super.N();
        this.viewPager = null;
        this.pagerAdapter = null;
        this.fragments = null;
        this.rootView = null;
    }

    public void Y() {
        super.Y();
        final int[] iArr = {0};
        this.fragments = new ArrayList<>();
        this.fragments.add(new HelpOneFragment());
        this.fragments.add(new HelpTwoFragment());
        this.fragments.add(new HelpThreeFragment());
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(n(), this.fragments);
        this.pagerAdapter = helpPagerAdapter;
        this.viewPager.setAdapter(helpPagerAdapter);
        this.viewPager.setCurrentItem(iArr[0]);
        this.viewPager.autoScroll = true;
        this.viewPager.scheduleScroll(5500);
        this.viewPager.setInterval(5500);
        this.viewPager.setCycle(true);
        this.viewPager.setStopScrollWhenTouch(true);
        this.viewPager.setOffscreenPageLimit(3);
        this.e0_2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int i2, KeyEvent keyEvent) {
                if (i2 != 4) {
                    return false;
                }
                TutorialDialogFragment.this.fragments = null;
                TutorialDialogFragment.this.appManager.activity.finishAndRemoveTask();
                return true;
            }
        });
        this.viewPager.b(new ViewPager.i_2() {
            public void a(int i2, float f2, int i3) {
                iArr[0] = i2;
            }

            public void b(int i2) {
            }

            public void c(int i2) {
            }
        });
    }

    public void Z() {
        super.Z();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.txt_getstart) {
            d.e.e_2.l(true);
            d.e.e_2.k(true);
            d.e.e_2.n = true;
            d.e.e_2.m(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (FingerprintHelper.getInstance().scheduleReset(2000)) {
                        FirebaseAnalytics.getInstance(TutorialDialogFragment.this.context).b(true);
                        TutorialDialogFragment fragment = TutorialDialogFragment.this;
                        Objects.requireNonNull(fragment);
                        new AdIdTask(fragment).execute(new Void[0]);
                        UiHelper.logEvent(TutorialDialogFragment.this.analytics, "tutorial_get_started");
                    }
                }
            }, 500);
        }
    }
}
