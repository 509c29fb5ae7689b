/*
 * Shows one folder's files in a RecyclerView through a cursor-backed sticky-header adapter, and
 * rebuilds that adapter when the layout changes, when edit mode ends, or when EventBus reports
 * moved, deleted or reloaded files. Each rebuild passes a Runnable to Base_Activity
 * (setupStickyAdapter or onBackPressedInCursor). The Runnable queries FilesSelection by the
 * folder's id and type and hands the cursor to setupCursorAdapter, which swaps the adapter and
 * closes the previous cursor. The fragment shares the activity's mLayoutManager and menu item
 * fields. onStart registers for events and onStop unregisters and clears selections; onPause saves
 * a scroll position that onResume restores after 200 ms.
 */
package com.bramerel.vault.calculator.image.fragment;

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
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.image.adapter.Images_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Images_From_Folder_Fragment extends Base_Fragment {


    /**
     * Tag for the Log.d calls that record caught exceptions and the saved scroll position.
     */
    public String TAG = Images_From_Folder_Fragment.class.getCanonicalName();
    /**
     * Set only by the one-argument constructor, and read by every cursor query, by goBack and by
     * refreshAdapter, so it must be non-null before onCreateOptionsMenu or any event handler runs.
     */
    public Folder_Model folder_model;
    /**
     * Stays null until the first non-empty cursor arrives; while null, the edit, long-click and
     * refresh steps that check it do nothing.
     */
    public Images_Cursor_StickyHeader_Recycler_Adapter images_cursor_stickyHeader_recycler_adapter;


    /**
     * Holds the last visible item position, taken in onPause; the default 0 scrolls to the top on
     * the first resume.
     */
    public int lastFirstVisiblePosition = 0;

    public Images_From_Folder_Fragment() {
    }

    public Images_From_Folder_Fragment(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    public RecyclerView recyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Retaining the instance keeps folder_model and the adapter through configuration changes,
        // because the no-argument constructor would leave folder_model null.
        setRetainInstance(true);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void findViews(View v) {
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are stored on the activity so Base_Activity code can reach them; the
        // first adapter for this folder is also built here, from the layout value saved in
        // SharedPref.
        inflater.inflate(R.menu.image_menu, menu);

        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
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


        // Home leaves edit mode if the adapter is editable and otherwise goes back; grid and list
        // store 1 or 2 in SharedPref and then rebuild the adapter with that layout.
        switch (item.getItemId()) {


            case android.R.id.home:
                if (images_cursor_stickyHeader_recycler_adapter != null && images_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }
                break;

            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(Images_From_Folder_Fragment.this, folder_model.folder_id);
                break;

            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(null);
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;

            case R.id.item_grid:
                SharedPref.set_Image_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

            case R.id.item_list:
                SharedPref.set_Image_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

        }


        // Handled items still fall through to the superclass, so the method returns whatever the
        // superclass returns.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Clears selections for this folder's type and id with the same 0 argument that refreshAdapter
     * uses. CLEAR_TOP removes the activities above an existing Images_Fragments_Activity instead
     * of stacking a new copy, and the "back" extra is set to true.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent in = new Intent(getContext(), Images_Fragments_Activity.class);
        in.putExtra("back", true);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());
    }


    /**
     * Takes ownership of cursor_: an empty cursor is closed here, and a non-empty one is kept by
     * the new adapter. Exceptions, such as a null cursor or a detached activity, are only logged.
     */
    public void setupCursorAdapter(Cursor cursor_) {


        try {


            // With no rows the old adapter stays in the field with its cursor open, and the
            // activity shows its no-files view instead of the list.
            if (cursor_.getCount() == 0) {
                cursor_.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {


                // The old cursor is read before the field is overwritten, so it can still be
                // closed once the new adapter is attached.
                Cursor oldCursor = images_cursor_stickyHeader_recycler_adapter != null ? images_cursor_stickyHeader_recycler_adapter.cursor : null;
                images_cursor_stickyHeader_recycler_adapter = new Images_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_Image_Layout(), cursor_, folder_model.folder_id);

                // Removals finish at once, without a remove animation
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // checkLayout runs before the activity's mLayoutManager is attached, with the same
                // layout value the adapter received.
                checkLayout(SharedPref.get_Image_Layout(), null);

                recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });


                recyclerview.setAdapter(images_cursor_stickyHeader_recycler_adapter);
                // The old cursor is closed only after setAdapter, so the RecyclerView is never
                // bound to a closed cursor.
                if (oldCursor != null) {
                    oldCursor.close();
                }
                ((Base_Activity) getActivity()).showRecycleView(recyclerview);
            }


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the isRegistered guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the adapter's own event subscription, then passes 0 to the call that sets
        // selection for all files, not just this folder's, before unregistering so no events
        // arrive while stopped.
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }

        FilesSelection.getInstance().selecteUnselectAllFiles(0);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    /**
     * MAIN thread mode lets the handlers touch views. This one rebuilds the adapter for the
     * current layout and then asks the activity to set up the options menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());

        ((Base_Activity) getActivity()).setupOptionMenu();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFilesEvent) {
        // Logged before the refresh, so the event is sent even when the refresh throws. That
        // exception is logged.
        Firebase_Event_Constants.getInstance().log_Firebase_Event("moved_files","moved_files");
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
     * A long click puts the activity and adapter into edit mode and passes the selected files of
     * this type, with a fresh cursor of the folder, to checkIfAllSelectedInCursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClickEvent) {
        ((Base_Activity) getActivity()).editItemInCursor(null);
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((Base_Activity) getActivity())
                    .checkIfAllSelectedInCursor(FilesSelection.getInstance()
                            .getAllSelectedFilesByType(folder_model.folder_type), cursor, false);
            images_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    /**
     * Uses the activity's back-in-cursor flow. Its Runnable leaves edit mode, clears this folder's
     * selections and requeries, and it skips all of this while no adapter exists.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity())
                .onBackPressedInCursor(new Runnable() {
                    @Override
                    public void run() {

                        if (images_cursor_stickyHeader_recycler_adapter != null) {
                            images_cursor_stickyHeader_recycler_adapter.setEditable(false);
                            FilesSelection.getInstance()
                                    .selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                            Cursor cursor = FilesSelection.getInstance()
                                    .getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                            setupCursorAdapter(cursor);
                        }

                    }
                }, false, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This fails while mLayoutManager is unset, and the catch then keeps the previous
            // value.
            lastFirstVisiblePosition =
                    ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseUtils.getInstance().showProgressDialog(getActivity());
        // The default Handler posts to the main looper. The progress dialog shows for 200 ms, then
        // the list scrolls back; for example, pausing with item 37 last visible brings item 37
        // back into view.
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
