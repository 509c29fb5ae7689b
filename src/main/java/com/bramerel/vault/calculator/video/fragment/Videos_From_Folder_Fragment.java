/*
 * Lists the videos of the single folder given as a Folder_Model, using a sticky-header cursor
 * adapter. Every rebuild ends in setupCursorAdapter, usually called through the activity's
 * setupStickyAdapter with a Runnable that queries by folder_id and folder_type. setupCursorAdapter
 * keeps the new cursor in adapterCursor and closes the one it replaces. The fragment is subscribed
 * to EventBus from onStart to onStop. Its handlers for moves, deletes, reloads and long clicks
 * either rebuild the list or switch it to edit mode. onPause records a scroll position, and
 * onResume scrolls back to it after 200 ms behind a progress dialog.
 */
package com.bramerel.vault.calculator.video.fragment;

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
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
import com.bramerel.vault.calculator.video.adapter.Videos_Cursor_StickyHeader_Recycler_Adapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Videos_From_Folder_Fragment extends Base_Fragment {

    public String TAG = Videos_From_Folder_Fragment.class.getCanonicalName();

    /**
     * Every query reads folder_id and folder_type from this field, so it must be non-null before
     * the menu is built or any event arrives. Only the one-argument constructor sets it.
     */
    public Folder_Model folder_model;


    public RecyclerView recyclerview;
    /**
     * Despite its name, holds the layout manager's last visible position as captured in onPause.
     * It is 0 until then, so the first onResume scrolls to the top.
     */
    public int lastFirstVisiblePosition = 0;
    public Videos_Cursor_StickyHeader_Recycler_Adapter videos_cursor_stickyHeader_recycler_adapter;
    /**
     * The cursor behind the current adapter, kept so the next setupCursorAdapter call can close it
     * once it has been replaced.
     */
    private Cursor adapterCursor;

    public Videos_From_Folder_Fragment(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    /**
     * Leaves folder_model null.
     */
    public Videos_From_Folder_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(rootView);
        setHasOptionsMenu(true);
        // Keeps this fragment object, including folder_model and the saved scroll position, when
        // the activity is re-created for a configuration change.
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View rootView) {
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the menu items on the activity, then asks the activity to set up the sticky adapter
     * for the stored video layout. The Runnable supplies the folder's cursor to
     * setupCursorAdapter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_grid:
                // The layout is stored first because setupStickyAdapter reads it straight back
                // through get_Video_Layout.
                SharedPref.set_Video_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

            case R.id.item_list:
                SharedPref.set_Video_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;
            // Passes this folder's id, where the folder list passes null.
            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(Videos_From_Folder_Fragment.this, folder_model.folder_id);
                break;

            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(null);
                if (videos_cursor_stickyHeader_recycler_adapter != null) {
                    videos_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            // With the adapter in edit mode, home only leaves edit mode; otherwise it leaves the
            // folder through goBack.
            case android.R.id.home:
                if (videos_cursor_stickyHeader_recycler_adapter != null && videos_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs selecteUnselectAllFiles(0), then starts Videos_Fragments_Activity with the extra "back"
     * set to true. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
     * that activity in the task. The last call plays the activity transition.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        Intent intent = new Intent(getContext(), Videos_Fragments_Activity.class);
        intent.putExtra("back", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * Only a cursor that is present and empty is closed and replaced by the no-files view; in that
     * case adapterCursor keeps its old value. A null cursor passes the check and goes to the
     * adapter. Otherwise a new adapter is built for the stored layout and this folder's id.
     */
    public void setupCursorAdapter(Cursor cursor) {
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            return;
        }

        // now creating the adapter object
        videos_cursor_stickyHeader_recycler_adapter = new Videos_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_Video_Layout(), cursor, folder_model.folder_id);
        // Finishes each remove animation at once and returns false, so removed rows disappear
        // without fading.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });


        // The layout manager comes from the activity's mLayoutManager field, so the activity must
        // have set that field before this runs.
        checkLayout(SharedPref.get_Video_Layout(), null);

        recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        recyclerview.setAdapter(videos_cursor_stickyHeader_recycler_adapter);
        // The old cursor is closed only after the new adapter is attached. The identity check
        // keeps the cursor that was just attached from being closed when the same one is passed
        // again.
        if (adapterCursor != null && adapterCursor != cursor && !adapterCursor.isClosed()) {
            adapterCursor.close();
        }
        adapterCursor = cursor;
        ((Base_Activity) getActivity()).showRecycleView(recyclerview);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Mirrors onStart. It also stops the adapter's own bus and runs selecteUnselectAllFiles(0).
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videos_cursor_stickyHeader_recycler_adapter != null) {
            videos_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds through the activity's sticky-adapter setup, then asks the activity to set up its
     * option menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());
        ((Base_Activity) getActivity()).setupOptionMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        try {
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
     * Switches the activity into edit mode and, when an adapter exists, passes the selected files
     * of this folder type and a fresh cursor to checkIfAllSelectedInCursor with false, then turns
     * on editing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getActivity()).editItemInCursor(null);
        if (videos_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor, false);
            videos_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    /**
     * Hands the activity a Runnable with the arguments false and 2; the folder list passes true
     * instead. The runnable does nothing without an adapter. Otherwise it leaves edit mode, runs
     * the selection call for this folder's type and id with 0, then queries and rebuilds.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (videos_cursor_stickyHeader_recycler_adapter != null) {
                    videos_cursor_stickyHeader_recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                    Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }

            }
        }, false, 2);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The exception catch covers a missing activity or layout manager, which leaves the
            // previous position in place.
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is bound to the main thread's looper. After 200 ms it hides the dialog and
        // smooth-scrolls to the saved position, with a fresh RecyclerView.State.
        BaseUtils.getInstance().showProgressDialog(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.getInstance().hideProgressDialog();
                try {
                    ((Base_Activity) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);

    }
}
