package com.bramerel.vault.calculator.applock.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.applock.FragmentListOfApps;

/**
 * The two app lock tabs: page 0 lists the unlocked apps, page 1 the locked ones. Each page is
 * made once, so getItem hands back the fragment the pager shows.
 */
public class ListOfLockAppsPageAdapter extends FragmentPagerAdapter {

    public FragmentListOfApps[] pages = new FragmentListOfApps[2];

    public ListOfLockAppsPageAdapter(FragmentManager fm) {
        // The pages rely on setUserVisibleHint to load their list when shown.
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            pages[position] = FragmentListOfApps.newInstance(position);
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
