/*
 * Shows the folders for type 2 in a cursor-backed list inside Videos_Fragments_Activity and keeps
 * that list in step with EventBus events. The fragment is subscribed only while its user-visible
 * hint is true: setUserVisibleHint, onStart and onResume register it, and onPause or a hidden hint
 * unregisters it and runs the selection call (2, 0) again. setupAdapter is the one path that
 * queries folders, chooses between the empty view and the list, and builds a new adapter. Event
 * handlers either call setupAdapter or give the existing adapter a fresh cursor.
 * onCreateOptionsMenu hands the menu items to the host activity and builds the first adapter.
 */
package com.bramerel.vault.calculator.video.fragment;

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
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFoldersListFragment extends Base_Fragment {
    public String TAG = VideosFoldersListFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    public Hiden_Cursor_Folders_Adapter foldersAdapter;
    /**
     * Holds the last value given to setUserVisibleHint.
     */
    public boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(rootView);
        // Turns on the options menu, and onCreateOptionsMenu then makes the first setupAdapter
        // call, so the list is first built only once the menu is inflated.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void findViews(View rootView) {
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
    }

    /**
     * Shows a progress dialog, then queries folders of type 2. An empty cursor leads to the
     * activity's no-files view. Otherwise the stored layout is applied, a new adapter is attached
     * and the list is shown. Any exception, including a failed cast of the activity, falls back to
     * the no-files view and is logged.
     */
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(2);
            // No adapter takes this cursor, so it has to be closed here before returning.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Videos_Fragments_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            ((Videos_Fragments_Activity) getActivity()).showCreateFolderButton(true);
            // Applies the stored folder layout (1 after the grid item, 2 after the list item)
            // before the adapter is attached.
            checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
            foldersAdapter = new Hiden_Cursor_Folders_Adapter(getActivity(), cursor, null, this, null, null);
            recyclerview.setAdapter(foldersAdapter);
            ((Videos_Fragments_Activity) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Visibility controls the subscription. The isRegistered guards matter because EventBus throws
     * if the same subscriber registers twice. Hiding the page also stops the adapter's own bus and
     * runs the selection call, so the page comes back in the same state as after onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        try {
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Switches the toolbar button to the back icon and rebuilds the list; any failure, such as a
     * missing activity, is dropped without logging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        try {
            ((Videos_Fragments_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
            setupAdapter();
        } catch (Exception e) {

        }
    }

    /**
     * Swaps a fresh cursor into the existing adapter and does not build a new one. It reads
     * foldersAdapter without a null check, so setupAdapter must already have created it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(2);
        foldersAdapter.addFoldersCursor(cursor);
    }

    /**
     * Hands the activity a Runnable with the arguments true and 2; the runnable runs the selection
     * call and reloads the folder cursor into the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        ((Videos_Fragments_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(2);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 2);

    }

    /**
     * Unlike reloadAdapterEvent, this does nothing until an adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged) {
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(2);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * If the list was empty, setupAdapter returned early and left foldersAdapter null. In that
     * case, for example for the first folder created, the list is built from scratch. Otherwise
     * the runnable leaves edit mode and swaps in a cursor that includes the new folder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder createFolderEvent) {
        ((Videos_Fragments_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(2);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 2);

    }

    /**
     * Puts the activity into edit mode for this fragment and turns on editing in the adapter. It
     * passes the selected folders and a fresh cursor to checkIfAllSelectedInCursor with true, then
     * gives that cursor to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Videos_Fragments_Activity) getActivity()).editItemInCursor(VideosFoldersListFragment.this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(2);
            ((Videos_Fragments_Activity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    /**
     * Stores the menu items on the activity so the activity can show or hide them, then builds the
     * list. The list is rebuilt each time the framework inflates this menu again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((Videos_Fragments_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Videos_Fragments_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Videos_Fragments_Activity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((Videos_Fragments_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Videos_Fragments_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Acts only when an adapter exists. It leaves edit mode, runs the selection call and rebuilds
     * through setupAdapter, so the layout and the empty state are checked again.
     */
    public void refreshAdapter() {
        ((Videos_Fragments_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);
                    setupAdapter();
                }
            }
        }, true, 2);

    }


    /**
     * The grid item stores 1 and the list item stores 2, and each then rebuilds so checkLayout
     * reads the new value. Home leaves edit mode when it is on; otherwise it calls the activity's
     * setBackRecoverData. The result is always the superclass's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_grid:
                SharedPref.set_Folder_Layout(1);
                setupAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Folder_Layout(2);
                setupAdapter();
                break;
            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(VideosFoldersListFragment.this, null);
                break;

            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(VideosFoldersListFragment.this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
                break;

            case R.id.item_create_folder:
                ((Base_Activity) getActivity()).showAddFolderAlert(2, null, false);
                break;

            case android.R.id.home:
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Unregisters even while visible, so onResume has to register again; it does so only when the
     * hint is still true.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only a visible page; onResume repeats the check, and the isRegistered guard
        // makes the second call do nothing.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
