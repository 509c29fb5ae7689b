/*
 * Shows one vault folder's contents by loading the fragment for the folder's type into a
 * container, using a Folder_Model passed in the intent. EventBus registration and the Android 13
 * back callback are added in onStart and removed in onStop, so both work only while the activity
 * is visible. A moved-files event closes the folder-chooser panel and the files bottom sheet, and
 * a tap outside that panel slides it down. Back, by key or by callback, navigates back and plays
 * the swipe transition. Camera permission results launch the image or video camera, and camera
 * results go to hideCameraImagesVideos.
 */
package com.bramerel.vault.calculator.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.Nullable;
import androidx.core.os.BuildCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.audios.fragment.Audios_From_Folder_Fragment;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.fragment.Files_From_Folder_Fragment;
import com.bramerel.vault.calculator.image.fragment.Images_From_Folder_Fragment;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;
import com.bramerel.vault.calculator.video.fragment.Videos_From_Folder_Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Images_Videos_Audios_Files_From_Folder_Activity extends Base_Activity {
    /**
     * Read from a serializable intent extra. When it is missing, no fragment is loaded and no
     * title is set.
     */
    public Folder_Model folder_model;
    public String TAG = "TAG";
    /**
     * When true, the rate-us dialog is offered once the activity is created.
     */
    public boolean hidded = false;
    public Title_Toolbar toolbar;
    private OnBackInvokedCallback backCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_audio_file);
        context = this;

        folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        hidded = getIntent().getBooleanExtra("hidded", false);

        findViews();

        setupFilesFromFolderFragment(R.id.frame_container_files_list, folder_model);

        if (hidded) {
            BaseUtils.getInstance().show_Rate_Us_Dialog(false, this, false);
        }
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        // The content root is passed so the base class can find the shared panel and bottom-sheet
        // views; this must run after setContentView.
        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folder_model);
    }


    public void setupFilesFromFolderFragment(int container_ID, Folder_Model folder_model) {

        Base_Fragment fragment = null;

        // Values 1 to 4 of folder_type select the images, videos, audios and files fragments.
        if (folder_model != null) {

            // 1: images, 2: videos, 3: audios, 4: files
            if (folder_model.folder_type == 1) {
                fragment = new Images_From_Folder_Fragment(folder_model);
            } else if (folder_model.folder_type == 2) {
                fragment = new Videos_From_Folder_Fragment(folder_model);
            } else if (folder_model.folder_type == 3) {
                fragment = new Audios_From_Folder_Fragment(folder_model);
            } else if (folder_model.folder_type == 4) {
                fragment = new Files_From_Folder_Fragment(folder_model);
            }

            // replace removes any fragment already in the container. The tag lets the fragment be
            // found later by "DETAILFRAGMENT_TAG".
            getSupportFragmentManager().beginTransaction().replace(container_ID, fragment, "DETAILFRAGMENT_TAG").show(fragment).commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // The callback is unregistered and set to null, so the next onStart registers exactly one
        // fresh callback.
        if (BuildCompat.isAtLeastT() && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            backCallback = null;
        }
        Log.e("TAG", "onStop: ");
    }

    @Override
    public void onStart() {
        super.onStart();

        if (folder_model != null) {
            // The title is set again on every start from the folder's name.
            setHeaderInfo(toolbar, folder_model.folder_name, getString(R.string.image), false);
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // From Android 13 (API 33) back gestures go through OnBackInvokedDispatcher, so the
        // callback repeats what onKeyDown does for the back key.
        if (BuildCompat.isAtLeastT()) {
            backCallback = () -> {
                getOnBackPressedDispatcher().onBackPressed();
                BaseUtils.getInstance().swipeBackBetweenActivities(this);
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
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
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        // An analytics event is logged, then onBackPressedInCursor runs with a callback that
        // slides the panel down and hides the bottom sheet; any exception, including one from a
        // null folder_model, is swallowed.
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files", "moved_files");

        try {
            onBackPressedInCursor(() -> {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetFiles(false, false);
            }, false, folder_model.folder_type);

        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder createFolder) {
        showMenuItemSelect(false);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the panel is visible, a touch whose screen coordinates fall outside its visible
        // rectangle slides the panel down and is consumed. For example, with the panel at
        // (0,1200)-(1080,1920), a touch at y=600 never reaches the views beneath it.
        if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here so the swipe transition plays after navigating back.
            getOnBackPressedDispatcher().onBackPressed();
            BaseUtils.getInstance().swipeBackBetweenActivities(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {
            // An empty grantResults array, as from a cancelled request, counts as a denial. The
            // camera folder is created first, with 1 for images and 2 for videos, and then the
            // camera is launched.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFiles.getInstance().createCameraFolder(1);
                MovingFiles.getInstance().launch_image_camera(this);
            } else {
                showGoSettingsAlert(this, getString(R.string.grant_camera_permission));
                Toast.makeText(Images_Videos_Audios_Files_From_Folder_Activity.this, "camera permission denied", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFiles.getInstance().createCameraFolder(2);
                MovingFiles.getInstance().launch_video_camera(this);

            } else {
                showGoSettingsAlert(this, getString(R.string.grant_camera_permission));
                Toast.makeText(Images_Videos_Audios_Files_From_Folder_Activity.this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Camera output is handled for the current folder's name; any failure, such as a null
            // folder_model, is only logged.
            hideCameraImagesVideos(requestCode, resultCode, folder_model.folder_name);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
