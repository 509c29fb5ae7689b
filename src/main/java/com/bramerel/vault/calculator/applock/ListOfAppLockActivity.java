/*
 * Hosts the app-lock screen: a ViewPager of lock-list pages kept in step with a TabLayout, plus a
 * back button and a settings button. The settings button opens SetPasswordPatternActivity only
 * when BaseUtils' access check and the overlay permission both pass. Otherwise, each pager page
 * that is a FragmentListOfApps is asked to show its permission prompt.
 */
package com.bramerel.vault.calculator.applock;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.applock.adapter.ListOfLockAppsPageAdapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

public class ListOfAppLockActivity extends Base_Activity {

    /**
     * Built in setupFragments and read by showSelfPermissionDialog, so that method depends on
     * setupFragments having run.
     */
    public ListOfLockAppsPageAdapter mSectionsPagerAdapter;

    public ViewPager mViewPager;
    public TabLayout tabLayout;
    /**
     * Request code passed when launching the pattern/PIN setup screen.
     */
    public final int SET_PATTERN = 33;
    public boolean appLockedUnlocked = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_appslock);

        setupFragments();

    }

    public void setupFragments(){
        mSectionsPagerAdapter = new ListOfLockAppsPageAdapter(getSupportFragmentManager());


        mViewPager = findViewById(R.id.container);
        tabLayout =  findViewById(R.id.tabs);

        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
        // Keeps one page on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners link both ways: swiping moves the tab indicator, and tapping a tab
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                mSectionsPagerAdapter.getItem(position);

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // If the TabLayout has fewer than two tabs, getTabAt returns null; the resulting exception
        // is caught and logged instead of aborting setup.
        try {
            tabLayout.getTabAt(0).setText(getString(R.string.unlocked_apps));
            tabLayout.getTabAt(1).setText(getString(R.string.locked_apps));
        }catch (Exception e){
            Log.d("Exception", e.getMessage());
        }



        findViewById(R.id.img_Back).setOnClickListener(view -> setBackRecoverData(ListOfAppLockActivity.this));

        findViewById(R.id.img_Settings).setOnClickListener(view -> {

            // Both the access check and the overlay permission must pass before the setup screen
            // opens, and failing either one shows the same prompt.
            if (BaseUtils.getInstance().isAccessGranted(ListOfAppLockActivity.this)) {
                if (Settings.canDrawOverlays(ListOfAppLockActivity.this)) {
                    startActivityForResult(new Intent(ListOfAppLockActivity.this,  SetPasswordPatternActivity.class), SET_PATTERN);
                }else{
                    showSelfPermissionDialog();
                }
            }else{
                showSelfPermissionDialog();
            }
        });
    }


    /**
     * Any exception while walking the pages, such as a null adapter, falls back to a long toast
     * saying permission is required.
     */
    public void showSelfPermissionDialog() {

        try{
            for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++){
                Fragment f = mSectionsPagerAdapter.getItem(i);
                if (f instanceof FragmentListOfApps){
                    ((FragmentListOfApps) f).showPermissionDialog();
                }
            }
        }catch (Exception ignored){
            Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_LONG).show();
        }
    }
}
