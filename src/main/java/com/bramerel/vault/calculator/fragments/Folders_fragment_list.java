/*
 * Shows the stored folders of one folder type in a vertical list and lets the user start creating
 * a new folder of that type. The views are looked up in onCreateView. The click handler that asks
 * the host activity for the add-folder dialog is attached in onViewCreated. Each onStart queries
 * FoldersSelection again and installs a new Folders_List_Adapter over the returned cursor, so the
 * list reflects the database whenever the fragment becomes visible.
 */
package com.bramerel.vault.calculator.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.fragments.adapters.Folders_List_Adapter;

public class Folders_fragment_list extends Fragment {

    public String TAG = Folders_fragment_list.class.getCanonicalName();
    public View rootView;
    public RecyclerView rvFolders;
    public Folders_List_Adapter mAdapter;

    public int folderType;
    public ConstraintLayout new_folder_constr;

    /**
     * With this constructor folderType keeps its default of 0; the other constructor sets the type
     * that decides which folders are queried and which type a new folder gets.
     */
    public Folders_fragment_list() {
    }

    public Folders_fragment_list(int folderType) {
        this.folderType = folderType;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_folders, container, false);
        rvFolders = rootView.findViewById(R.id.folders_rv);
        new_folder_constr = rootView.findViewById(R.id.new_folder_constr);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must be a Base_Activity or the cast throws on click; folderType is
        // passed so the dialog creates a folder of this list's type.
        new_folder_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Base_Activity) getActivity()).showAddFolderAlert(folderType, null, true);
            }
        });
    }

    public void setupAdapter() {
        // Any failure while querying or attaching the adapter is only logged at debug level, and
        // the list keeps whatever adapter it had before.
        try {

            Cursor foldersCursor = FoldersSelection.getInstance().getFoldersSortedBy(folderType);
            mAdapter = new Folders_List_Adapter(getActivity(), foldersCursor, folderType);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvFolders.setLayoutManager(linearLayoutManager);
            rvFolders.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding here rather than once in onCreateView means folders changed while the
        // fragment was stopped appear when it starts again.
        setupAdapter();
    }

}
