/*
 * Lists every hidden audio file (file type 3) in a sticky-header grid or list that reads from a
 * database cursor. The host Base_Activity builds the layout through setupStickyAdapter and
 * receives getAllAudios as the load step, and getAllAudios passes a fresh cursor to setupAdapter,
 * which swaps in a new adapter. Delete, move and reload events, and leaving edit mode, all go
 * through refreshAdapter, which clears the type-3 selection and queries again. EventBus
 * registration follows user visibility, and hiding or stopping the fragment clears every file's
 * selection. The scroll position is saved on pause and restored shortly after resume.
 */
package com.bramerel.vault.calculator.audios.fragment;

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
import com.bramerel.vault.calculator.audios.adapter.Audios_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllAudiosListFragment extends Base_Fragment {


    public static final String TAG = AllAudiosListFragment.class.getName();
    /**
     * Holds the current cursor. setupAdapter replaces the adapter and closes the old adapter's
     * cursor.
     */
    public Audios_Cursor_StickyHeader_Recycler_Adapter audios_stickyHeader_recycler_adapter;
    public boolean sortByDateDec = false;
    public RecyclerView recyclerview;
    /**
     * Stores the last visibility hint. onStart reads getUserVisibleHint rather than this field.
     */
    public boolean isVisibleToUser = false;
    /**
     * Actually stores the layout manager's last visible item position, captured in onPause and
     * scrolled back to in onResume.
     */
    public int lastFirstVisiblePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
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
        // The menu items are stored on the host activity, which must be a Base_Activity. Any other
        // host makes these casts throw.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);

        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllAudios();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // While the adapter is editable, Home only leaves edit mode through refreshAdapter,
            // and the inner break skips setBackRecoverData. Otherwise Home is passed to the
            // activity.
            case android.R.id.home: {
                if (audios_stickyHeader_recycler_adapter != null) {
                    if (audios_stickyHeader_recycler_adapter.isEditable) {
                        refreshAdapter();
                        break;
                    }
                }
                ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
            }
            break;
            // Puts the activity into edit state and makes the adapter editable if one exists yet.
            case R.id.item_edit: {
                ((Base_Activity) getActivity()).editItemInCursor(AllAudiosListFragment.this);
                if (audios_stickyHeader_recycler_adapter != null)
                    audios_stickyHeader_recycler_adapter.setEditable(true);
                break;
            }
            case R.id.item_grid:
                // Uses the same layout codes as the add screen, 1 for grid and 2 for list, and
                // then rebuilds through the activity with getAllAudios as the load step.
                SharedPref.set_Audio_Layout(1);

                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllAudios();
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_Audio_Layout(2);

                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllAudios();
                    }
                }, getActivity());
                break;

            case R.id.item_select: {
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(AllAudiosListFragment.this, null);

                break;

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity) getActivity()).setupOptionMenu();
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllAudios();
            }
        }, getActivity());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {


        // Deleted files need a new query, so the adapter is rebuilt through refreshAdapter, which
        // also clears the selection.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick lAdapter) {
        ((Base_Activity) getActivity()).editItemInCursor(AllAudiosListFragment.this);
        if (audios_stickyHeader_recycler_adapter != null) {
            // 3 is the same file type that getAllAudios uses for its query and its default folder.
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(3), cursor, false);

            audios_stickyHeader_recycler_adapter.setEditable(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles verticalDragDirection) {

        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {

        refreshAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {

                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }

                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Makes sure a "Default audios" folder of type 3 exists, shows the progress dialog and hands a
     * cursor over all type-3 files to setupAdapter. If anything throws, the no-files view is
     * shown.
     */
    public void getAllAudios() {
        try {
            ((Base_Activity) getActivity()).createDefaultFolder("Default audios", 3);

            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3);
            setupAdapter(cursor);


        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }
    }

    public void setupAdapter(Cursor cursor) {
        try {
            // An empty cursor is closed at once because no adapter takes ownership of it. The
            // previous adapter and its cursor stay in place in this case.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                // Removed items disappear at once instead of animating
                recyclerview.setItemAnimator(new DefaultItemAnimator() {

                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });


                // checkLayout is called with the saved layout code before the activity's
                // mLayoutManager is attached to the list.
                checkLayout(SharedPref.get_Audio_Layout(), null);
                recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);

                recyclerview.setItemAnimator(new DefaultItemAnimator() {

                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The old cursor is kept here and closed only after the new adapter is attached,
                // so the list is never bound to a closed cursor.
                Cursor oldCursor = audios_stickyHeader_recycler_adapter != null ? audios_stickyHeader_recycler_adapter.cursor : null;
                audios_stickyHeader_recycler_adapter = new Audios_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_Audio_Layout(), cursor, null);
                recyclerview.setAdapter(audios_stickyHeader_recycler_adapter);
                if (oldCursor != null) {
                    oldCursor.close();
                }
                ((Base_Activity) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }

    }

    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Edit mode is left once an adapter exists. Audio selection is reset, and the
                // cursor is queried again.
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.setEditable(false);
                }

                // Resets the selection flag to 0 for every type-3 file in any folder before the
                // new query, so the rebuilt list starts with nothing selected.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0, null);
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3);

                setupAdapter(cursor);
            }
        }, false, 3);

    }


    @Override
    public void onStop() {
        // Mirrors the hidden branch of setUserVisibleHint: it stops the adapter's bus, unregisters
        // this fragment and clears all file selections, logging any failure.
        super.onStop();
        if (audios_stickyHeader_recycler_adapter != null) {
            audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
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

    @Override
    public void onStart() {
        super.onStart();



        // The fragment registers only when its page is visible to the user, so a started but
        // hidden page gets no events.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Throws, and is only logged, if the activity has no layout manager yet, for example
            // before any adapter setup. The previous value is then kept.
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress dialog stays up for 200 ms. The posted task then hides it and smoothly
        // scrolls back to the position saved in onPause, so it runs after the list has been laid
        // out again.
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
