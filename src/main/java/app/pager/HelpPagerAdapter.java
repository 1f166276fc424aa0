/*
 * Adapts a caller-supplied fragment list to a FragmentPagerAdapter, one page per list entry.
 */
package app.pager;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HelpPagerAdapter extends FragmentPagerAdapter {
    /**
     * Same list object the caller passed in; if its size changes, getCount changes too.
     */
    public List<Fragment> fragments;

    public HelpPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws for a position outside the list; getCount() returns the list size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
