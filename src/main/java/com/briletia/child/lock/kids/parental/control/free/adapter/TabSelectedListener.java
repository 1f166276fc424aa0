package com.briletia.child.lock.kids.parental.control.free.adapter;

import androidx.viewpager2.widget.ViewPager2;

import com.briletia.child.lock.kids.parental.control.free.activity.TabMainActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * A page swiped into view selects its tab, so the tab strip follows the pager.
 */
public class TabSelectedListener extends ViewPager2.OnPageChangeCallback {
    public final TabMainActivity activity;
    public final TabLayout tabLayout;

    public TabSelectedListener(TabMainActivity activity, TabLayout tabLayout) {
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab also runs TabPageChangeListener, which sets the pager to this same
        // page and stores it as the selected tab.
        tabLayout.selectTab(tabLayout.getTabAt(position));
    }
}
