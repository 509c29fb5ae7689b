/*
 * Hosts two tabs, labelled wallpaper and images, in a ViewPager filled by Wallpapers_Page_Adapter
 * and kept in step with the TabLayout, and handles a picked image as a custom wallpaper. onCreate
 * registers a StartActivityForResult launcher and reads the set_wallpaper extra. Then findViews
 * sets up the toolbar and tab indicator, and setupFragments wires the pager and tabs together. An
 * accepted image goes through showSuccessDialog, which saves its path and opens a non-cancelable
 * dialog whose handler opens the rate-us dialog on message 1. The EventBus registration and the
 * Android 13 back callback are made in onStart and undone in onStop.
 */
package com.bramerel.vault.calculator.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.SuccedDialog;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;
import com.bramerel.vault.calculator.wallpapers.adapters.Wallpapers_Page_Adapter;

import org.greenrobot.eventbus.EventBus;

public class Wallpapers_Fragments_Activity extends Base_Activity {
    public String TAG = Wallpapers_Fragments_Activity.class.getCanonicalName();
    /**
     * Expects an Intent; the result callback in onCreate processes only RESULT_OK results that
     * carry data.
     */
    public ActivityResultLauncher<Intent> launcher;
    public String selectedImagePath = "";
    public Wallpapers_Page_Adapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public Title_Toolbar toolbar;
    public boolean set_wallpaper = false;
    /**
     * Created once and reused, so the instance unregistered in onStop is the same one registered
     * in onStart.
     */
    private OnBackInvokedCallback backInvokedCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpapers_fragments);

        // Must be registered in onCreate, before the activity reaches STARTED, or
        // registerForActivityResult throws.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // A cancelled pick, or a result with no Intent, is dropped without any message.
                if (result.getData() != null) {
                    Uri selectedImageUri = result.getData().getData();
                    try {
                        selectedImagePath = BaseUtils.getInstance().getPathFromUri(Wallpapers_Fragments_Activity.this, selectedImageUri);
                        if (selectedImagePath != null) {
                            // Oversized images get a toast and nothing is saved; the resolved path
                            // is logged in both cases.
                            if (BaseUtils.getInstance().maxSizeImage(selectedImagePath)) {
                                showSuccessDialog();
                            } else {
                                Toast.makeText(Wallpapers_Fragments_Activity.this, R.string.large_image_size, Toast.LENGTH_LONG).show();
                            }
                            Log.d("selectedImagePath: ", selectedImagePath);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Wallpapers_Fragments_Activity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });


        if (getIntent().getExtras() != null) {
            set_wallpaper = getIntent().getBooleanExtra("set_wallpaper", false);
        }

        if (set_wallpaper) {
            BaseUtils.getInstance().show_Rate_Us_Dialog(false, this, false);
        }

        // findViews has to run first, because setupFragments uses tabLayout, which findViews looks
        // up.
        findViews();
        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The tab indicator takes the saved theme color.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());


        setHeaderInfo();
    }

    public void setupFragments() {
        // Create the adapter that returns a fragment for each tab.
        mSectionsPagerAdapter = new Wallpapers_Page_Adapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // These two listeners keep the pager and the tabs in step in both directions: swiping
        // moves the tab indicator, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffset_Pixels) {

                try {
                    // Runs on every scroll callback, so each swipe restores the back icon and
                    // hides any text error shown by BaseUtils; failures are only logged.
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    BaseUtils.getInstance().hideTextError();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // With back=true in the intent, the second tab (index 1) opens first; if that tab is
        // missing, the exception is swallowed.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }
        // getTabAt returns null for a missing index, and the resulting exception is ignored,
        // leaving any later label unset.
        try {
            tabLayout.getTabAt(0).setText(R.string.wallpaper);
            tabLayout.getTabAt(1).setText(R.string.images);
        } catch (Exception e) {
        }
    }

    private void setHeaderInfo() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle(getString(R.string.wallpaper));
            setup_Toolbar_Btn(R.drawable.ic_back);

        } catch (Exception e) {
            // Errors here, such as a null support action bar, are logged under the literal tag
            // "TAG" rather than the class-name field.
            Log.d("TAG", e.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // The isRegistered check avoids a second register, which EventBus rejects for a subscriber
        // that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (BuildCompat.isAtLeastT()) {
            if (backInvokedCallback == null) {
                backInvokedCallback = () -> {
                    goHome();
                };
            }
            // Registered on every onStart and removed in onStop, so at most one registration is
            // active while the activity is started.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (BuildCompat.isAtLeastT() && backInvokedCallback != null) {
            // Unregistering here stops the callback from firing while the activity is stopped and
            // prevents registrations from stacking on the next onStart.
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, so a repeat unregister after onStop is skipped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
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
        // The hardware back key goes to setBackRecoverData and is consumed, while the toolbar home
        // item and the Android 13 back callback go to goHome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSuccessDialog() {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("set_wallpaper", "set_wallpaper");
        Firebase_Event_Constants.getInstance().log_Firebase_Event("wallpapers_item_phone", "wallpapers_item_phone");
        SharedPref.putString("wallpaper_path", selectedImagePath);
        SharedPref.putInt("wallpapers", 0);

        // The handler below is passed to the dialog, and message 1 from the dialog opens the
        // rate-us dialog.
        DialogFragment dialogFragment = SuccedDialog.newInstance(R.layout.dialog_succeed, getString(R.string.set_successful), handler, this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
    }

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are ignored; returning false lets the Handler's own
            // handleMessage run too.
            switch (msg.what) {
                case 1:
                    BaseUtils.getInstance().show_Rate_Us_Dialog(false, Wallpapers_Fragments_Activity.this, false);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Opens HomeLauncherActivity, plays the swipe-back transition and finishes this activity, so
     * going home never returns to the caller.
     */
    public void goHome() {
        startActivity(new Intent(this, HomeLauncherActivity.class));
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goHome();
        }
        return super.onOptionsItemSelected(item);
    }

}
