package com.bramerel.vault.calculator.trash.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.vault.calculator.trash.fragment.TrashFragment;

/**
 * Pages of the trash screen, one per file type.
 */
public class Trash_Page_Adapter extends FragmentPagerAdapter {

    public Trash_Page_Adapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        // Pages 0 to 3 show the deleted images, videos, audios and files (file types 1 to 4).
        return new TrashFragment(position + 1);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
