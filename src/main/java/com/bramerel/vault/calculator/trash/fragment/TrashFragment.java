/*
 * Shows one trash page: the trashed files of fileType in a three-column grid. The data first loads
 * when the options menu is created, and again after each refresh. refreshAdapter leaves edit mode,
 * clears this type's selection and queries again through the activity's onBackPressedInCursor.
 * EventBus registration follows the visibility hint, so only the visible page reacts to events.
 * Hiding or stopping unregisters the page and stops the adapter's own bus, and onStop also clears
 * this type's selection.
 */
package com.bramerel.vault.calculator.trash.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.trash.adapter.Trash_Files_Recycler_Adapter;
import com.bramerel.vault.calculator.utils.BaseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid of the trashed files of one fileType (delete_date set). It reloads whenever EventBus
 * reports a reload, move (restore), delete or setup event.
 */
public class TrashFragment extends Base_Fragment {

    public static final String TAG = TrashFragment.class.getName();
    /**
     * fileType is overwritten from the arguments in onCreateView, so the arguments decide the type
     * for every page, whether freshly built or restored.
     */
    public int fileType;
    public Trash_Files_Recycler_Adapter trashAdapter;
    public RecyclerView recyclerview;

    /**
     * This constructor is used when the system recreates the page; fileType then comes only from
     * the arguments.
     */
    public TrashFragment() {
        // Required empty public constructor
    }

    /** The type also goes into the arguments, from which a page that the system restores reads it. */
    public TrashFragment(int _fileType) {
        this.fileType = _fileType;
        Bundle args = new Bundle();
        args.putInt("fileType", _fileType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when no arguments are set, so the page only works when it was
        // first created through the typed constructor.
        fileType = requireArguments().getInt("fileType");
        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        // The options menu is needed because the data loads in onCreateOptionsMenu.
        // setRetainInstance keeps the fields across configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The select and edit menu items are stored on the activity so that the base activity can
        // change them later.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        // Loading happens here, so the grid fills only once the options menu has been created.
        getDeletedFiles();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void getDeletedFiles() {
        // Any earlier error text is hidden before the new query is shown.
        BaseUtils.getInstance().hideTextError();
        setupAdapter(FilesSelection.getInstance().getDeletedFilesByType(fileType));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                // Selects every trashed file of this type, or clears them all when all are
                // selected already.
                Cursor deleted = FilesSelection.getInstance().getDeletedFilesByType(fileType);
                Cursor selected = FilesSelection.getInstance().getAllSelectedFilesByType(fileType);
                // Everything counts as selected when the selected count is at least the trashed
                // count. A null cursor counts as not all selected. For example, with 5 trashed
                // files, 5 selected clears the selection (0), while 3 selected selects all (1).
                boolean allSelected = deleted != null && selected != null && selected.getCount() >= deleted.getCount();
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(fileType, allSelected ? 0 : 1);
                ((Base_Activity) getActivity()).editItemInCursor(this);
                if (trashAdapter != null) {
                    trashAdapter.setEditable(true);
                }
                ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(fileType), deleted, false);
                break;
            case android.R.id.home:
                // Home leaves edit mode first and only navigates back when not editing.
                if (trashAdapter != null && trashAdapter.isEditable) {
                    // refreshAdapter also clears this type's selection and reloads the grid.
                    refreshAdapter();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(this);
                if (trashAdapter != null) {
                    trashAdapter.setEditable(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the page the user sees registers. The isRegistered guards are needed because the
        // hint can be set several times in a row.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (trashAdapter != null) {
                // The adapter's own subscription is stopped as well, so a hidden page's adapter no
                // longer reacts to events.
                trashAdapter.stopRecyclerEventBus();
            }
        }
    }

    /**
     * A null or empty cursor shows the no-files view.
     */
    public void setupAdapter(Cursor cursorDeletedFiles) {
        try {
            // A null cursor throws when getCount is called here and lands in the catch block,
            // which ends in the same no-files view.
            if (cursorDeletedFiles.getCount() <= 0) {
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Removals finish at once without animation: the removal is reported finished, and
            // returning false means nothing is left pending.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The old adapter's subscription is stopped before it is replaced, so only the new
            // adapter listens.
            if (trashAdapter != null) {
                trashAdapter.stopRecyclerEventBus();
            }
            trashAdapter = new Trash_Files_Recycler_Adapter(getActivity(), cursorDeletedFiles, fileType);
            recyclerview.setAdapter(trashAdapter);
            ((Base_Activity) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Leaves edit mode, clears the selection of this type's trashed files and queries again.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (trashAdapter != null) {
                    trashAdapter.setEditable(false);
                }
                // Argument 0 clears the selection before the new query, so the new adapter starts
                // with nothing selected.
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
                getDeletedFiles();
            }
        }, false, 7);
    }

    /**
     * Reload, moved, delete and setup events all trigger the same refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getActivity()).editItemInCursor(this);
        if (trashAdapter != null) {
            Cursor cursorDeleted = FilesSelection.getInstance().getDeletedFilesByType(fileType);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(fileType), cursorDeleted, false);
            trashAdapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        refreshAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On start the page registers only if it is the visible one, which matches
        // setUserVisibleHint and keeps hidden pages unsubscribed.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (trashAdapter != null) {
            trashAdapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // This type's selection is cleared whenever the page stops, and a failure is only
            // logged.
            FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
