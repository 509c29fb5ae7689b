/*
 * Lets the user pick audio files from one device folder and hide them into a chosen vault folder.
 * The source path, the target folder model and the title come from Intent extras. Loading starts
 * when the options menu is built: initAdapter creates a fresh adapter and starts
 * Get_Audios_From_Folder_AsyncTask on folderPath, and the task reports back through onFilesLoaded,
 * which fills the list and sets the menu item visibility. The hide button gathers the selected
 * entries and passes them to MovingFiles. EventBus events are received only between onStart and
 * onStop, and they switch the target folder or leave the screen once hiding finishes.
 */
package com.bramerel.vault.calculator.audios.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Add_Files_Recycler_Adapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.getfiles.Get_Audios_From_Folder_AsyncTask;
import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.CustomOnClickListener;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Add_Audio_From_Folder_Activity extends Base_Activity implements Files_Loaded_Listener {

    /**
     * Target folder for hidden files. It starts from the "folder_model" extra and is replaced by a
     * CreateFolder event, and both hide_Audios and allFilesHidedEvent read it.
     */
    public Folder_Model hide_folder_model;
    public String TAG = Add_Audio_From_Folder_Activity.class.getCanonicalName();
    public String folder_name;
    public TextView selectedfolderName;
    public RecyclerView recyclerview;
    public Add_Files_Recycler_Adapter add_files_recycler_adapter;
    public String folderPath;
    /**
     * Flipped by the date-sort menu item. When true, onFilesLoaded reverses the freshly loaded
     * list, so two taps bring back the loader's own order.
     */
    public boolean sortByDateDec = false;
    /**
     * onStart runs every time the activity becomes visible, so this flag limits back-callback
     * registration to one per activity instance.
     */
    private boolean backCallbackRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        context = this;
        // The extras are read before findViews because findViews hands hide_folder_model to the
        // folder-panel click listener.
        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");
        findViews();
        setHeaderInfo(toolbar, folder_name, getString(R.string.add_audio), true);

    }

    private void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);


        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);

        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        // These menu items are stored before initAdapter runs because onFilesLoaded changes their
        // visibility when the loader returns.
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading starts here rather than in onCreate, so the menu item fields are set before the
        // loader callback uses them.
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
                break;
            case R.id.item_grid:
                // Layout code 1 means grid and 2 means list. initAdapter reads it back, builds a
                // new adapter and reloads the folder, so any current selection is dropped.
                SharedPref.set_Audio_Layout(1);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SharedPref.set_Audio_Layout(2);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_select:
                // Passes the adapter's whole model list, so select-all covers every file loaded
                // from the folder.
                selectAllButtonClicked((ArrayList) add_files_recycler_adapter.all_files_models);
                break;
            case R.id.item_sort_by_date:
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    public void hideClick(View view) {
        hide_Audios();
    }

    /**
     * Does nothing until initAdapter has created an adapter. Otherwise it collects the selected
     * paths from the adapter's models and passes them, the target folder and the "select at least
     * one file" message to MovingFiles.
     */
    public void hide_Audios() {
        if (add_files_recycler_adapter != null) {
            // The analytics event is logged before the selection is checked, so it is sent even
            // when nothing is selected.
            Firebase_Event_Constants.getInstance().log_Firebase_Event("hide_audio", "hide_audio");
            List<String> selectedFilesToHide = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList) add_files_recycler_adapter.all_files_models);
            MovingFiles.getInstance().hideFile(selectedFilesToHide, hide_folder_model, this, this.getString(R.string.please_select_at_least_one_file));

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so events reach this activity only while it is
        // started. The adapter's own bus subscription is stopped as well.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (add_files_recycler_adapter != null) {
            add_files_recycler_adapter.stopRecyclerEventBus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The folder panel starts hidden on every start. INVISIBLE keeps its layout space, and
        // dispatchTouchEvent checks for VISIBLE.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }

        // On Android 13 and later a platform back callback is registered once. It plays the swipe
        // transition and then runs the normal back dispatch.
        if (BuildCompat.isAtLeastT() && !backCallbackRegistered) {
            backCallbackRegistered = true;
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
                BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
                getOnBackPressedDispatcher().onBackPressed();
            });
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
    public void allFilesHidedEvent(Events.AllFilesHided verticalDragDirection) {
        Cursor cursor = null;
        try {


            cursor = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
            Folder_Model folder_model = new Folder_Model(cursor);


            Intent intent = new Intent(this, Images_Videos_Audios_Files_From_Folder_Activity.class);
            intent.putExtra("folder_model", folder_model);
            intent.putExtra("hidded", true);
            startActivity(intent);
            BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
            finish();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder createFolder) {
        // A newly created folder becomes the hide target. Its name is shown in the label and the
        // folder panel is slid away.
        hide_folder_model = createFolder.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimUtils.getInstance().slideDown(fragment_folder_constr);

    }

    @Override
    public void onFilesLoaded(ArrayList<All_Files_Model> audio_modelArrayList) {
        if (hide_folder_model != null) {
            selectedfolderName.setText(hide_folder_model.folder_name);
        }

        if (audio_modelArrayList != null && audio_modelArrayList.size() > 0) {
            // Only the menu item for the other layout is shown: in grid mode (1) the list option
            // is visible and the grid option is hidden.
            if (SharedPref.get_Audio_Layout() == 1) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }
            if (sortByDateDec) {
                // Reverses the loader's list in place before it is handed to the adapter.
                Collections.reverse(audio_modelArrayList);
            }
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_recycler_adapter.addItems(audio_modelArrayList);
            showRecycleView(recyclerview);

        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelectAll(false);
            enableSelectedFolderConstr(false);

        }

    }

    /**
     * Shows the progress dialog, builds a new adapter, which discards the previous adapter and its
     * selection, and picks a layout manager from the saved audio layout code. It then loads
     * folderPath in the background, and the result arrives in onFilesLoaded.
     */
    public void initAdapter() {

        BaseUtils.getInstance().showProgressDialog(this);
        add_files_recycler_adapter = new Add_Files_Recycler_Adapter(this);
        if (SharedPref.get_Audio_Layout() == 1) {
            // Grid mode uses three columns. Any code other than 1 falls back to a vertical list.
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerview.setAdapter(add_files_recycler_adapter);
        Get_Audios_From_Folder_AsyncTask get_files_from_folder_asyncTask = new Get_Audios_From_Folder_AsyncTask();
        // The listener is set before execute so the task has a receiver when it finishes.
        get_files_from_folder_asyncTask.files_loaded_listener = this;
        get_files_from_folder_asyncTask.execute(folderPath);

    }


    // A touch outside the visible folder panel closes it and consumes the event
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            // getGlobalVisibleRect and getRawX/getRawY are both in screen coordinates, so the tap
            // can be compared with the panel bounds directly.
            fragment_folder_constr.getGlobalVisibleRect(outRect);

            // For example, a tap at (10, 10) while the panel covers the lower half of the screen
            // slides the panel down. Returning true keeps that tap from reaching the views
            // underneath.
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

}
