/*
 * Shows the files of one folder, queried by folder_id and folder_type, in a sticky-header
 * RecyclerView adapter. The host's setupStickyAdapter gets a Runnable that queries the cursor and
 * hands it to setupCursorAdapter. This path runs on menu creation, on a grid or list choice, and
 * on a SetupUdapter event. refreshAdapter goes through the host's onBackPressedInCursor to leave
 * edit mode, clear this folder's selections and rebuild. The fragment listens on EventBus from
 * onStart to onStop. It records the last visible position in onPause and scrolls back to it
 * shortly after onResume.
 */
package com.bramerel.vault.calculator.audios.fragment;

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
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.audios.adapter.Audios_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Audios_From_Folder_Fragment extends Base_Fragment {

    public String TAG = Audios_From_Folder_Fragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    /**
     * Set only by the one-argument constructor. Every query and selection reset reads its
     * folder_id and folder_type, so it must be set before the menu is built or any event arrives.
     */
    public Folder_Model folder_model;
    /**
     * Null until the first non-empty cursor, and replaced by a new adapter on each rebuild.
     */
    public Audios_Cursor_StickyHeader_Recycler_Adapter audios_cursor_stickyHeader_recycler_adapter;
    /**
     * Holds the last visible item position read in onPause, which onResume scrolls back to.
     */
    public int lastFirstVisiblePosition = 0;
    /**
     * Holds the cursor currently owned by the adapter, so it can be closed when a new one replaces
     * it.
     */
    private Cursor adapterCursor;

    public Audios_From_Folder_Fragment() {
    }

    public Audios_From_Folder_Fragment(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(viewRoot);
        setHasOptionsMenu(true);
        // The retained instance survives configuration changes, which keeps folder_model, since
        // only the constructor sets it.
        setRetainInstance(true);
        return viewRoot;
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves edit mode when it is on and otherwise clears selections and goes
                // back to the list activity.
                if (audios_cursor_stickyHeader_recycler_adapter != null && audios_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }
                break;

            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(Audios_From_Folder_Fragment.this, folder_model.folder_id);
                break;

            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(null);
                if (audios_cursor_stickyHeader_recycler_adapter != null) {audios_cursor_stickyHeader_recycler_adapter.setEditable(true);}
                break;

            case R.id.item_grid:
                // Storing the layout first makes get_Audio_Layout on the next line return the new
                // choice.
                SharedPref.set_Audio_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

            case R.id.item_list:
                SharedPref.set_Audio_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets this folder's file selections, then starts Audios_Fragments_Activity with a "back"
     * extra. FLAG_ACTIVITY_CLEAR_TOP makes an instance already in the task come to the top, and
     * the activities above it are closed.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent intent = new Intent(getContext(), Audios_Fragments_Activity.class);
        intent.putExtra("back", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * Closes an empty cursor and shows the empty state. Otherwise it builds an adapter from the
     * saved layout, the cursor and the folder id, and attaches it with the host's mLayoutManager.
     * Exceptions are only logged.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                audios_cursor_stickyHeader_recycler_adapter = new Audios_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_Audio_Layout(), cursor, folder_model.folder_id);
                // Removed items disappear at once, without the remove animation
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                checkLayout(SharedPref.get_Audio_Layout(), null);
                recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                recyclerview.setAdapter(audios_cursor_stickyHeader_recycler_adapter);
                // The previous cursor is closed only after the new adapter is attached, and never
                // when it is the same object just installed.
                if (adapterCursor != null && adapterCursor != cursor) {
                    adapterCursor.close();
                }
                // From here the fragment owns this cursor until the next rebuild.
                adapterCursor = cursor;
                ((Base_Activity) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Resets selection for all files through selecteUnselectAllFiles, not only this folder's. It
     * then stops the adapter's subscription and unregisters, pairing with onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        if (audios_cursor_stickyHeader_recycler_adapter != null) {
            audios_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds through the same setupStickyAdapter path as menu creation, then asks the host to
     * set up the options menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());
        ((Base_Activity) getActivity()).setupOptionMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        try {
            refreshAdapter();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    /**
     * Enters edit mode. The host compares the files selected for this folder type against a fresh
     * cursor, passing false where the folder list passes true, and then the adapter becomes
     * editable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getActivity()).editItemInCursor(null);
        if (audios_cursor_stickyHeader_recycler_adapter != null) {
            Cursor cursorImages = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursorImages, false);
            audios_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    /**
     * The host gets false and 3, where the folder list passes true. The Runnable turns off
     * editing, resets this folder's selections and rebuilds from a fresh query.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            public void run() {
                // With no adapter built yet, this does nothing.
                if (audios_cursor_stickyHeader_recycler_adapter != null) {
                    audios_cursor_stickyHeader_recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                    Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }
            }
        }, false, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Fails and only logs when the host or its layout manager is missing, and the previous
            // position is kept.
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseUtils.getInstance().showProgressDialog(getActivity());
        // The Runnable runs 200 ms later on this thread's looper. It hides the progress dialog and
        // smooth-scrolls to the stored position, so a value of 14 from onPause scrolls to item 14.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                BaseUtils.getInstance().hideProgressDialog();
                try {
                    ((Base_Activity)getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }
}
