/*
 * Lists folders of type 1 from FoldersSelection in a RecyclerView through
 * Hiden_Cursor_Folders_Adapter. setupAdapter builds a new adapter when the options menu is
 * created, when a layout is chosen, when a SetupUdapter event arrives, and from refreshAdapter or
 * a CreateFolder event that finds no adapter. Other EventBus events give a fresh cursor to the
 * existing adapter through addFoldersCursor instead of rebuilding it. Registration follows the
 * visibility hint: onStart and onResume register when visible, while hiding or onPause
 * unregisters, stops the adapter's bus and unselects all type-1 folders.
 */
package com.bramerel.vault.calculator.image.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ImagesFoldersListFragment extends Base_Fragment {

    public String TAG = ImagesFoldersListFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    public boolean isVisible = false;
    /**
     * Null until setupAdapter finds at least one folder; the create-folder handler uses this to
     * decide between building and updating.
     */
    public Hiden_Cursor_Folders_Adapter foldersAdapter;


    public ImagesFoldersListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }


    /**
     * Each call queries folders with sort argument 1 and, when any exist, shows the create-folder
     * button and attaches a brand-new adapter laid out by the saved folder layout. With no folders
     * the cursor is closed and the no-files view replaces the list.
     */
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor folderCursor = FoldersSelection.getInstance().getFoldersSortedBy(1);

            if (folderCursor.getCount() != 0) {
                ((Base_Activity) getActivity()).showCreateFolderButton(true);
                // Unlike the images fragment, the RecyclerView itself is passed to checkLayout
                // here.
                checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
                foldersAdapter = new Hiden_Cursor_Folders_Adapter(getActivity(), folderCursor, this, null, null, null);

                recyclerview.setAdapter(foldersAdapter);

                ((Base_Activity) getActivity()).showRecycleView(recyclerview);
            } else {
                folderCursor.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            }
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Same registration rules as the images fragment; the guards avoid greenrobot EventBus's error
     * on a duplicate registration.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            this.isVisible = isVisibleToUser;
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);

                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }
                try {
                    // Unselecting every type-1 folder on hide keeps a selection from carrying over
                    // when the page returns.
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        // Any failure is dropped silently, leaving whatever list was already shown.
        try {
            ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
            setupAdapter();
        } catch (Exception e) {
        }
    }

    /**
     * Swaps the cursor into the existing adapter without rebuilding it; nothing is done until
     * setupAdapter has created an adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        if (foldersAdapter == null)
            return;
        Cursor folderCursor = FoldersSelection.getInstance().getFoldersSortedBy(1);

        foldersAdapter.addFoldersCursor(folderCursor);


    }

    /**
     * The activity leaves edit mode with flags true and 1, then the runnable clears folder
     * selection and gives the adapter a cursor without the deleted folders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                Cursor folderCursor = FoldersSelection.getInstance().getFoldersSortedBy(1);

                foldersAdapter.addFoldersCursor(folderCursor);
            }
        }, true, 1);
    }

    /**
     * Same work as the reload handler, also skipped while no adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        if (foldersAdapter != null) {
            Cursor foldersCursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
            foldersAdapter.addFoldersCursor(foldersCursor);
        }
    }

    /**
     * When the list was empty there is no adapter yet, so the first created folder needs a full
     * setupAdapter; otherwise editing is switched off and only the cursor is swapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder event) {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor folderCursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(folderCursor);
            }
        }, true, 1);
    }


    /**
     * Editing is switched on before the new cursor arrives, so the rows are rebound in edit mode;
     * the activity also compares the selected folders with that cursor using flag true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {

            foldersAdapter.setEditable(true);
            Cursor folderCursor = FoldersSelection.getInstance().getFoldersSortedBy(1);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), folderCursor, true);

            foldersAdapter.addFoldersCursor(folderCursor);
        }
    }

    /**
     * Besides passing the menu items, including the create-folder item, to the activity, menu
     * creation triggers the first setupAdapter load.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull android.view.Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        setupAdapter();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
                break;
            case R.id.item_create_folder:
                ((Base_Activity) getActivity()).showAddFolderAlert(1, null, false);
                break;
            case android.R.id.home:
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }

                break;

            case R.id.item_grid:
                // Layout 1 is stored for grid and 2 for list; setupAdapter then rebuilds so the
                // new layout takes effect.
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


    /**
     * Leaves edit mode through the activity; the rebuild runs only if an adapter already exists,
     * after editing is switched off and folder selection is cleared.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
                    setupAdapter();
                }
            }
        }, true, 1);
    }

    /**
     * Unsubscribes at onPause rather than onStop, so onResume below must register again when the
     * fragment is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null)
            foldersAdapter.stopRecyclerEventBus();
        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(1, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Restores the subscription dropped in onPause; onStart alone would miss a pause-resume
        // cycle without a stop.
        super.onResume();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
