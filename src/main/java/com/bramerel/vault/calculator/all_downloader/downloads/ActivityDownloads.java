/*
 * Shows the downloads screen as three swipeable pages tied to a tab strip, one page each for file
 * types 1, 2 and 3. Whenever a page scrolls, the toolbar, trash sheet and file selection are reset
 * and the "Downloads" folder for that page's type is looked up and passed to the base activity's
 * file view. EventBus registration follows onStart and onStop, so reload and moved-files events
 * only arrive while the screen is visible, and each one closes the folder panel. A touch outside
 * the visible folder panel slides the panel down and goes no further.
 */
package com.bramerel.vault.calculator.all_downloader.downloads;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloads.adapter.PageAdapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityDownloads extends Base_Activity {

    public PageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public Title_Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_images_videos_audio);
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.downloads), false);
        setupFragments();
    }


    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        // tabLayout is not declared in this class, so it comes from the base activity; findViews
        // must run before setupFragments, because the listeners there are attached to it.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());

    }


    public void setupFragments() {

        mSectionsPagerAdapter = new PageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners keep the tabs and pages in step both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                setup_Toolbar_Btn(R.drawable.ic_back);
                showBottomSheetTrash(false);
                // The argument 0 is the same value the adapter passes to selectUnselectFile when
                // it unselects a file.
                FilesSelection.getInstance().selecteUnselectAllFiles(0);

                // The file type is the page position plus one: page 0 gives 1, page 2 gives 3. Any
                // other position only gets the reset above.
                switch (position) {

                    case 0:
                        setupView("Downloads", 1);
                        break;

                    case 1:
                        setupView("Downloads", 2);
                        break;

                    case 2:
                        setupView("Downloads", 3);
                        break;

                }

            }


            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because greenrobot EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The folder panel is hidden each time the screen starts, so it never reappears open after
        // returning to this screen.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter evt) {

        // MAIN thread mode delivers the event on the UI thread, so the runnable's view changes run
        // there.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                AnimUtils.getInstance().slideDown(fragment_folder_constr);

                showBottomSheetTrash(false);

            }
        }, false, 7);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles evt) {
        Firebase_Event_Constants
                .getInstance()
                .log_Firebase_Event("restore_files","restore_files");

        try {
            onBackPressedInCursor(new Runnable() {
                @Override
                public void run() {

                    AnimUtils.getInstance().slideDown(fragment_folder_constr);

                    showBottomSheetTrash(false);

                }
            }, false, 7);
        } catch (Exception e) {
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            // getGlobalVisibleRect gives screen coordinates, which match the raw touch
            // coordinates. For example, with the panel spanning y 1200 to 1920, a touch at y 300
            // falls outside it, so the panel slides down and true consumes the event.
            Rect rect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    public void setupView(String defaultFolder, int fileType) {

        Folder_Model folder_model = null;
        // If no folder matches, folder_model stays null and findFilesViews receives null.
        Cursor cursor = FoldersSelection.getInstance().searchFolder(defaultFolder, fileType);
        if (cursor != null && cursor.getCount() > 0) {
            folder_model = new Folder_Model(cursor);
        }
        // The cursor is closed only after Folder_Model has been built from it.
        if (cursor != null) {
            cursor.close();
        }

        // android.R.id.content is the root view holding this activity's layout.
        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folder_model);

    }

}
