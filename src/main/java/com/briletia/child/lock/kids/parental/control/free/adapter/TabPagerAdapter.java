package com.briletia.child.lock.kids.parental.control.free.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.lifecycle.Lifecycle;

import com.briletia.child.lock.kids.parental.control.free.fragment.InstantLockFragment;

import app.lock.ui.HomeFragment;

/**
 * The two pages of TabMainActivity: 0 the instant lock, 1 the custom lock (the home screen with
 * the allowed apps, the timer and the lock screens).
 */
public class TabPagerAdapter extends FragmentStateAdapter {

    public TabPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Every position other than 0 gets the home screen; getItemCount keeps positions to 0 and
        // 1.
        if (position == 0) {
            return new InstantLockFragment();
        }
        // As MainActivity does: drop the old home screen, then make the one shown here.
        HomeFragment.homeInstance = null;
        return HomeFragment.getHomeInstance();
    }

    @Override
    public int getItemCount() {
        // Must match the number of tabs, because TabSelectedListener looks up a tab for each page
        // position.
        return 2;
    }
}
