/*
 * Shows a three-column grid of built-in wallpaper drawables and handles an image picked from the
 * device as a custom wallpaper. onCreate registers a GetContent launcher. Its callback resolves
 * the returned Uri to a file path, checks the file's size and, if the file is accepted, calls
 * showSuccessDialog, which saves the path to SharedPref and opens a non-cancelable success dialog.
 * That dialog is given the handler, which opens the rate-us dialog on message 1. Views, toolbar
 * and adapter are rebuilt in each onStart, and the toolbar home item, the back key and the Android
 * 13 back callback all go through goHome.
 */
package com.bramerel.vault.calculator.wallpapers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.SuccedDialog;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

public class WallpapersActivity extends Base_Activity {
    public ActivityResultLauncher<String> launcher;

    public RecyclerView recyclerView;
    /**
     * Starts empty and is overwritten by each picker result; the code treats null as a path that
     * could not be resolved and does nothing with it.
     */
    public String selectedImagePath = "";
    public Title_Toolbar toolbar;

    public Drawable[] wallpapersImages;
    /**
     * True only when the launching intent carries set_wallpaper=true; in that case the rate-us
     * dialog opens as soon as the activity is created.
     */
    public boolean set_wallpaper = false;
    public Wallpapers_List_Adapter wallpapers_list_adapter;
    private boolean backCallbackRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpapers);


        // registerForActivityResult must be called here, before the activity is started;
        // registering later throws.
        this.launcher = registerForActivityResult(new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri result) {
                        try {
                            selectedImagePath = BaseUtils.getInstance().getPathFromUri(WallpapersActivity.this, result);
                            if (selectedImagePath != null) {
                                // Images above the size limit are refused with a toast and nothing
                                // is saved; the path is logged in both cases.
                                if (BaseUtils.getInstance().maxSizeImage(selectedImagePath)) {
                                    showSuccessDialog();
                                } else {
                                    Toast.makeText(WallpapersActivity.this, R.string.large_image_size, Toast.LENGTH_LONG).show();
                                }
                                Log.d("selectedImagePath: ", selectedImagePath);
                            }
                        } catch (Exception e) {
                            // Any failure while resolving or checking the file shows a generic
                            // toast and is reported to Crashlytics instead of crashing the
                            // activity.
                            Toast.makeText(WallpapersActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });

        if (getIntent().getExtras() != null) {
            set_wallpaper = getIntent().getBooleanExtra("set_wallpaper", false);
        }
        if (set_wallpaper) {
            BaseUtils.getInstance().show_Rate_Us_Dialog(false, this, false);
        }

    }

    private void initViews() {
        this.recyclerView = findViewById(R.id.recyclerview);
        this.toolbar = findViewById(R.id.toolbar);
        // Loads the small-size drawable array; if it comes back null, setupAdapter leaves the list
        // without an adapter.
        this.wallpapersImages = load_Wallpapers_Images(R.array.wallpapers_images_small_size);

        setHeaderInfo(this.toolbar, null, getString(R.string.pictures), false);
    }


    /**
     * Runs after initViews, so its wallpaper title is applied after the toolbar setup done there.
     */
    private void setHeaderInfo() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setTitle(getString(R.string.wallpaper));
        setup_Toolbar_Btn(R.drawable.ic_back);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goHome();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always opens HomeLauncherActivity and finishes this activity, rather than returning to
     * whatever started it.
     */
    public void goHome() {
        startActivity(new Intent(this, HomeLauncherActivity.class));
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
        finish();
    }

    public void setupAdapter() {
        recyclerView.setNestedScrollingEnabled(false);
        // With three columns, 9 drawables fill three full rows and 10 leave one alone on a fourth
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));


        if (this.wallpapersImages != null) {
            wallpapers_list_adapter = new Wallpapers_List_Adapter(this, wallpapersImages);
            recyclerView.setAdapter(wallpapers_list_adapter);
        }


    }

    @Override
    public void onStart() {
        super.onStart();

        // These run on every onStart, so returning from the background finds the views again,
        // reloads the drawables and attaches a fresh adapter.
        initViews();
        setHeaderInfo();
        setupAdapter();

        // The flag limits this to one registration, because onStart repeats on each restart and
        // this callback is never unregistered.
        if (BuildCompat.isAtLeastT() && !backCallbackRegistered) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
                        goHome();
                    });
            backCallbackRegistered = true;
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSuccessDialog() {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("set_wallpaper", "set_wallpaper");
        Firebase_Event_Constants.getInstance().log_Firebase_Event("wallpapers_item_phone", "wallpapers_item_phone");
        SharedPref.putString("wallpaper_path", selectedImagePath);
        SharedPref.putInt("wallpapers", 0);

        DialogFragment dialogFragment = SuccedDialog.newInstance(R.layout.dialog_succeed, getString(R.string.set_successful), handler, this);
        // The dialog cannot be dismissed by back or by outside taps, so it closes only through its
        // own controls.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Built with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * constructs the activity.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 opens the rate-us dialog and any other value is ignored; returning false
            // lets the Handler's own handleMessage run as well.
            switch (msg.what) {
                case 1:
                    BaseUtils.getInstance().show_Rate_Us_Dialog(false, WallpapersActivity.this, false);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

}
