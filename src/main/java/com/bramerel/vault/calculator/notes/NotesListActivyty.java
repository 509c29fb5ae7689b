/*
 * Shows the stored notes from NotesSelection in a RecyclerView and supports a grid or list layout,
 * search, multi-select editing and deletion. setAdapter toggles menu items, so the list is first
 * built from onCreateOptionsMenu, after those items have been found, not from onCreate. Later
 * refreshes arrive as EventBus events while the screen is between onStart and onStop. Each event
 * fetches a fresh cursor and hands it to the adapter through addNotes. Selection state lives in
 * NotesSelection and is cleared on stop, on reload and when leaving edit mode.
 */
package com.bramerel.vault.calculator.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.listeners.Search_Listener;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The search menu item sets search_listener to this activity, so typed search text reaches
 * onSearchChanged.
 */
public class NotesListActivyty extends Base_Activity implements Search_Listener {

    public Toolbar toolbar;
    public Menu menu;
    public RecyclerView recyclerview;
    public Notes_Recycler_Adapter notes_recycler_adapter;

    public String TAG = NotesListActivyty.class.getCanonicalName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);

        findViews();

    }

    private void findViews() {

        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        // searchEditText is an inherited field; the base class reads it during initSearch and
        // clearSearch.
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));

    }


    /**
     * Rebuilds the adapter from a fresh cursor. An empty cursor is closed and the empty view is
     * shown; otherwise the cursor goes to a new adapter. The layout comes from SharedPref, where 1
     * is set by the grid item and 2 by the list item. Any exception, including a null cursor,
     * falls back to the empty view.
     */
    private void setAdapter() {

        try {
            Cursor cursor = NotesSelection.getInstance().getNotesSortedBy();
            BaseUtils.getInstance().showProgressDialog(this);
            if (cursor.getCount() == 0) {
                cursor.close();
                showNoFiles(recyclerview, this);
            } else {

                checkLayout(SharedPref.get_Notes_Layout(), recyclerview, 2);

                showMenuItemEdit(true);
                showMenuItemSearch(true);

                notes_recycler_adapter = new Notes_Recycler_Adapter(this, cursor);
                recyclerview.setAdapter(notes_recycler_adapter);
                showRecycleView(recyclerview);
            }

        } catch (Exception e) {
            showNoFiles(recyclerview, this);
            Log.d(TAG, e.toString());
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        // Built here, not in onCreate, because setAdapter calls showMenuItemEdit and
        // showMenuItemSearch, which need the menu items found just above.
        setAdapter();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // In edit mode, home leaves edit mode instead of navigating back.
                if (notes_recycler_adapter != null && notes_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    setBackRecoverData(this);
                }
                break;
            case R.id.item_select:

                selectAllInCursor(this);

                break;

            case R.id.item_edit:

                // Switches to edit mode with nothing preselected, then makes the adapter show
                // selection controls.
                editItemInCursor(null);
                if (notes_recycler_adapter != null) {
                    notes_recycler_adapter.setEditable(true);
                }

                break;
            case R.id.item_delete:

                MovingFiles.getInstance().showDeleteAlertDialog(false, this, null);

                break;
            case R.id.item_search:

                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                search_listener = this;
                initSearch(searchEditText, false);

                break;
            case R.id.item_delete_search:
                // Clearing the search restores the full list. The cursor is closed when it is
                // empty or when there is no adapter to take it; otherwise it goes to the adapter.
                clearSearch(getString(R.string.notes));
                Cursor cursor = NotesSelection.getInstance().getNotesSortedBy();
                if (cursor != null && cursor.getCount() > 0) {
                    if (notes_recycler_adapter != null) {
                        checkLayout(SharedPref.get_Notes_Layout(), recyclerview, 2);
                        notes_recycler_adapter.addNotes(cursor);
                    } else {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }

                break;
            case R.id.item_grid:
                // Stores the layout choice, 1 for grid and 2 for list, then rebuilds so
                // checkLayout applies it.
                SharedPref.set_Notes_Layout(1);
                setAdapter();
                break;

            case R.id.item_list:
                SharedPref.set_Notes_Layout(2);
                setAdapter();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletes every note marked in NotesSelection, rebuilds the list, then leaves edit mode, and
     * that rebuilds the list again.
     */
    private void deleteSelectedFiles() {
        if (notes_recycler_adapter != null) {
            NotesSelection.getInstance().deleteAllSelectedNotes();
            setAdapter();
            refreshAdapter();
        }
    }


    public void refreshAdapter() {
        // The runnable leaves edit mode: it clears the adapter's editable flag, unselects all
        // notes with 0, rebuilds the list and resets the toolbar title.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (notes_recycler_adapter != null) {
                    notes_recycler_adapter.setEditable(false);
                    NotesSelection.getInstance().selecteUnselectAllNotes(0);
                    setAdapter();
                }
                refreshToolbar(getString(R.string.notes));

            }
        }, false, 7);
    }


    @Override
    public void onStart() {
        super.onStart();

        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setHeaderInfo(toolbar,null,getString(R.string.notes),false);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Selections are cleared when the screen stops, so marks do not carry over to the next
        // visit.
        NotesSelection.getInstance().selecteUnselectAllNotes(0);


        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {

        NotesSelection.getInstance().selecteUnselectAllNotes(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        // The reload follows the current search: empty text shows all notes, any other text shows
        // the notes that match it.
        if (searchEditText.getText().toString().equals("")) {

            Cursor cursor = NotesSelection.getInstance().getNotesSortedBy();
            if (notes_recycler_adapter != null) {
                notes_recycler_adapter.addNotes(cursor);
            }
        } else {

            Cursor cursor = NotesSelection.getInstance().searchNotes(searchEditText.getText().toString());
            if (notes_recycler_adapter != null) {
                notes_recycler_adapter.addNotes(cursor);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        deleteSelectedFiles();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged event) {

        Cursor cursor = NotesSelection.getInstance().getNotesSortedBy();

        if (notes_recycler_adapter != null) {
            notes_recycler_adapter.addNotes(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {

        // A long press enters edit mode. The full sorted list is compared with the selected notes
        // to update the select-all state, then that same cursor is given to the adapter.
        editItemInCursor(null);

        if (notes_recycler_adapter != null) {

            Cursor cursor = NotesSelection.getInstance().getNotesSortedBy();

            checkIfAllSelectedInCursor(NotesSelection.getInstance().getAllSelectedNotes(), cursor, false);
            notes_recycler_adapter.setEditable(true);
            notes_recycler_adapter.addNotes(cursor);
        }
    }

    /**
     * Replaces the adapter's data with the notes matching the given text.
     */
    private void search(String string) {

        Cursor cursor = NotesSelection.getInstance().searchNotes(string);
        if (notes_recycler_adapter != null) {
            notes_recycler_adapter.addNotes(cursor);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearchChanged(CharSequence charSequence) {
        // Each search text change triggers a new query through search.
        search(String.valueOf(charSequence));
    }
}
