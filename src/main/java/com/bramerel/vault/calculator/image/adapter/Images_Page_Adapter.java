/*
 * Supplies a ViewPager with its two pages, building a new fragment in getItem only when the
 * fragment manager holds none for that position.
 */
package com.bramerel.vault.calculator.image.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.image.fragment.AllImagesListFragment;
import com.bramerel.vault.calculator.image.fragment.ImagesFoldersListFragment;

/**
 * Pages of the pictures screen: 0 all images, 1 image albums.
 */
public class Images_Page_Adapter extends FragmentPagerAdapter {

    public Images_Page_Adapter(FragmentManager fm) {
        // With this behaviour, pages get setUserVisibleHint calls and off-screen pages are not
        // held at STARTED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new AllImagesListFragment() : new ImagesFoldersListFragment();
    }

    @Override
    public int getCount() {
        // Must agree with the two cases in getItem.
        return 2;
    }
}
