/*
 * Lists folders from FoldersSelection in a RecyclerView and keeps that list current as EventBus
 * events and menu choices arrive. The adapter is first built when the options menu is created.
 * Later, events either rebuild it through setupAdapter or give the existing adapter a fresh cursor
 * through addFoldersCursor. Registration on the default EventBus follows the page's visible hint:
 * it registers while visible and unregisters when hidden or paused. Hiding or pausing also clears
 * every folder selection for type 3. Each host call casts getActivity() to Base_Activity, so the
 * fragment must be attached to one.
 */
package com.bramerel.vault.calculator.audios.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.folders.Hiden_Cursor_Folders_Adapter;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioFoldersListFragment extends Base_Fragment{

    public String TAG = AudioFoldersListFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    /**
     * Stays null until setupAdapter meets a non-empty cursor, so handlers check it and either
     * build it or do nothing.
     */
    public Hiden_Cursor_Folders_Adapter foldersAdapter;
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    public boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(viewRoot);
        // Without this, onCreateOptionsMenu would not run, and that is where the adapter is first
        // built.
        setHasOptionsMenu(true);
        return viewRoot;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Queries the folders, closes the cursor and shows the empty state when there are none, and
     * otherwise builds a new adapter with the saved layout. Any exception shows the empty state
     * and is logged instead of reaching the caller.
     */
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
            // No adapter takes this cursor, so it is closed here.
            if(cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity)getActivity()).showNoFiles(recyclerview, getActivity());
            }else {
                ((Base_Activity)getActivity()).showCreateFolderButton(true);
                // The saved folder layout is 1 for grid and 2 for list, as the grid and list menu
                // items store them.
                checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
                // The old cursor is taken before the adapter is replaced and closed only after the
                // RecyclerView holds the new adapter, so an attached adapter never reads a closed
                // cursor.
                Cursor oldCursor = foldersAdapter != null ? foldersAdapter.cursor : null;
                foldersAdapter = new Hiden_Cursor_Folders_Adapter(getActivity(), cursor, null, null, AudioFoldersListFragment.this, null);
                recyclerview.setAdapter(foldersAdapter);
                if (oldCursor != null) {oldCursor.close();}
                ((Base_Activity)getActivity()).showRecycleView(recyclerview);
            }
        }catch (Exception e){
            ((Base_Activity)getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG,e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        try {
            // Each register is guarded by isRegistered, since EventBus throws when an already
            // registered subscriber registers again.
            if (isVisibleToUser) {
                if(!EventBus.getDefault().isRegistered(this)){EventBus.getDefault().register(this);}
            }else {
                if(EventBus.getDefault().isRegistered(this)){EventBus.getDefault().unregister(this);}
                // On hiding, the adapter's own subscription is stopped and selections are reset,
                // so a selection does not carry over when the page is shown again.
                if(foldersAdapter != null){foldersAdapter.stopRecyclerEventBus();}
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
            }
        }catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        // Any exception from the toolbar or the rebuild is swallowed without logging.
        try {
            ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
            setupAdapter();
        }catch (Exception e){}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        if (foldersAdapter == null) {setupAdapter(); return;}
        Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
        // Swaps a fresh cursor into the existing adapter rather than rebuilding it; the adapter is
        // built first if none exists yet.
        foldersAdapter.addFoldersCursor(cursor);
    }

    /**
     * The host runs this Runnable through onBackPressedInCursor with true and 3. The selections
     * are reset before the query, so the new cursor is read after the flags are cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        // With no adapter yet, the event is ignored, because an empty list has nothing to refresh.
        if(foldersAdapter != null){
            Cursor cursorFolder = FoldersSelection.getInstance().getFoldersSortedBy(3);
            foldersAdapter.addFoldersCursor(cursorFolder);
        }
    }

    /**
     * After a folder is created, edit mode ends. If the list was empty and no adapter exists,
     * setupAdapter builds one so the new folder appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder event) {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
                if (foldersAdapter == null) {setupAdapter(); return;}
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(3);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 3);
    }

    /**
     * Enters edit mode. The host gets the selected folders and a fresh cursor with the flag true
     * to decide the select-all state, and the same cursor then goes to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getActivity()).editItemInCursor(AudioFoldersListFragment.this);
        if(foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor cursorFolder =  FoldersSelection.getInstance().getFoldersSortedBy(3);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursorFolder, true);
            foldersAdapter.addFoldersCursor(cursorFolder);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        // The adapter is rebuilt each time the menu is created, after the menu item fields are set
        // on the host.
        setupAdapter();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Leaves edit mode, resets selections and rebuilds the whole adapter. Nothing happens when no
     * adapter exists.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
                    setupAdapter();
                }
            }
        }, true, 3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves edit mode when it is on and otherwise goes back through the host.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(AudioFoldersListFragment.this, null);
                break;
            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(AudioFoldersListFragment.this);
                if (foldersAdapter != null) {foldersAdapter.setEditable(true);}
                break;
            case R.id.item_create_folder:
                ((Base_Activity) getActivity()).showAddFolderAlert(3, null, false);
                break;
            case R.id.item_grid:
                // The layout value is stored before setupAdapter so that checkLayout reads the new
                // choice.
                SharedPref.set_Folder_Layout(1);
                setupAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Folder_Layout(2);
                setupAdapter();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(3, 0);
        }catch (Exception e){
            Log.d(TAG, e.toString());
        }
        // Unregistering here is balanced by registering again in onResume and onStart while the
        // page is visible.
        if(EventBus.getDefault().isRegistered(this)){EventBus.getDefault().unregister(this);}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onStart and onResume register only while the hint is true, so a page kept alive
        // offscreen stays unregistered.
        if(getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)){EventBus.getDefault().register(this);}
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)){EventBus.getDefault().register(this);}
    }
}
