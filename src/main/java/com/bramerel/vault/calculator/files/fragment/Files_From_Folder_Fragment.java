/*
 * Shows the files of one folder in a RecyclerView backed by a database cursor, and lets the user
 * switch between grid and list layout, select or edit items, and return to the folder screen. Each
 * reload queries FilesSelection by the folder's id and type and passes the cursor to
 * setupCursorAdapter, which swaps in a new adapter and closes the previous cursor. The hosting
 * activity must be a Base_Activity, because the menu items, the layout manager and the helpers
 * that show the empty state or the list all live there. EventBus events, received only between
 * onStart and onStop, rebuild the adapter or switch on edit mode. onPause records a scroll
 * position that onResume scrolls back to.
 */
package com.bramerel.vault.calculator.files.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.files.adapter.Files_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Menu and event handlers read folder_model.folder_id and folder_type, so the instance must come
 * from the one-argument constructor; the no-argument constructor leaves folder_model null.
 */
public class Files_From_Folder_Fragment extends Base_Fragment {
    public String TAG = Files_From_Folder_Fragment.class.getCanonicalName();

    /**
     * Filled in onPause from the layout manager's last visible item and used in onResume as the
     * scroll target; it stays 0 until the first pause.
     */
    public int lastFirstVisiblePosition = 0;

    public RecyclerView recyclerview;

    public Folder_Model folder_model;
    /**
     * Null until the first non-empty load and replaced by a new instance on each later one, which
     * is why several handlers check it before acting.
     */
    public Files_Cursor_StickyHeader_Recycler_Adapter files_cursor_stickyHeader_recycler_adapter;

    public Files_From_Folder_Fragment(){}

    public Files_From_Folder_Fragment(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set view
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);

        // Without this call onCreateOptionsMenu never runs, and that method starts the first
        // cursor load.
        setHasOptionsMenu(true);
        // A retained instance keeps folder_model and the saved scroll position across
        // configuration changes.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * After inflating the menu, hands its items to the activity so the activity's helpers can
     * reach them, then starts the initial load: setupStickyAdapter gets the saved layout and a
     * Runnable that queries this folder and passes the cursor to setupCursorAdapter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // insert inflater menu
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor_files);
            }
        }, getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // With an adapter in edit mode, Home only leaves edit mode; otherwise, or when no
            // adapter exists yet, it returns to the folder list.
            case android.R.id.home: // action back image_menu
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    if (files_cursor_stickyHeader_recycler_adapter.isEditable) {
                        refreshAdapter();
                    } else {
                        goBack();
                    }
                } else {
                    goBack();
                }
                break;

            case R.id.item_select: // action select image_menu
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;

            // The activity's edit state is set first, then the adapter's, but only if an adapter
            // exists.
            case R.id.item_edit: // action edit image_menu
                ((Base_Activity) getActivity()).editItemInCursor(null);

                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            // The layout is saved before setupStickyAdapter runs, so both that call and the
            // adapter built in setupCursorAdapter read the new value from SharedPref.
            case R.id.item_grid:
                // 1 = grid layout
                SharedPref.set_File_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor_files);
                    }
                }, getActivity());
                break;

            case R.id.item_list:
                // 2 = list layout
                SharedPref.set_File_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor_files);
                    }
                }, getActivity());
                break;
        }

        // Each handled item still reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    // go back to fragment files
    public void goBack() {
        // Passing 0 marks every file unselected before leaving, so no selection carries over to
        // the next screen.
        FilesSelection.getInstance().selecteUnselectAllFiles(0);

        // initializing var
        Intent intent = new Intent(getContext(), Files_Fragments_Activity.class);
        intent.putExtra("back", true);
        // CLEAR_TOP reuses an existing Files_Fragments_Activity in the task and finishes the
        // activities above it; the "back" extra is set to true for that activity to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * Takes ownership of cursor_files: an empty cursor is closed at once and the empty state is
     * shown; any other cursor backs a new adapter. Any exception, including one from a null
     * cursor, is logged and dropped.
     */
    public void setupCursorAdapter(Cursor cursor_files) {
        try {
            // put file to adapter
            if (cursor_files.getCount() == 0) {
                cursor_files.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                // The old cursor is captured before the field is replaced and is closed only after
                // the RecyclerView holds the new adapter, so the view is never left with an
                // adapter over a closed cursor.
                Cursor oldCursor = files_cursor_stickyHeader_recycler_adapter != null ? files_cursor_stickyHeader_recycler_adapter.cursor : null;
                files_cursor_stickyHeader_recycler_adapter = new Files_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_File_Layout(), cursor_files, folder_model.folder_id);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // Reporting the removal as finished and returning false makes removed
                        // items disappear at once, with no removal animation.
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                checkLayout(SharedPref.get_File_Layout(), null);

                // This is the activity's shared layout manager, the same one that onPause and
                // onResume use for positions.
                recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                recyclerview.setAdapter(files_cursor_stickyHeader_recycler_adapter);
                if (oldCursor != null) {
                    oldCursor.close();
                }
                // show recycler view
                ((Base_Activity) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the adapter's own event subscription and clears every selection, then unregisters,
        // so the @Subscribe handlers below run only while the fragment is started.
        if (files_cursor_stickyHeader_recycler_adapter != null) {
            files_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        FilesSelection.getInstance().selecteUnselectAllFiles(0);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs the same reload as onCreateOptionsMenu and then has the activity refresh the options
     * menu; MAIN mode delivers the event on the UI thread, which the view updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor_files);
            }
        }, getActivity());
        ((Base_Activity) getActivity()).setupOptionMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        try {
            // Exceptions from the rebuild after a move are logged.
            refreshAdapter();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    /**
     * A long press switches on edit mode. When an adapter exists, a fresh cursor for this folder
     * and the selected files of this folder type are passed to the activity's all-selected check,
     * with false as the last argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getActivity()).editItemInCursor(null);

        if (files_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor_files, false);
            files_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    /**
     * Leaves edit mode through the activity's back handling. The Runnable passed to it turns off
     * editing, clears the selection only for files matching this folder's type and id, and
     * reloads; it does nothing when no adapter exists.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                    Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor_files);
                }
            }
        }, false, 4);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A failure here, such as a missing activity or layout manager, is logged and
        // lastFirstVisiblePosition keeps its earlier value.
        try {
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress dialog covers the 200 ms wait before the delayed scroll, which gives the
        // list time to lay out; the delayed task hides the dialog right after the scroll starts.
        BaseUtils.getInstance().showProgressDialog(getActivity());

        // restore the scroll position shortly after resuming
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // smoothScrollToPosition needs a RecyclerView.State argument, so a new empty one
                // is passed; the Handler, created on the main thread, posts the task back to that
                // thread.
                try {
                    ((Base_Activity) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                    BaseUtils.getInstance().hideProgressDialog();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }
}
