/*
 * Lists folders of type 4 from FoldersSelection in a cursor-backed folder adapter, using a grid or
 * list layout taken from the saved folder layout. setupAdapter builds a fresh adapter when the
 * menu is created, on a layout change, on a setup event and on refresh. The reload, notify,
 * delete, create-folder and long-click events instead give the existing adapter a new cursor
 * through addFoldersCursor. EventBus registration follows page visibility and the start, resume
 * and pause callbacks. Hiding or pausing the page resets folder selection and calls the adapter's
 * stopRecyclerEventBus.
 */
package com.bramerel.vault.calculator.files.fragment;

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

public class FilesFoldersListFragment extends Base_Fragment {

    public String TAG = FilesFoldersListFragment.class.getCanonicalName();

    /**
     * Last value given to setUserVisibleHint; the registration checks read getUserVisibleHint
     * instead.
     */
    public boolean isVisible = false;

    public RecyclerView recyclerview;
    /**
     * Null until setupAdapter sees at least one folder; the reload and notify handlers skip their
     * work while it is null.
     */
    public Hiden_Cursor_Folders_Adapter foldersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflating the layout for the fragment.
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);

        findViews(view);
        // Makes onCreateOptionsMenu run, which is where the first setupAdapter call happens.
        setHasOptionsMenu(true);

        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Builds the adapter from a fresh type 4 folder cursor. An empty cursor is closed and the
     * empty view is shown, without creating an adapter or showing the create-folder button.
     * Otherwise the button is shown, the layout is applied and a new adapter replaces any old one,
     * and exceptions fall back to the empty view.
     */
    private void setupAdapter() {
        try {

            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            ((Base_Activity) getActivity()).showCreateFolderButton(true);

            // checkLayout receives recyclerview itself here, and no layout manager is set anywhere
            // in this method.
            checkLayout(SharedPref.get_Folder_Layout(), recyclerview);

            foldersAdapter = new Hiden_Cursor_Folders_Adapter(getActivity(), cursor, null, null, null, this);
            recyclerview.setAdapter(foldersAdapter);

            ((Base_Activity) getActivity()).showRecycleView(recyclerview);

        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        try {
            // Shown: register once, guarded because EventBus rejects a second registration.
            // Hidden: unregister, call the adapter's stopRecyclerEventBus and reset type 4 folder
            // selection.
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
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(final Events.SetupUdapter event) {
        // Any failure, including a ClassCastException from a host that is not a Base_Activity, is
        // dropped without logging.
        try {
            ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
            setupAdapter();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(final Events.ReloadAdapter event) {
        // The existing adapter gets a new cursor instead of being rebuilt. Nothing is done until
        // setupAdapter has created an adapter.
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(final Events.DeleteSelectedFiles event) {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // The selection reset runs inside the Runnable that the activity's
                // onBackPressedInCursor receives with true and 4, before the new cursor is handed
                // over.
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(final Events.NotifyDataChanged event) {
        if (foldersAdapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(final Events.CreateFolder event) {

        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
                // With no adapter yet, as when setupAdapter last found no folders, a full setup
                // creates one; otherwise edit mode is switched off and the new cursor is swapped
                // in.
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(final Events.LongClick event) {
        ((Base_Activity) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            // Edit mode is set first, then the activity compares all selected folders with a fresh
            // cursor, and that same cursor is given to the adapter.
            foldersAdapter.setEditable(true);
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(4);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        // The first adapter build happens here, once the menu items are stored on the activity.
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_create_folder: {
                ((Base_Activity) getActivity()).showAddFolderAlert(4, null, false);
            }
            break;

            case R.id.item_select: {
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(this, null);
            }
            break;

            case R.id.item_edit: {
                ((Base_Activity) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
            }
            break;

            case R.id.item_grid: {
                // Grid stores 1 and list stores 2 as the folder layout, and then the adapter is
                // rebuilt in that layout.
                SharedPref.set_Folder_Layout(1);
                setupAdapter();
            }
            break;

            case R.id.item_list: {
                SharedPref.set_Folder_Layout(2);
                setupAdapter();
            }
            break;

            case android.R.id.home: {
                // Back while editing refreshes instead of leaving the page; otherwise the activity
                // handles back.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing while no adapter exists. Otherwise, through onBackPressedInCursor, it turns off
     * edit mode, resets type 4 selection and rebuilds the adapter rather than swapping its cursor.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
                    setupAdapter();
                }
            }
        }, true, 4);

    }

    /**
     * Registration comes back through onStart or onResume while visible, or the page becoming
     * visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The adapter's stopRecyclerEventBus and the selection reset run on every pause, even when
        // the page stays visible.
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(4, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onStart both register only while the page is visible, and the isRegistered
        // check keeps the second call from registering again.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
