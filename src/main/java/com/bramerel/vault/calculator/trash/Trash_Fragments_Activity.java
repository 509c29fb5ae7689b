/*
 * Hosts the four trash pages in a ViewPager that is linked both ways to the tab bar. Every scroll
 * callback resets the toolbar and the trash sheet and binds the sheet's buttons to the current
 * page's file type through setupView. Selecting a page clears the file selection. EventBus events
 * are received between onStart and onStop, and both handled events hide the folder panel and the
 * trash sheet. While the folder panel is visible, a touch outside it slides the panel down and is
 * consumed.
 */
package com.bramerel.vault.calculator.trash;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.trash.adapter.Trash_Page_Adapter;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.CustomOnClickListener;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recently deleted files, one tab per file type (images, videos, audios, files). Selected files
 * are restored into a folder through the bottom sheet's restore button, or deleted for good
 * through its delete button (MovingFiles.showDeleteAlertDialog, trash branch).
 */
public class Trash_Fragments_Activity extends Base_Activity {

    public Trash_Page_Adapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public Title_Toolbar toolbar;
    public String TAG = Trash_Fragments_Activity.class.getCanonicalName();

    /**
     * Default folder names per file type, used as the restore target the sheet starts from.
     */
    public static final String[] DEFAULT_FOLDERS = {"Default images", "Default videos", "Default audios", "Default files"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_fragments);
        // findViews must run first, because setHeaderInfo and setupFragments both use the toolbar
        // and tab bar it assigns.
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.recently_deleted), false);
        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    public void setupFragments() {
        mSectionsPagerAdapter = new Trash_Page_Adapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners link the pager and the tabs in both directions: swiping moves the
        // tab indicator, and tapping a tab changes the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // This runs on every scroll frame, including while the pager settles, so the
                    // sheet's buttons are rebound to whichever page the pager reports. Exceptions
                    // are only logged.
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetTrash(false);
                    // Pages 0 to 3 are file types 1 to 4.
                    setupView(position + 1);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Argument 0 clears the selection, so selections never carry over from one page to
                // the next.
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Binds the bottom sheet's buttons to this file type. The folder handed on carries the type
     * that the restore list and the delete dialog read; it is the type's default folder when it
     * exists.
     */
    public void setupView(int fileType) {
        Folder_Model folder_model = null;
        // fileType - 1 indexes DEFAULT_FOLDERS, so fileType must be between 1 and 4. For example,
        // type 2 looks up "Default videos".
        Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(fileType, DEFAULT_FOLDERS[fileType - 1]);
        if (cursor != null && cursor.getCount() > 0) {
            folder_model = new Folder_Model(cursor);
        } else {
            // When the default folder does not exist, an empty model carries only the type.
            folder_model = new Folder_Model();
            folder_model.folder_type = fileType;
        }
        // The cursor is closed only after Folder_Model has been built from it.
        if (cursor != null) {
            cursor.close();
        }
        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folder_model);
        // The trash sheet's own buttons: restore into a folder, or delete for good.
        CustomOnClickListener listener = new CustomOnClickListener(this, folder_model);
        View trashSheet = findViewById(R.id.bottom_trash_constr);
        trashSheet.findViewById(R.id.restore_files).setOnClickListener(listener);
        trashSheet.findViewById(R.id.delete_files).setOnClickListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a repeated onStart from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter evt) {
        // The runnable slides the folder panel down and hides the trash sheet. It is handed to
        // onBackPressedInCursor along with that method's two other arguments.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetTrash(false);
            }
        }, false, 7);
    }

    /**
     * Restoring moves the selected files into the picked folder, which posts MovedFiles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles evt) {
        // The restore is logged to analytics before the UI reset. Any exception from the reset is
        // only logged.
        Firebase_Event_Constants.getInstance().log_Firebase_Event("restore_files", "restore_files");
        try {
            onBackPressedInCursor(new Runnable() {
                @Override
                public void run() {
                    AnimUtils.getInstance().slideDown(fragment_folder_constr);
                    showBottomSheetTrash(false);
                }
            }, false, 7);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This applies only while the panel is visible. Any touch event whose raw position falls
        // outside the panel's visible rectangle slides the panel down and returns true, so no view
        // receives that touch.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
