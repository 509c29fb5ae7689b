package com.bramerel.vault.calculator.all_downloader.downloads.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.all_downloader.downloads.fragment.DownloadedFragment;

/**
 * Pages of the downloads screen, one per downloaded file type.
 */
public class PageAdapter extends FragmentPagerAdapter {

    public PageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        // Pages 0, 1 and 2 show the downloaded images, videos and audios (file types 1, 2, 3).
        return new DownloadedFragment(position + 1);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
