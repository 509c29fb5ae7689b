/*
 * Supplies the audios screen's two pager pages: position 0 gets a new all-audios list, any other
 * position a new folders list.
 */
package com.bramerel.vault.calculator.audios.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.audios.fragment.AllAudiosListFragment;
import com.bramerel.vault.calculator.audios.fragment.AudioFoldersListFragment;

/**
 * Pages of the audios screen: 0 all audios, 1 audio albums.
 */
public class Audios_Page_Adapter extends FragmentPagerAdapter {

    public Audios_Page_Adapter(FragmentManager fm) {
        // With this behavior each page learns it is shown through setUserVisibleHint rather than
        // through its resumed state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new AllAudiosListFragment() : new AudioFoldersListFragment();
    }

    @Override
    public int getCount() {
        // Must stay 2, since getItem maps every position but 0 to the folders page.
        return 2;
    }
}
