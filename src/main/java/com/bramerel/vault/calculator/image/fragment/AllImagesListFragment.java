/*
 * Shows every file of folder type 1 from FilesSelection in a sticky-header RecyclerView hosted by
 * a Base_Activity. The list is rebuilt from a fresh cursor when the menu is created, when the grid
 * or list layout is chosen, and when EventBus events report a reload, move, deletion or long
 * click. The fragment is subscribed to EventBus only while its user-visible hint is true and it is
 * started. Losing visibility or stopping unregisters it, stops the adapter's own event bus and
 * unselects all files. setupAdapter owns the displayed cursor and closes the one it replaces, and
 * the scroll position taken in onPause is restored with a delayed smooth scroll in onResume.
 */
package com.bramerel.vault.calculator.image.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.image.adapter.Images_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllImagesListFragment extends Base_Fragment {

    public final static String TAG = AllImagesListFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    public View view;
    public boolean isVisibleToUser = false;
    /**
     * Holds the layout manager's last visible item position, not the first; onPause writes it and
     * onResume scrolls back to it.
     */
    public int lastFirstVisiblePosition = 0;
    /**
     * Stays null until setupAdapter gets a non-empty cursor, so each use below checks it first.
     */
    public Images_Cursor_StickyHeader_Recycler_Adapter images_cursor_stickyHeader_recycler_adapter;
    /**
     * The cursor the current adapter reads from, kept so the next setupAdapter call can close it
     * after the new adapter is attached.
     */
    private Cursor adapterCursor;

    public AllImagesListFragment() {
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
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the adapter, adapterCursor and the saved position across
        // activity recreation instead of starting from zero.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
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
    public void onCreateOptionsMenu(@NonNull android.view.Menu menu, @NonNull MenuInflater inflater) {
        // Menu creation also starts the first load: the menu items are handed to the activity so
        // it can toggle them, and setupStickyAdapter runs getAllImages through the runnable.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every branch breaks and falls through to the superclass result, so none of these items
        // is reported as consumed here.
        switch (item.getItemId()) {
            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(this);
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
            case android.R.id.home:

                // Home first leaves edit mode when the adapter is editable; only outside edit mode
                // does it go to the activity's back handling.
                if (images_cursor_stickyHeader_recycler_adapter != null && images_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }

                break;

            case R.id.item_grid:
                // Layout value 1 is stored for grid and 2 for list; the stored value is read back
                // at once so setupStickyAdapter and the reload use the new choice.
                SharedPref.set_Image_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_Image_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getActivity());
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds the toolbar back button and options menu before reloading through
     * setupStickyAdapter, then passes false flags to the rate dialog helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity) getActivity()).setupOptionMenu();
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());


        BaseUtils.getInstance().show_Rate_Us_Dialog(false, getActivity(), false);
    }

    /**
     * Reload, moved-files and deleted-files events all take the same path: leave edit mode, clear
     * the selection and rebuild from a new cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    /**
     * Enters edit mode, then checks a fresh type-1 cursor against the selected type-1 files so the
     * activity knows whether everything is already selected before editing is switched on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((Base_Activity) getActivity()).editItemInCursor(AllImagesListFragment.this);
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            Cursor allImagesCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(1), allImagesCursor, false);

            images_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    /**
     * The isRegistered guards matter because greenrobot EventBus throws when the same subscriber
     * registers twice, and setUserVisibleHint can be called repeatedly with the same value.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {

                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);

                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                try {
                    // Clearing the selection when the page is hidden stops a half-made selection
                    // from reappearing later; a failure here is only logged.
                    FilesSelection.getInstance().selecteUnselectAllFiles(0);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Ensures the type-1 default folder exists, shows the progress dialog, then queries all type-1
     * files with a null file id and hands the cursor to setupAdapter. Any exception is reported as
     * a Firebase event and the empty view is shown.
     */
    public void getAllImages() {

        try {
            // make sure the default images folder exists
            ((Base_Activity) getActivity()).createDefaultFolder("Default images", 1);
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor allImagesCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);

            setupAdapter(allImagesCursor);
        } catch (Exception e) {
            Firebase_Event_Constants.getInstance().error_Firebase_Event(e.toString());
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * A non-empty cursor gets a new adapter bound to it; an empty cursor is closed and the
     * no-files view is shown instead. Any exception also falls back to the no-files view.
     */
    public void setupAdapter(Cursor allImagesCursor) {
        try {
            if (allImagesCursor.getCount() != 0) {
                // This animator finishes each remove at once and returns false, so removed rows
                // vanish without a remove animation.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                checkLayout(SharedPref.get_Image_Layout(), null);

                // The RecyclerView uses the activity's shared mLayoutManager, which onPause and
                // onResume also read for the scroll position.
                recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                images_cursor_stickyHeader_recycler_adapter = new Images_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_Image_Layout(), allImagesCursor, null);
                recyclerview.setAdapter(images_cursor_stickyHeader_recycler_adapter);
                // Swaps ownership only after the new adapter is attached, so the old adapter never
                // reads a closed cursor. Example: first call with A closes nothing; a later call
                // with B closes A; calling again with B itself closes nothing.
                Cursor previousCursor = adapterCursor;
                adapterCursor = allImagesCursor;
                if (previousCursor != null && previousCursor != allImagesCursor) {
                    previousCursor.close();
                }

                ((Base_Activity) getActivity()).showRecycleView(recyclerview);
                // The progress dialog shown by getAllImages is hidden only on this non-empty path.
                BaseUtils.getInstance().hideProgressDialog();
            } else {
                // No adapter takes this empty cursor, so it is closed here.
                allImagesCursor.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            }
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Leaves edit mode through the activity. The runnable then switches editing off if an adapter
     * exists, unselects all type-1 files and rebuilds from a fresh cursor.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(false);
                }
                // Selection is cleared before the new query, so the rebuilt cursor shows every
                // type-1 row unselected.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0, null);

                Cursor allImagesCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
                setupAdapter(allImagesCursor);
            }
        }, false, 1);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the hidden branch of setUserVisibleHint: stop the adapter's bus, unsubscribe,
        // then clear all file selections.
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when the hint says visible, so a started but hidden fragment does not
        // react to events meant for the visible page.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();


        try {
            // If the activity or its layout manager is unavailable, the exception is logged and
            // the previous saved position is kept.
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog covers a 200 ms delay on the main thread, after which the list smooth-scrolls
        // to the saved position; for example, pausing with item 37 as the last visible row scrolls
        // back to 37.
        BaseUtils.getInstance().showProgressDialog(getActivity());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.getInstance().hideProgressDialog();
                try {
                    ((Base_Activity) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(),
                            lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }
}
