/*
 * Lists the downloaded files of one file type in a three-column grid backed by a database cursor.
 * getDwonloads looks up the "Downloads" folder for fileType, queries that folder's files and
 * passes the cursor to setupAdapter, which builds a new adapter and closes the cursor it replaces.
 * The first load is started from onCreateOptionsMenu, so the grid fills only once the options menu
 * exists. EventBus registration follows the page's visibility and its start and stop. Each
 * subscribed event, and leaving edit mode, reloads through refreshAdapter; the edit menu item or a
 * long press turns edit mode on.
 */
package com.bramerel.vault.calculator.all_downloader.downloads.fragment;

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
import com.bramerel.vault.calculator.all_downloader.downloads.ActivityDownloads;
import com.bramerel.vault.calculator.all_downloader.downloads.adapter.DownloadsAdapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedFragment extends Base_Fragment {

   public static final String TAG = DownloadedFragment.class.getName();
   /**
    * Set only by the one-argument constructor. A fragment the system re-creates from saved state
    * goes through the no-argument constructor, so fileType is 0 there, and that 0 is passed to
    * every query.
    */
   public int fileType;
   public DownloadsAdapter downloadsAdapter;
   public RecyclerView recyclerview;
    /**
     * Stays null until a matching folder is found. getDwonloads never resets it, so a later lookup
     * that finds nothing leaves the earlier folder in place.
     */
    public Folder_Model folder_model=null;

    public  DownloadedFragment() {
        // Required empty public constructor
    }

    public  DownloadedFragment(int _fileType) {
        this.fileType = _fileType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Keeps this instance, with its adapter and open cursor, across configuration changes.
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

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((Base_Activity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((Base_Activity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        // The query runs here rather than in onViewCreated, so each re-creation of the options
        // menu loads the data again.
        getDwonloads();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void getDwonloads() {
        BaseUtils.getInstance().hideTextError();

      final String type="Downloads";
        Cursor c= FoldersSelection.getInstance().searchFolder(type,fileType);  //get folder from database
        if (c!=null &&c.getCount()>0) {
            folder_model=new Folder_Model(c);
        }
        // The folder cursor is closed as soon as it has been read; only folder_model is kept from
        // it.
        if (c!=null) {
            c.close();
        }
          // With no folder, cursorFile stays null. setupAdapter's getCount call then throws, and
          // its catch block shows the no-files view.
          Cursor cursorFile=null;
          if (folder_model!=null) {
              cursorFile = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, fileType);
          }
          setupAdapter(cursorFile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                // Select-all needs the folder id, so it does nothing until a folder has been
                // loaded.
                if (folder_model != null) {
                    ((Base_Activity) getActivity()).selectAllInCursorDownloads(fileType,folder_model.folder_id);
                }
                break;
            case android.R.id.home:
                // Home first leaves edit mode through refreshAdapter and navigates back only when
                // the list is not being edited.
                if (downloadsAdapter != null && downloadsAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityDownloads) getActivity()).onBackPressed();
                }
                break;
            case R.id.item_edit:
                ((Base_Activity) getActivity()).editItemInCursor(this);
                if (downloadsAdapter != null) {
                    downloadsAdapter.setEditable(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isRegistered checks stop the fragment from registering twice, which EventBus rejects
        // with an exception, and from unregistering when it was never registered.
        if (isVisibleToUser) {
            // Register Event Bus Here....
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (downloadsAdapter != null) {
                // A hidden page also stops the adapter's own event subscriptions.
                downloadsAdapter.stopRecyclerEventBus();
            }
        }
    }

    public void setupAdapter(Cursor cursorAllFiles) {

        try {

            // An empty cursor goes to no adapter, so it is closed here before the no-files view
            // replaces the list.
            if (cursorAllFiles.getCount() <= 0) {
                cursorAllFiles.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove (RecyclerView.ViewHolder holder){
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Calling dispatchRemoveFinished at once and returning false makes removed items
            // vanish with no remove animation.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove (RecyclerView.ViewHolder holder){
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The old cursor is read before the adapter is replaced. It is closed only after the
            // new adapter is attached, and only when it differs from the new cursor, so a cursor
            // that is reused stays open.
            Cursor oldCursor = downloadsAdapter != null ? downloadsAdapter.cursor : null;
            downloadsAdapter = new DownloadsAdapter(getActivity(), cursorAllFiles, fileType);
            recyclerview.setAdapter(downloadsAdapter);
            if (oldCursor != null && oldCursor != cursorAllFiles) {
                oldCursor.close();
            }
            ((Base_Activity) getActivity()).showRecycleView(recyclerview);

        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The reload runs inside the callback given to the activity: leave edit mode once an adapter
     * exists, reset selection for this fileType, then query again.
     */
    public void refreshAdapter() {
        // Reload Database
        ((Base_Activity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (downloadsAdapter != null) {
                    downloadsAdapter.setEditable(false);
                }
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(fileType, 0,null);
                // Reload Database

                getDwonloads();
            }
        }, false, 2);
    }

    /**
     * ReloadAdapter, MovedFiles, DeleteSelectedFiles and SetupUdapter events all lead to the same
     * full reload through refreshAdapter.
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

    /**
     * Long press puts the activity into edit mode. It then passes this type's selected files and
     * the listed downloads to the activity before the adapter turns editable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((Base_Activity) getActivity()).editItemInCursor(this);
        if (downloadsAdapter != null) {
            ((Base_Activity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(fileType), downloadsAdapter.cursor, false);
            downloadsAdapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        refreshAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only while the page is marked visible; pages hidden in a pager wait for
        // setUserVisibleHint(true).
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (downloadsAdapter != null) {
            downloadsAdapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // Clears the selection for every file, not only this fileType. A failure here is
            // logged and does not stop onStop.
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
