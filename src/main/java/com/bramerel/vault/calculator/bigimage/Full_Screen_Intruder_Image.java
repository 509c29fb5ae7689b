/*
 * Shows a list of photos from the launching intent in a full-screen swipeable pager, opening at a
 * requested index. onCreate reads the list and index, and setupAdapter hands the list to the
 * adapter and moves the pager to that index. The toolbar title follows the photo on screen, both
 * at setup and on every page change. Deleting asks for confirmation, removes the current photo
 * through the adapter, then checks models to decide whether to close.
 */
package com.bramerel.vault.calculator.bigimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.bigimage.adapter.Full_Screen_Intruder_Adapter;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.utils.FullImage_View_Pager;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the intruder photos handed in as a list (extra "object"), starting at
 * the "position" extra. Deleting removes the photo file itself.
 */
public class Full_Screen_Intruder_Image extends Base_Activity {
    public static final String TAG = Full_Screen_Intruder_Image.class.getName();

    public RelativeLayout mainLinear;
    public int position;
    public FullImage_View_Pager viewPager;
    public Full_Screen_Intruder_Adapter full_screen_intruder_adapter;
    /**
     * Starts as an empty list so the isEmpty checks below hold when the intent carries no list.
     */
    public ArrayList<All_Files_Model> models = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        findViews();
        if (getIntent().getExtras() != null) {
            // Unchecked cast of the serializable extra; a missing extra leaves the empty default
            // in place.
            ArrayList<All_Files_Model> list = (ArrayList<All_Files_Model>) getIntent().getSerializableExtra("object");
            if (list != null) {
                models = list;
            }
            position = getIntent().getIntExtra("position", 0);
            // The adapter is only attached when extras exist; without them the pager stays empty.
            setupAdapter();
        }
        // Registered after setupAdapter, which already set the first title, so this only handles
        // later page changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleOfPage();
            }
        });
    }

    public void findViews() {
        mainLinear = findViewById(R.id.main_linear);
        // toolbar is assigned here but not declared in this class, so it comes from Base_Activity.
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
    }

    public void setupAdapter() {
        full_screen_intruder_adapter = new Full_Screen_Intruder_Adapter(this);
        viewPager.setAdapter(full_screen_intruder_adapter);
        full_screen_intruder_adapter.add_Items(models);
        // Only moves the pager when there is a page to move to.
        if (!models.isEmpty()) {
            viewPager.setCurrentItem(position);
        }
        // Any exception in the action bar setup, such as getSupportActionBar returning null, is
        // logged and the pager still works.
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitleOfPage();
            // The activity opens with the toolbar hidden; showHideUI brings it back.
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The title is the file name of the photo on screen.
     */
    public void setTitleOfPage() {
        if (getSupportActionBar() != null && !models.isEmpty()) {
            getSupportActionBar().setTitle(new File(models.get(viewPager.getCurrentItem()).file_Path).getName());
        }
    }

    /**
     * Toggles the toolbar, sliding it off by its own height or back to zero.
     */
    public void showHideUI() {
        if (getSupportActionBar().isShowing()) {
            // Slides the toolbar up by its own height with an accelerating curve; a 56 px toolbar
            // ends at translationY -56.
            toolbar.animate()
                    .translationY(-toolbar.getHeight())
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
            getSupportActionBar().hide();
        } else {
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
        // An intruder photo is only viewed or deleted.
        MenuItem share = menu.findItem(R.id.itm_share);
        if (share != null) {
            share.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the system back action.
            getOnBackPressedDispatcher().onBackPressed();
        } else if (item.getItemId() == R.id.item_delete && !models.isEmpty()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
            alertDialog.setTitle(getString(R.string.warning));
            alertDialog.setMessage(getString(R.string.delete_selected_files));
            // Not cancelable, so the dialog closes only through Yes or No.
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    // The current pager index is read at click time, so the photo removed is the
                    // one on screen when Yes is tapped.
                    full_screen_intruder_adapter.remove_Item(models.get(viewPager.getCurrentItem()));
                    // The last photo gone, there is nothing left to show.
                    if (models.isEmpty()) {
                        finish();
                    } else {
                        setTitleOfPage();
                    }
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            // Showing a dialog on an activity that is finishing can fail, so the dialog is skipped
            // then.
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
