package app.pager;

import androidx.fragment.app.Fragment;

import b.m.a.i_2;
import b.m.a.o;

import java.util.List;

public class HelpPagerAdapter extends o {
    public List<Fragment> fragments;

    public HelpPagerAdapter(i_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment j(int position) {
        // Throws for a position outside the list; c() returns the list size.
        return fragments.get(position);
    }

    @Override
    public int c() {
        return fragments.size();
    }
}
