/*
 * Supplies a ViewPager with its two pages as new fragments, which getItem creates only when the
 * fragment manager has none for that position.
 */
package com.bramerel.vault.calculator.files.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.files.fragment.AllFilesListFragment;
import com.bramerel.vault.calculator.files.fragment.FilesFoldersListFragment;

/**
 * Pages of the files screen: 0 all files, 1 file albums.
 */
public class Files_Page_Adapter extends FragmentPagerAdapter {

    public Files_Page_Adapter(FragmentManager fm) {
        // With this behaviour, pages get setUserVisibleHint calls and off-screen pages are not
        // capped at STARTED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the folders fragment.
        return position == 0 ? new AllFilesListFragment() : new FilesFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
