/*
 * Shows the stored items of folder type 1 in a RecyclerView through a cursor-backed sticky-header
 * adapter. When the fragment becomes visible, it hands getAllImages to the host Base_Activity's
 * setupStickyAdapter. getAllImages opens a progress dialog, queries FilesSelection and passes the
 * cursor to setupAdapter, which either shows the empty state or binds a new adapter. The adapter
 * field keeps the cursor currently on screen, and that cursor is closed when a new adapter
 * replaces it. The host must be a Base_Activity, since the callbacks cast getActivity() to it.
 */
package com.bramerel.vault.calculator.wallpapers;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.wallpapers.adapters.Wallpapers_Cursor_StickyHeader_Recycler_Adapter;

public class AllWallpapersListFragment extends Base_Fragment {
    // Log tag
    public static final String TAG = AllWallpapersListFragment.class.getName();
    public View view;
    public RecyclerView recyclerview;

    /**
     * Holds the adapter whose cursor is on screen; setupAdapter closes that cursor before it
     * builds a replacement.
     */
    public Wallpapers_Cursor_StickyHeader_Recycler_Adapter wallpapersCursorStickyHeaderRecyclerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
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


    private void findViews(View v) {
        // Only the RecyclerView is looked up here; the host activity switches between the empty
        // and filled states through showNoFiles and showRecycleView.
        recyclerview = v.findViewById(R.id.recyclerview);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Reloading runs each time the page turns visible, not when it is hidden, so every return
        // to this page queries the files again.
        if (visible) {
            ((Base_Activity) getActivity()).setupStickyAdapter(1, this::getAllImages, getActivity());
        }

    }

    public void getAllImages() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());

            FilesSelection files = FilesSelection.getInstance();
            // The query uses a null file id and folder type 1; any exception from it lands in the
            // catch below, which reports it and shows the empty state.
            setupAdapter(files.getFilesByFileIdOrFolderType(null, 1));

        } catch (Exception e) {
            Firebase_Event_Constants.getInstance().error_Firebase_Event(e.toString());
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }

    }

    public void setupAdapter(Cursor cursor_data) {
        try {
            // An empty cursor is closed at once because no adapter will take ownership of it.
            if (cursor_data.getCount() == 0) {
                cursor_data.close();
                ((Base_Activity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            // Calling dispatchRemoveFinished and then returning false ends each removal
            // immediately with no pending animation, so removed rows disappear without fading.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            checkLayout(SharedPref.get_Image_Layout(), null);
            // The layout manager comes from the host activity rather than being created here,
            // after checkLayout is given the saved image layout preference.
            recyclerview.setLayoutManager(((Base_Activity) getActivity()).mLayoutManager);


            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });


            // The old cursor is closed before the adapters are swapped; the new cursor then
            // belongs to the new adapter.
            if (wallpapersCursorStickyHeaderRecyclerAdapter != null)
                wallpapersCursorStickyHeaderRecyclerAdapter.cursor.close();
            wallpapersCursorStickyHeaderRecyclerAdapter = new Wallpapers_Cursor_StickyHeader_Recycler_Adapter(getActivity(), 1, cursor_data, null);
            recyclerview.setAdapter(wallpapersCursorStickyHeaderRecyclerAdapter);

            ((Base_Activity) getActivity()).showRecycleView(recyclerview);
            // The progress dialog opened in getAllImages is hidden here, after the list is shown.
            BaseUtils.getInstance().hideProgressDialog();

        } catch (Exception e) {
            ((Base_Activity) getActivity()).showNoFiles(recyclerview, requireActivity());
            Log.d(TAG, e.toString());
        }

    }

    //Paused
    @Override
    public void onPause() {
        super.onPause();
    }


    //Resumed
    @Override
    public void onResume() {
        super.onResume();

    }

}
