/*
 * Shows videos in a two-page pager, with tab 0 for files and tab 1 for folders, on top of
 * Base_Activity's shared views and helpers. onCreate finds the views, sets the header, wires the
 * ViewPager and TabLayout to each other and preloads an ad. While a page scrolls, the toolbar and
 * bottom sheets are reset and the file or folder views are rebound for that page. The activity
 * listens on EventBus only between onStart and onStop, so MovedFiles and CreateFolder events are
 * handled only while it is visible. Camera permission and camera results are handed to the
 * MovingFiles singleton to record and import a video.
 */
package com.bramerel.vault.calculator.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.R;
import com.google.android.material.tabs.TabLayout;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AdManagerCas;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.Message_Event;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;
import com.bramerel.vault.calculator.video.adapter.Videos_Page_Adapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Videos_Fragments_Activity extends Base_Activity {

    public String TAG = Videos_Fragments_Activity.class.getCanonicalName();
    public Videos_Page_Adapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public Title_Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before setupFragments, because setupFragments uses the tabLayout that
        // findViews assigns.
        setContentView(2131558457);

        findViews();
        setHeaderInfo(toolbar, null, getString(2131953364), false);
        setupFragments();

        AdManagerCas.getInstance(this).tryToLoadAd();
    }


    public void setupFragments() {
        mSectionsPagerAdapter = new Videos_Page_Adapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The two listeners keep the pager and the tabs in sync in both directions: swiping moves
        // the tab indicator, and tapping a tab changes the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Moves only the indicator to tab 1, without selecting the tab or changing the page.
        tabLayout.setScrollPosition(1, 0, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                try {
                    setup_Toolbar_Btn(2131231409);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            Folder_Model model = null;
                            // If no matching row exists, model stays null and findFilesViews
                            // receives null. The cursor is closed only after the model has been
                            // built from it.
                            Cursor cursor = FoldersSelection.getInstance().searchFolder("VIDEOS", 2);
                            if (cursor != null && cursor.getCount() > 0)
                                model = new Folder_Model(cursor);
                            if (cursor != null)
                                cursor.close();

                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), model);
                            openActivityAfterFabPermission();
                            break;

                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;

                    }

                } catch (Exception e) {
                    // A failure while rebinding is logged, and scrolling continues without the
                    // updated views.
                    Log.d(TAG, e.toString());
                }
            }


            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The "back" extra opens the activity on the folders tab; a missing tab is ignored.
        if (getIntent().getBooleanExtra("back", false)){
            try{
                tabLayout.getTabAt(1).select();
            }catch (Exception e){

            }
        }

        try {
            // The labels are set after the adapter is attached so that both tabs already exist.
            tabLayout.getTabAt(0).setText(2131953363);
            tabLayout.getTabAt(1).setText(getString(2131951755));

        } catch (Exception e) {
        }
    }


    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
        checkCaser();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks stop EventBus from throwing on a second register or an
        // unregister without a matching register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        setHeaderInfo(toolbar, null, getString(2131953364), false);
        bannerView = findViewById(R.id.banner_view);
        AdManagerCas.getInstance(this).checkBanner(bannerView, this);
        // The folder panel is hidden each time the activity becomes visible again.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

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


    @Subscribe
    public void onEvent(Message_Event event) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {

        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");
        // Cleanup runs only after the interstitial callback. The banner re-check, sliding the
        // panel down and hiding the files sheet are passed as the Runnable to
        // onBackPressedInCursor.
        AdManagerCas.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerCas.getInstance(Videos_Fragments_Activity.this).checkBanner(bannerView, Videos_Fragments_Activity.this);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 2);

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, "moved_files", "moved_files");


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        showMenuItemSelect(false);
    }

    /**
     * While the folder panel is visible, a touch outside it closes the panel and is consumed, so
     * it does not reach the views underneath. Both the raw coordinates and the global rect are in
     * screen pixels. For example, with the panel at y 1200–1920, a tap at y 300 closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);

            if (!outRect.contains(((int) ev.getRawX()), ((int) ev.getRawY()))) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to setBackRecoverData and consumed, so the default finish never runs from
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
            // grantResults is empty when the request is cancelled, which counts as a denial here.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            } else {
                // The camera folder is created before the camera app is launched.
                MovingFiles.getInstance().createCameraFolder(2);
                MovingFiles.getInstance().launch_video_camera(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        try {
            if (requestCode == SharedPref.CAMERA_VIDEO_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // The file names, the MIME type and the length come from the fields of the
                    // MovingFiles singleton. A cancelled recording is ignored.
                    MovingFiles.getInstance().addFileFromCamera(2, App_Constants.VIDEO_EXPORT_PATH, App_Constants.CREATED_VIDEO_PATH, MovingFiles.getInstance().videoFileName, MovingFiles.getInstance().encrypted_VideoFileName, "video/mp4", MovingFiles.getInstance().video_file.length());
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
