/*
 * Supplies the two fragments of the videos pager, creating an instance when a page is first
 * needed.
 */
package com.bramerel.vault.calculator.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.video.fragment.AllVideosListFragment;
import com.bramerel.vault.calculator.video.fragment.VideosFoldersListFragment;

/**
 * Pages of the videos screen: 0 all videos, 1 video albums.
 */
public class Videos_Page_Adapter extends FragmentPagerAdapter {

    public Videos_Page_Adapter(FragmentManager fm) {
        // With this behaviour, the page fragments keep receiving setUserVisibleHint calls as pages
        // change.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gives the albums page.
        return position == 0 ? new AllVideosListFragment() : new VideosFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
