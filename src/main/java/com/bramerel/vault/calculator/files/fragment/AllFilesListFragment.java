/*
 * Lists the stored files of type 4 in a RecyclerView through a sticky-header cursor adapter, using
 * a grid or list layout taken from the saved file layout. The first load starts in
 * onCreateOptionsMenu, which hands getAllFiles to the activity's setupStickyAdapter. getAllFiles
 * then queries the cursor, and setupAdapter swaps that cursor into a new adapter. Reload, move,
 * delete and long-click events arrive over EventBus and drive refreshes and edit mode, and the
 * fragment subscribes only while its page is visible and started. Most screen work is delegated to
 * the host, which is cast to Base_Activity throughout.
 */
package com.bramerel.vault.calculator.files.fragment;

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
import com.bramerel.vault.calculator.files.adapter.Files_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFilesListFragment extends Base_Fragment {

    public static final String TAG = AllFilesListFragment.class.getCanonicalName();
    public View view;
    /**
     * Item position read from the activity's layout manager in onPause and scrolled back to in
     * onResume; it starts at 0, so a resume before any pause scrolls to the top.
     */
    public int lastFirstVisiblePosition = 0;
    public RecyclerView recyclerview;
    /**
     * Current adapter, null until the first non-empty cursor reaches setupAdapter; every load
     * replaces it, and most handlers null-check it before use.
     */
    public Files_Cursor_StickyHeader_Recycler_Adapter files_cursor_stickyHeader_recycler_adapter;
    /**
     * Mirrors the last value passed to setUserVisibleHint; onStart reads getUserVisibleHint
     * instead.
     */
    public boolean isVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);

        // Find all the Views in the layout
        findViews(view);

        // Without this, onCreateOptionsMenu never runs, and that is where getAllFiles is first
        // handed to the activity.
        setHasOptionsMenu(true);
        // Keeps this instance, with its adapter and saved scroll position, across activity
        // recreation; onCreateView still runs again and rebinds recyclerview to the new view.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The found menu items are stored in the activity's fields before setupStickyAdapter is
        // called with getAllFiles as the callback that loads this page.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllFiles();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select: {
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            }
            case R.id.item_edit: {
                ((Base_Activity) getActivity()).editItemInCursor(this);
                // Edit mode is switched on in the adapter only when one exists; the activity call
                // above runs either way.
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
            }
            case R.id.item_grid: {
                // Grid stores 1 and list stores 2 as the file layout; the whole adapter is then
                // set up again, and the adapter constructor receives that layout.
                SharedPref.set_File_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllFiles();
                    }
                }, getActivity());
                break;
            }
            case R.id.item_list: {
                SharedPref.set_File_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllFiles();
                    }
                }, getActivity());
                break;
            }

            case android.R.id.home: {
                // Back while editing leaves edit mode and reloads instead of leaving the page;
                // otherwise the activity handles back.
                if (files_cursor_stickyHeader_recycler_adapter != null && files_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * ThreadMode.MAIN delivers this and the other handlers on the UI thread, so they can touch
     * views; this one rebuilds the toolbar button, menu and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(final Events.SetupUdapter event) {
        ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity) getActivity()).setupOptionMenu();
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllFiles();
            }
        }, getActivity());
    }

    /**
     * Reload, move and delete events all end in refreshAdapter, which leaves edit mode and
     * requeries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(final Events.ReloadAdapter event) {
        refreshAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(final Events.MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(final Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(final Events.LongClick event) {
        ((Base_Activity) getActivity()).editItemInCursor(this);
        if (files_cursor_stickyHeader_recycler_adapter != null) {
            // The activity compares the selected type 4 files with a fresh cursor of all type 4
            // files, and then edit mode is switched on.
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 4);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(4), cursor, false);
            files_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        try {
            // Shown: register once, guarded because EventBus rejects registering the same
            // subscriber twice. Hidden: unregister, call the adapter's stopRecyclerEventBus and
            // reset file selection as onStop does.
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            // Failures from the bus or the selection store are only logged, so a visibility change
            // does not throw.
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Creates the default folder first, shows the progress dialog, then passes the type 4 query
     * cursor to setupAdapter; any exception shows the empty view instead.
     */
    public void getAllFiles() {
        try {
            ((Base_Activity) getActivity()).createDefaultFolder("Default " + "files", 4);
            BaseUtils.getInstance().showProgressDialog(getActivity());
            setupAdapter(FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 4));
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Takes ownership of cursor: it is closed here when empty, and otherwise the new adapter keeps
     * it until the next load closes it.
     */
    public void setupAdapter(Cursor cursor) {
        try {
            // An empty result returns before any adapter work, so an adapter that is already
            // attached stays in place while the activity shows the empty view.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            // Removals finish at once with no animation: dispatchRemoveFinished reports the holder
            // as done, and false tells RecyclerView that nothing is pending.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // checkLayout gets the saved file layout and a null view here; the layout manager is
            // then taken from the activity's mLayoutManager.
            checkLayout(SharedPref.get_File_Layout(), null);
            recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The old cursor is read before the field is replaced, and it is closed only after the
            // RecyclerView holds the new adapter, so no attached adapter reads a closed cursor.
            Cursor oldCursor = files_cursor_stickyHeader_recycler_adapter != null ? files_cursor_stickyHeader_recycler_adapter.cursor : null;
            files_cursor_stickyHeader_recycler_adapter = new Files_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_File_Layout(), cursor, null);
            recyclerview.setAdapter(files_cursor_stickyHeader_recycler_adapter);
            if (oldCursor != null) {
                oldCursor.close();
            }

            ((Base_Activity) getActivity()).showRecycleView(recyclerview);

        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Leaves edit mode and requeries through the activity's onBackPressedInCursor, which receives
     * the reload as a Runnable along with false and 4.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // The editable flag, when an adapter exists, and the type 4 selections are reset
                // before the new cursor is read.
                if (files_cursor_stickyHeader_recycler_adapter != null) {
                    files_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0, null);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 4);
                // A new adapter is built from this cursor, and setupAdapter closes the cursor of
                // the adapter it replaces.
                setupAdapter(cursor);
            }
        }, false, 4);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes onStart: the subscription ends even if the page is still marked visible, and
        // selection is reset for all files.
        if (files_cursor_stickyHeader_recycler_adapter != null) {
            files_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * This registers only while the page is visible, so a hidden page gets no events.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            // Saves the last visible item position; any exception leaves the previous value in
            // place.
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog shown here is hidden by the delayed task below.
        BaseUtils.getInstance().showProgressDialog(getActivity());
        // Handler() binds to the looper of the thread running onResume, which is the main thread.
        // After 200 ms the task hides the dialog and smooth-scrolls back to the saved position,
        // and any scrolling error is only logged.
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
