/*
 * Lets the user pick videos from one device folder and move them into a vault folder. The folder
 * path, the target Folder_Model and the display name arrive as intent extras in onCreate. Building
 * the options menu calls initAdapter, which creates a fresh Add_Files_Recycler_Adapter, picks a
 * grid or list layout from the stored video layout value, and starts
 * Get_Videos_From_Folder_AsyncTask; the task's result comes back through onFilesLoaded. Hiding
 * passes the selected entries to MovingFiles. EventBus events, received only between onStart and
 * onStop, either change the target folder or, once all files are hidden, open that folder's screen
 * and finish.
 */
package com.bramerel.vault.calculator.video.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Add_Files_Recycler_Adapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.getfiles.Get_Videos_From_Folder_AsyncTask;
import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.CustomConstraitLayout;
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

public class Add_Video_From_Folder_Activity extends Base_Activity implements Files_Loaded_Listener {
    
    public RecyclerView recyclerview;
    /**
     * Target folder for hidden files: read from the intent, replaced by the CreateFolder event,
     * and read by hide_Videos and the folder label.
     */
    public Folder_Model hide_folder_model;
    public Add_Files_Recycler_Adapter add_files_recycler_adapter;
    public TextView selectedfolderName;
    public String folderPath;
    public String folder_name;
    /**
     * Flipped by the sort menu item. When it is true, onFilesLoaded reverses the freshly loaded
     * list. It is not persisted, so a new instance starts unsorted.
     */
    public boolean sortByDateDec = false;
    public String TAG = Add_Video_From_Folder_Activity.class.getCanonicalName();
    /**
     * Kept so that onStop can unregister the same callback that onStart registered.
     */
    private OnBackInvokedCallback backCallback;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_add_image_video_audio);
        
        // The extras must be read before findViews, because findViews hands hide_folder_model to
        // the CustomOnClickListener. In the other order the listener would get null.
        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");
        findViews();
        
        // The toolbar field is only assigned inside findViews, so this call has to come after it.
        setHeaderInfo(toolbar, folder_name, getString(R.string.add_video), true);
    }
    
    private void findViews() {
        btn_Hide = (CustomConstraitLayout) findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        selectedfolderName = (TextView) findViewById(R.id.folder_name);
        fragment_folder_constr = (ConstraintLayout) findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = (CustomConstraitLayout) findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading starts here rather than in onCreate. The menu item fields that onFilesLoaded
        // toggles are therefore already set when the task reports back.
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
                // A value of 1 means a 3-column grid, and any other value gives a list in
                // initAdapter. Each switch rebuilds the adapter and reloads the folder from
                // scratch.
                SharedPref.set_Video_Layout(1);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SharedPref.set_Video_Layout(2);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_select:
                // Selection works on the current adapter's full item list, passed as a raw
                // ArrayList.
                selectAllButtonClicked((ArrayList) add_files_recycler_adapter.all_files_models);
                
                break;
            
            case R.id.item_sort_by_date:
                // Each tap reloads the folder, and the new list is reversed when the flag is true.
                // A second tap therefore restores the order the task returns.
                sortByDateDec = !sortByDateDec;
                initAdapter();
                
                menuItemSortClicked();
                break;
            
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
        
        
    }
    
    
    public void hideClick(View view) {
        hide_Videos();
    }
    
    
    public void hide_Videos() {
        // Nothing happens until initAdapter has created an adapter, that is, before the options
        // menu exists.
        if (add_files_recycler_adapter != null) {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("hide_video", "hide_video");
            // Every item of the current adapter is handed over, and MovingFiles picks out the
            // selected ones. The string resource for an empty selection is passed along with the
            // target folder.
            List<String> selectedfiles = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList) add_files_recycler_adapter.all_files_models);
            MovingFiles.getInstance().hideFile(selectedfiles, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // This is paired with the registration in onStart. Events posted while the activity is
        // stopped are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (BuildCompat.isAtLeastT() && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            // Nulling the field lets the next onStart register one fresh callback instead of
            // stacking them.
            backCallback = null;
        }
        if (add_files_recycler_adapter != null) {
            // Also detaches the adapter's own EventBus subscription while the screen is stopped.
            add_files_recycler_adapter.stopRecyclerEventBus();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // On API 33 and higher a callback is registered on every start and removed in onStop.
        // Unlike the home button, it applies the transition before forwarding the back press.
        if (BuildCompat.isAtLeastT()) {
            backCallback = () -> {
                BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
                getOnBackPressedDispatcher().onBackPressed();
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (fragment_folder_constr != null) {
            // The folder picker panel starts hidden on every start and is revealed elsewhere.
            fragment_folder_constr.setVisibility(View.INVISIBLE);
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
    public void allFilesHidedEvent(Events.AllFilesHided allFilesHided) {
        try {
            // The target folder is re-read from the database by type and name, so the next screen
            // gets the current row. The local variable shadows the field, which keeps the older
            // model.
            Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
            Folder_Model hide_folder_model;
            try {
                hide_folder_model = new Folder_Model(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Intent i = new Intent(this, Images_Videos_Audios_Files_From_Folder_Activity.class);
            i.putExtra("folder_model", hide_folder_model);
            i.putExtra("hidded", true);
            startActivity(i);
            BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
            // Finishing means Back from the folder screen does not return to this picker.
            finish();
        }catch (Exception e){
            Log.d(TAG,e.toString());
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder createFolder) {
        // The field is replaced even with null; the null check only guards the label update.
        hide_folder_model = createFolder.getFolder();
        if (hide_folder_model != null) {
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
        // Picking or creating a folder closes the picker panel.
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
        
    }
    
    @Override
    public void onFilesLoaded(ArrayList<All_Files_Model> all_videos_models) {
        
        if (hide_folder_model != null) {
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
        // A null or empty result shows the empty view, hides the select item and disables the
        // folder selector. No adapter items are added in that case.
        if (all_videos_models == null || all_videos_models.size() <= 0) {
            showNoFiles(recyclerview, this);
            showMenuItemSelect(false);
            enableSelectedFolderConstr(false);
        } else {
            
            // Only the option for the other layout is shown: in grid mode (1) the list item is
            // visible, otherwise the grid item is.
            if (SharedPref.get_Video_Layout() == 1) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }
            if (sortByDateDec) {
                // Reverses the task's list in place. With items A, B, C loaded and the flag on,
                // the adapter receives C, B, A.
                Collections.reverse(all_videos_models);
            }
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            // The adapter field is read when the callback arrives, not when the task started.
            add_files_recycler_adapter.addItems(all_videos_models);
            showRecycleView(recyclerview);
        }
        
    }
    
    public void initAdapter() {
        
        BaseUtils.getInstance().showProgressDialog(this);
        add_files_recycler_adapter = new Add_Files_Recycler_Adapter(this);
        // animateRemove reports the removal as finished at once and returns false, so removed rows
        // disappear without a fade.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        if (SharedPref.get_Video_Layout() == 1) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
            recyclerview.setLayoutManager(mLayoutManager);
        } else {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerview.setLayoutManager(mLayoutManager);
        }
        recyclerview.setAdapter(add_files_recycler_adapter);
        // An AsyncTask instance can be executed only once, so every reload creates a new task and
        // points its listener back at this activity.
        Get_Videos_From_Folder_AsyncTask get_all_videos_asynctask = new Get_Videos_From_Folder_AsyncTask();
        get_all_videos_asynctask.files_loaded_listener = this;
        get_all_videos_asynctask.execute(folderPath);
        
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        // While the folder panel is visible, a touch outside its on-screen bounds slides the panel
        // down. Returning true consumes that touch, so it never reaches the views underneath.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
