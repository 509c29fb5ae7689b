/*
 * Shows vault images full screen in a swipeable pager, backed by a database cursor chosen from the
 * intent's "activity" and "folder_id" extras. setupAdapter opens the cursor, hands it to a new
 * Full_Screen_Image_Adapter and jumps to the intent's "position". The title, share and delete
 * paths then reread that same cursor at the pager's current item. A delete goes through the
 * adapter, which posts a DeleteSelectedFiles event; while started, this activity receives it and
 * rebuilds the cursor and adapter. Back presses from the key, the toolbar's home button and the
 * Android 13 back callback all end in goBack.
 */
package com.bramerel.vault.calculator.bigimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.content.FileProvider;
import androidx.core.os.BuildCompat;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.bigimage.adapter.Full_Screen_Image_Adapter;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.FullImage_View_Pager;
import com.bramerel.vault.calculator.utils.RemoteConfig;

import java.io.File;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Full_Screen_Image_Activity extends Base_Activity {
    public static final String TAG = Full_Screen_Image_Activity.class.getName();

    public RelativeLayout mainLinear;

    /**
     * Start page taken from the intent and reread on every setupAdapter call, so a reload returns
     * to it rather than to the page being viewed.
     */
    public int position;
    public FullImage_View_Pager viewPager;
    public Full_Screen_Image_Adapter full_screen_image_adapter;
    /**
     * Owned by the activity: replaced in setupAdapter and closed there and in onDestroy, while the
     * adapter holds the same instance.
     */
    public Cursor cursor;
    public boolean isFileDeleted;
    /**
     * Bounds for the random draw in PageListener; high is the loaded row count and stays 0 until
     * rows load.
     */
    public int low = 1;
    public int high;


    /**
     * Source selector from the "activity" extra: "all", "deleted", or anything else (including
     * null) for the single folder in folderId.
     */
    public String act = "";
    public String folderId = "";
    private OnBackInvokedCallback backInvokedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        findViews();
        // Without extras no adapter is set, so the pager stays empty; the page listener is still
        // attached below.
        if (getIntent().getExtras() != null) {
            act = getIntent().getStringExtra("activity");
            folderId = getIntent().getStringExtra("folder_id");
            setupAdapter();
        }
        // page change listener
        viewPager.addOnPageChangeListener(new PageListener());
    }

    /**
     * Closes any previous cursor first so a reload after a delete does not leave the old one open,
     * then queries type 1 rows for the chosen source.
     */
    public void setupAdapter() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        try {
            if (act != null && act.equals("all")) {
                cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
            } else if (act != null && act.equals("deleted")) {
                cursor = FilesSelection.getInstance().getDeletedFilesByType(1);
            } else {
                cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folderId, 1);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


        position = getIntent().getIntExtra("position", 0);
        full_screen_image_adapter = new Full_Screen_Image_Adapter(this);
        viewPager.setAdapter(full_screen_image_adapter);

        // Only a non-empty result sets high, fills the adapter and sets the title; with zero rows
        // the fresh adapter shows nothing.
        if (cursor != null && cursor.getCount() > 0) {
            high = cursor.getCount();
            full_screen_image_adapter.add_Items(cursor);
            // Called after add_Items, since the pager can only move to a page the adapter already
            // counts.
            viewPager.setCurrentItem(position);
            setHeaderInfo();
        }
    }

    public void findViews() {
        mainLinear = findViewById(R.id.main_linear);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
    }

    //Set information about the photo like photo name
    private void setHeaderInfo() {
        // Binds the toolbar as the action bar and titles it with the current page's display name,
        // then hides it so the image opens without chrome; a null action bar or a bad cursor
        // position is caught and logged.
        try {
            setSupportActionBar(toolbar);
            if (cursor != null) {
                cursor.moveToPosition(viewPager.getCurrentItem());
                AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                getSupportActionBar().setTitle(model.display_name);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void showHideUI() {
        // Called from image taps through the adapter: slides the toolbar up by its own height and
        // hides the bar, or slides it back to 0 and shows it.
        if (getSupportActionBar().isShowing()) {
            /*
             * move the toolbar out
             */
            toolbar.animate()
                    .translationY(-toolbar.getHeight())
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
            getSupportActionBar().hide();
        } else {
            /*
             * move the toolbar back in
             */
            toolbar.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .start();
            getSupportActionBar().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.full_screen_image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
        } else if (item.getItemId() == R.id.itm_share) {
            // The row is read at the page current when the item is tapped, and the file at
            // path/encrypted_name is shared through a FileProvider whose authority is the package
            // name plus ".provider".
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(viewPager.getCurrentItem());
                AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String path = model.path + File.separator + model.encrypted_name;
                Uri share = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                intent.putExtra(Intent.EXTRA_STREAM, share);
                intent.setType("image/*");
                // Lets the receiving app read the content URI, which it could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With no app able to handle ACTION_SEND, startActivity throws, and the catch
                // turns that into a toast.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No Application found to perform this action.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (item.getItemId() == R.id.item_delete) {
            if (cursor != null && cursor.getCount() > 0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(Full_Screen_Image_Activity.this, R.style.MyDialogTheme).create();
                alertDialog.setTitle(getString(R.string.warning));
                alertDialog.setMessage(getString(R.string.delete_selected_files));
                // Not cancelable, so only Yes or No closes it.
                alertDialog.setCancelable(false);

                alertDialog.setButton(alertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // The cursor is positioned at click time, so the row removed belongs to
                        // the page shown when Yes is pressed.
                        cursor.moveToPosition(viewPager.getCurrentItem());
                        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                        full_screen_image_adapter.remove_Item(model.encrypted_name);
                        isFileDeleted = true;
                    }
                });
                alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                // Skipped while the activity is finishing, since a dialog cannot be shown on a
                // window that is going away.
                if (!isFinishing()) {
                    alertDialog.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled here without calling super, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // A remote-config flag picks the exit: when set, openLoaderBeforeActivity(null) runs and
        // the activity finishes itself; otherwise the regular back dispatcher handles it.
        boolean showLoader = RemoteConfig.showLoaderBeforeHideFullImage();
        if (showLoader) {
            openLoaderBeforeActivity(null);
            finish();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, hence the check;
        // registration spans onStart to onStop, so delete events are handled only while the
        // activity is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // On Android 13 and later, back can arrive through OnBackInvokedDispatcher, so goBack is
        // registered there too and removed again in onStop.
        if (BuildCompat.isAtLeastT()) {
            backInvokedCallback = () -> {
                goBack();
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (BuildCompat.isAtLeastT() && backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            backInvokedCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before super.onDestroy and the field cleared.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
    }

    /**
     * Posted by the adapter's remove_Item; rebuilds the cursor and adapter so the removed or
     * hidden image leaves the pager, which then returns to the intent's start page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        setupAdapter();
    }

    // Listener class to get selected page of photo
    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the title in step with the page after swipes; skipped when no rows are loaded.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(position);
                AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                getSupportActionBar().setTitle(model.display_name);
                if (high != 0) {
                    Random r = new Random();
                    // Draw in [low, high): with high = 5 and low = 1, nextInt(4) gives 0..3,
                    // logged as 1..4.
                    int i = r.nextInt(high - low) + low;
                    Log.e("random number", i + "");
                }
            }
        }
    }
}
