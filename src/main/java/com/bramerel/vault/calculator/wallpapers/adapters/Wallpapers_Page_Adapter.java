/*
 * Gives the tab pager its two pages. Each getItem call builds a new fragment, and every position
 * other than 0 gets the photos page. BEHAVIOR_SET_USER_VISIBLE_HINT keeps the visibility-hint
 * callbacks on the page fragments instead of resuming only the current page.
 */
package com.bramerel.vault.calculator.wallpapers.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.wallpapers.AllWallpapersListFragment;
import com.bramerel.vault.calculator.wallpapers.WallpapersListFragment;

/**
 * Pages of the wallpapers screen: 0 the bundled wallpapers, 1 the hidden photos.
 */
public class Wallpapers_Page_Adapter extends FragmentPagerAdapter {

    public Wallpapers_Page_Adapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new WallpapersListFragment() : new AllWallpapersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
