/*
 * Lists captured intruder images in a sticky-header recycler view and lets the user open, select
 * and delete them. onCreateOptionsMenu binds the menu items and then calls setupAdapter, which
 * rebuilds the adapter and starts a background load. Results come back through onFilesLoaded on
 * the UI thread. The grid or list choice lives in SharedPref and the date-sort flag in
 * sortByDateDec, and changing either rebuilds the adapter. EventBus events, received only between
 * onStart and onStop, trigger reloads, deletion and edit mode.
 */
package com.bramerel.vault.calculator.intruder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Intruder_Image;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.getfiles.Get_Hidden_Unautorised_Images;
import com.bramerel.vault.calculator.image.adapter.Images_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnAuthorised_Activity extends Base_Activity implements Files_Loaded_Listener {

    public String TAG              = UnAuthorised_Activity.class.getCanonicalName();
    public Title_Toolbar toolbar;
    public RecyclerView recyclerView;
    public Images_StickyHeader_Recycler_Adapter images_recycler_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_authorised);

        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);

    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);

        recyclerView                    = findViewById(R.id.recyclerview);

        findIntruderFilesViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * This is the sort flag passed to the image loader. The date-sort menu item toggles it, and
     * each toggle rebuilds the adapter and reloads.
     */
    public boolean sortByDateDec = false;

    @Override
    public void onFilesLoaded(final ArrayList<All_Files_Model> allImageModels) {
        UnAuthorised_Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (allImageModels != null && allImageModels.size() > 0) {
                    checkLayout(SharedPref.get_Image_Layout(), null, 1);
                    images_recycler_adapter.addItems(allImageModels);
                    showRecycleView(recyclerView);
                } else {
                    showNoFiles(recyclerView, UnAuthorised_Activity.this);
                }
            }
        });

    }


    /**
     * Each call makes a new adapter and a new loader, so calls from menu creation, layout or sort
     * changes, events or leaving edit mode can overlap. The captured loadAdapter lets a load that
     * ends after a newer adapter was set drop its result instead of filling the newer list.
     */
    public void setupAdapter() {
        setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                //adapter is recreated and the files are loaded again.
                images_recycler_adapter = new Images_StickyHeader_Recycler_Adapter(UnAuthorised_Activity.this, SharedPref.get_Image_Layout());

                // removals finish immediately without animation
                recyclerView.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // dispatchRemoveFinished lets the recycler release the holder at once.
                        // Returning false reports that no pending animation was queued.
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setAdapter(images_recycler_adapter);

                Get_Hidden_Unautorised_Images images = new Get_Hidden_Unautorised_Images();
                final Images_StickyHeader_Recycler_Adapter loadAdapter = images_recycler_adapter;
                images.images_loaded_listener = new Files_Loaded_Listener() {
                    @Override
                    public void onFilesLoaded(final ArrayList<All_Files_Model> allImageModels) {
                        UnAuthorised_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the load started for the current adapter fills the list.
                                if (loadAdapter == images_recycler_adapter) {
                                    UnAuthorised_Activity.this.onFilesLoaded(allImageModels);
                                }
                            }
                        });
                    }
                };
                // The task runs on the shared thread pool rather than AsyncTask's serial default
                // executor, so it does not wait behind other tasks. It gets the sort flag as its
                // argument.
                images.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sortByDateDec);

            }
        }, this );
    }


    /**
     * Logs an open event, then passes the whole list and the tapped index so the viewer can start
     * at that image.
     */
    public void start_Full_ImageActivity(ArrayList<All_Files_Model> allFiles_models, int position) {
        Firebase_Event_Constants.getInstance().log_OpenedFiles_Count_Event();
        startActivity(new Intent(UnAuthorised_Activity.this, Full_Screen_Intruder_Image.class).putExtra("object", allFiles_models)
                .putExtra("position", position));
    }

    /**
     * images_recycler_adapter is first assigned through this setupAdapter call. Handlers that read
     * it therefore rely on the menu having been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect      = menu.findItem(R.id.item_select);
        menuItemEdit        = menu.findItem(R.id.item_edit);
        menuItemGridSort    = menu.findItem(R.id.item_grid);
        menuItemListSort    = menu.findItem(R.id.item_list);
        menuItemDateSort    = menu.findItem(R.id.item_sort_by_date);
        setupAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                selectAllButtonClicked((ArrayList) images_recycler_adapter.allFiles_modelArrayList);
                break;
            case R.id.item_edit:
                editButtonClicked();
                break;

            case R.id.item_grid:
                // The value 1 stores grid layout and 2 stores list layout, and the adapter is
                // rebuilt to apply it.
                SharedPref.set_Image_Layout(1);
                setupAdapter();
                break;

            case R.id.item_list:
                SharedPref.set_Image_Layout(2);
                setupAdapter();
                break;

            case R.id.item_sort_by_date:
                sortByDateDec = !sortByDateDec;
                setupAdapter();
                break;

            case android.R.id.home:
                // In edit mode the home button leaves edit mode and clears selections. Otherwise
                // it falls to setBackRecoverData.
                if (images_recycler_adapter.isEditable) {
                    onBackPressed((ArrayList) images_recycler_adapter.allFiles_modelArrayList);
                } else {
                    setBackRecoverData(UnAuthorised_Activity.this);
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        setupAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        // Deletes only the entries MovingFiles reports as selected. It then leaves edit mode,
        // which also reloads the smaller set.
        MovingFiles.getInstance().deleteSelectedFiles(MovingFiles.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList) images_recycler_adapter.allFiles_modelArrayList));
        onBackPressed((ArrayList) images_recycler_adapter.allFiles_modelArrayList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        editButtonClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because onStart runs again after every onStop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
                setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * This overload of Activity.onBackPressed takes the file list. It restores the normal toolbar
     * and menu, clears every selection, turns editing off and reloads the adapter.
     */
    public void onBackPressed(ArrayList<Object> allFiles_models) {
        showBottomSheetIntruder(false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showMenuItemSort(true);
        MovingFiles.getInstance().unSelectAllItem(allFiles_models);
        setup_Toolbar_Btn(R.drawable.ic_back);
        if (images_recycler_adapter != null) {
            images_recycler_adapter.setEditable(false);
        }
        setupAdapter();
    }

    /**
     * Hides the edit, grid, list and sort items and shows select and the intruder bottom sheet. It
     * makes items selectable without reloading, unlike onBackPressed(ArrayList).
     */
    public void editButtonClicked() {
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showBottomSheetIntruder(true);
        setup_Toolbar_Btn(R.drawable.ic_delete_search);
        if (images_recycler_adapter != null) {
            images_recycler_adapter.setEditable(true);
        }
    }
}
