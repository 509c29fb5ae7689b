/*
 * Shows every file of type 2 from FilesSelection as a cursor-backed sticky-header list hosted by a
 * Base_Activity. The host's setupStickyAdapter receives a Runnable that calls getAllVideos, which
 * makes sure a "Default videos" folder exists, queries the cursor and passes it to setupAdapter.
 * Menu items and EventBus events drive edit mode, select-all and reloads, and most reloads go
 * through refreshAdapter and the host's onBackPressedInCursor. The fragment subscribes to EventBus
 * only while it is started and its user-visible hint is true, and it clears all file selections on
 * hint changes and on stop. The scroll position saved in onPause is restored shortly after resume.
 */
package com.bramerel.vault.calculator.video.fragment;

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
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.adapter.Videos_Cursor_StickyHeader_Recycler_Adapter;
import com.bramerel.vault.calculator.video.player.database.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllVideosListFragment extends Base_Fragment {
    
    public static final String TAG = AllVideosListFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    public View view;
    public Videos_Cursor_StickyHeader_Recycler_Adapter videos_stickyHeader_recycler_adapter;
    /**
     * Despite its name, this holds the last visible item position, captured in onPause and
     * scrolled back to in onResume.
     */
    public int lastFirstVisiblePosition = 0;
    public boolean isVisibleToUser = false;
    
    public AllVideosListFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG, "ConversationListFragment.onCreateView");
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as the adapter and the saved position across
        // configuration changes.
        setRetainInstance(true);
        // Called only for its side effect; the returned database is not kept.
        AppDatabase.Companion.getDatabase(getActivity());
        
        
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
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
        // The item references are written into the host's fields before setupStickyAdapter runs.
        // That call receives the saved layout value and a callback that loads the videos through
        // getAllVideos.
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
     
        ((Base_Activity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((Base_Activity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        
        
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        }, getActivity());
        
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
         
            case R.id.item_grid:
                // Value 1 selects grid and 2 selects list. The host then rebuilds its layout and
                // reruns getAllVideos through the Runnable.
                SharedPref.set_Video_Layout(1);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_Video_Layout(2);
                ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                }, getActivity());
                break;
            
            case R.id.item_select:
                ((Base_Activity) getActivity()).selectAllInCursorByFragment(this, null);
                
                break;
            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(this);
                // The host switches into edit mode first; the adapter flag is set only if an
                // adapter already exists.
                if (videos_stickyHeader_recycler_adapter != null) {
                    videos_stickyHeader_recycler_adapter.setEditable(true);
                }

                break;
            case android.R.id.home:
                // While the adapter is in edit mode, the home button leaves edit mode through
                // refreshAdapter instead of triggering the host's back handling.
                if (videos_stickyHeader_recycler_adapter != null && videos_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((Base_Activity) getActivity()).setBackRecoverData(getActivity());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Resets the toolbar to the back icon, rebuilds the options menu and reloads the list, then
     * asks BaseUtils for the rate dialog with both flags false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        
        ((Base_Activity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((Base_Activity) getActivity()).setupOptionMenu();
        ((Base_Activity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        }, getActivity());
        
        BaseUtils.getInstance().show_Rate_Us_Dialog(false, getActivity(), false);
        
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getActivity()).editItemInCursor(AllVideosListFragment.this);
        if (videos_stickyHeader_recycler_adapter != null) {
            // A fresh cursor over all type 2 files is compared, by the host, with the currently
            // selected type 2 files before the adapter enters edit mode.
            Cursor videoCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 2);
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(2), videoCursor, false);
            videos_stickyHeader_recycler_adapter.setEditable(true);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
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
                // Registration follows the visibility hint, so a page that is not shown to the
                // user receives none of the events above.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
            // Every hint change, shown or hidden, stops the adapter's bus subscription and resets
            // the selection of all files with 0. Any exception is logged and ignored.
            if (videos_stickyHeader_recycler_adapter != null) {
                videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
            }
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
        
        
    }
    
    public void getAllVideos() {
        try {
            ((Base_Activity) getActivity()).createDefaultFolder("Default videos", 2);
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor videosCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 2);
            setupAdapter(videosCursor);
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG,e.toString());
        }
    }
    
    public void setupAdapter(Cursor all_videos_models) {
        
        try {
            // With no rows, the cursor is closed here because no adapter will own it, and the
            // empty view is shown.
            if (all_videos_models.getCount() == 0) {
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                all_videos_models.close();
                return;
            }
            // This animator finishes removals instantly; the identical one set below replaces it.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            int layoutType = SharedPref.get_Video_Layout();
            checkLayout(layoutType, null);
            // The host's shared mLayoutManager is attached here. onPause and onResume read that
            // same object for the scroll position.
            recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // Each rebuild closes the previous adapter's cursor before the new adapter takes
            // ownership of the one just queried. Repeated refreshes therefore keep only one cursor
            // open.
            if (videos_stickyHeader_recycler_adapter != null)
                videos_stickyHeader_recycler_adapter.cursor.close();
            videos_stickyHeader_recycler_adapter = new Videos_Cursor_StickyHeader_Recycler_Adapter(getActivity(), SharedPref.get_Video_Layout(), all_videos_models,null);
            recyclerview.setAdapter(videos_stickyHeader_recycler_adapter);
            ((Base_Activity) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG,e.toString());
        }
    }
    
    /**
     * Leaves edit mode, unselects all type 2 files (0 means unselected) and reloads the cursor.
     * This runs only through the host's back handling; edit mode is left once an adapter exists.
     */
    public void refreshAdapter() {
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (videos_stickyHeader_recycler_adapter != null) {
                    videos_stickyHeader_recycler_adapter.setEditable(false);
                }
                // Runs inside the callback handed to the host: it resets type 2 selections with 0
                // and null, then requeries. setupAdapter then swaps the adapter and closes the old
                // cursor.
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 0, null);
                Cursor videosCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 2);
                setupAdapter(videosCursor);
            }
        }, false, 2);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the adapter's subscription, unregisters this fragment and
        // resets the selection of all files, so no selection survives a return.
        if (videos_stickyHeader_recycler_adapter != null) {
            videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
        
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registers only when the visibility hint is true, which matches the rule in
        // setUserVisibleHint.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        try {
            // If the host has no layout manager yet, the exception is logged and the previously
            // saved position stays.
            lastFirstVisiblePosition = ((Base_Activity) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
        
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }
    
    @Override
    public void onResume() {
        super.onResume();
        BaseUtils.getInstance().showProgressDialog(getActivity());
        // After 200 ms the progress dialog is hidden and the list smooth-scrolls to the saved
        // position. For example, if item 14 was the last visible one at pause, the list scrolls
        // until item 14 is on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.getInstance().hideProgressDialog();
                try {
                    ((Base_Activity) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
            }
        }, 200);
    }
    
    
}
