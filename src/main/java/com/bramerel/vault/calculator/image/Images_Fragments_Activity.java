/*
 * Hosts the pictures screen as a two-page ViewPager, with images on page 0 and albums on page 1,
 * kept in step with the TabLayout by listeners in both directions. Each scroll callback rebuilds
 * the toolbar and bottom-sheet state for the current page, querying the IMAGES folder for page 0.
 * EventBus registration and the API 33+ back callback follow onStart and onStop, so both exist
 * only while the screen is visible, and either back route ends in setBackRecoverData. A touch
 * outside the open folder sheet is swallowed and slides the sheet away, and camera permission and
 * camera results are passed to shared helpers.
 */
package com.bramerel.vault.calculator.image;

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
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BuildCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.image.adapter.Images_Page_Adapter;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class Images_Fragments_Activity extends Base_Activity {

    public Images_Page_Adapter mSectionsPagerAdapter;
    public ViewPager mViewPager;

    public boolean homeFlag = true;
    /**
     * Kept so that onStop can unregister the same callback instance that onStart registered; it is
     * null whenever none is registered.
     */
    private OnBackInvokedCallback backCallback;
    public String TAG = Images_Fragments_Activity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        // findViews must run before setupFragments, because setupFragments wires the pager to the
        // tabLayout that findViews assigns.
        findViews();


        setupFragments();
    }


    public Title_Toolbar toolbar;

    public void findViews() {

        toolbar = findViewById(R.id.toolbar);

        tabLayout = findViewById(R.id.tabs);
        // The tab indicator takes the theme colour stored in preferences.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());

        checkCaser();
    }


    public void setupFragments() {

        mSectionsPagerAdapter = new Images_Page_Adapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Two listeners link the pager and the tabs both ways: swiping moves the tab indicator,
        // and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // onPageScrolled fires for every step of a swipe, so this work runs many times per swipe.
        // Each run resets the back button and closes both bottom sheets before wiring the views of
        // the page at position.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);
                    switch (position) {
                        case 0:
                            // Looks up the IMAGES folder with type 1, and a null or empty cursor
                            // gives a null model. The cursor is closed right after the model is
                            // created, so Folder_Model has to take what it needs inside its
                            // constructor.
                            Cursor c = FoldersSelection.getInstance().searchFolder("IMAGES", 1);
                            final Folder_Model folderModel = (c == null || !(c.getCount() > 0)) ? null : new Folder_Model(c);
                            if (c != null) c.close();

                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);

                            openActivityAfterFabPermission();
                            break;
                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any failure while rebuilding the page is only logged, so the scroll carries
                    // on and the views stay as they were.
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

        // Opening with back set to true starts on the albums tab; if getTabAt returns null, the
        // resulting exception is ignored.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        try {
            tabLayout.getTabAt(0).setText(R.string.images);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because EventBus throws if the same subscriber registers twice; onStop and
        // onDestroy unregister behind the same check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setHeaderInfo(toolbar, null, getString(R.string.pictures), false);


        // The folder sheet is inherited from the base activity and is hidden each time the screen
        // becomes visible, once it has been set.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
        // On Android 13 and later, system back goes through OnBackInvokedDispatcher; this callback
        // sends it to setBackRecoverData, the same handler that onKeyDown uses for the back key on
        // other paths.
        if (BuildCompat.isAtLeastT()) {

            backCallback = () -> setBackRecoverData(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Unregistering and clearing the field here keeps at most one callback registered across
        // repeated start and stop cycles.
        if (BuildCompat.isAtLeastT() && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            backCallback = null;
        }

        Log.e("TAG", "onStop: ");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this activity to the application-wide lifecycle observer, but only when MainApp
        // holds one.
        AppLifecycleObserver appLifecycleObserver = ((MainApp) getApplication()).appLifecycleObserver;
        if (appLifecycleObserver != null)
            appLifecycleObserver.ActivityRecognitionHelper(this);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        // Logs the move as an analytics event, then gives onBackPressedInCursor a callback that
        // slides the folder sheet down and hides the files bottom sheet; any exception is only
        // logged.
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");

        try {
            onBackPressedInCursor(() -> {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetFiles(false, false);
            }, false, 1);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder folder) {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A touch outside the visible folder sheet closes it
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            // Compares the raw touch coordinates with the sheet's global visible rectangle.
            // Returning true consumes the event, so the touch that closes the sheet never reaches
            // the views beneath it; for example, a tap above a sheet that covers the lower half
            // only slides the sheet down.
            Rect viewRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(viewRect);

            if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to setBackRecoverData, so super never receives
        // it; all other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            {
                setBackRecoverData(Images_Fragments_Activity.this);
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the image-camera request is handled, and an empty grantResults, which Android
        // delivers when the request is cancelled, is ignored.
        if (requestCode == SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The camera folder is created before the camera is launched, with the same type
                // value 1 that the IMAGES lookup uses.
                MovingFiles.getInstance().createCameraFolder(1);
                MovingFiles.getInstance().launch_image_camera(Images_Fragments_Activity.this);
            } else {
                showGoSettingsAlert(Images_Fragments_Activity.this, getString(R.string.grant_camera_permission));
                Toast.makeText(Images_Fragments_Activity.this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is passed on unchanged with the label Camera;
        // nothing here filters them.
        hideCameraImagesVideos(requestCode, resultCode, "Camera");
    }


}
