/*
 * Keeps the pager and the stored tab index in step with the tab strip. Each new selection moves
 * the pager to the tab's position and saves that same position. TabSelectedListener covers the
 * other direction, from pager to tabs.
 */
package com.briletia.child.lock.kids.parental.control.free.adapter;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.briletia.child.lock.kids.parental.control.free.activity.TabMainActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * A tapped tab turns the pager to its page and is remembered as "selected_tab_kids", which
 * TabMainActivity.onStart restores.
 */
public class TabPageChangeListener implements TabLayout.OnTabSelectedListener {
    public final TabMainActivity activity;
    public final ViewPager2 pager;

    public TabPageChangeListener(TabMainActivity activity, ViewPager2 pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        // apply() writes in the background. The position is 0 or 1, matching TabPagerAdapter's two
        // pages. A swipe also lands here after TabSelectedListener selects the tab, so swiped
        // pages are remembered too.
        activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putInt("selected_tab_kids", tab.getPosition()).apply();
    }

    /**
     * Leaving a tab needs no action, because the pager and the stored index change only on a new
     * selection.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the current tab again changes nothing, so nothing is done.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
