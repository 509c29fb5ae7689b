/*
 * Screen for creating a note or editing one. When it is started with a "noteID" extra, it loads
 * that note's title, content and timestamps through NotesSelection; without the extra it starts
 * blank. Any text change enables the save menu item, and saveNote disables it again, so an enabled
 * icon means there are unsaved edits. saveNote keeps the stored creation time for existing notes
 * and hands a Notes_Model to DBHelper.addNote. The first save of a new note assigns a UUID to
 * noteID, so later saves target the same note. The back key, the toolbar home button and the
 * Android 13+ back callback all open the same exit confirmation dialog.
 */
package com.bramerel.vault.calculator.notes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.os.BuildCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.utils.TimeUtils;

import java.util.Calendar;
import java.util.UUID;

public class AddNoteActivity extends Base_Activity implements TextWatcher {

    public String noteID;
    public TextInputEditText note_title, note_content;
    public MenuItem menu_item_ok, menu_item_save;
    public TextView last_created, last_updated;
    public Cursor cursor;
    /**
     * Pattern passed to TimeUtils.formatTimestamp for the created and updated labels.
     */
    public String timeFormat = "yyyy/MM/dd HH:mm:ss";
    private OnBackInvokedCallback backInvokedCallback;
    public String TAG = AddNoteActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        // Null means a new note; saveNote fills it in on the first save.
        noteID = getIntent().getStringExtra("noteID");

        findViews();
        setupViews();
        setHeaderInfo(toolbar,null,getString(R.string.note),false);

    }


    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        note_title = findViewById(R.id.note_title);
        note_content = findViewById(R.id.note_content);
        last_updated = findViewById(R.id.last_updated);
        last_created = findViewById(R.id.last_created);
    }

    public void setupViews() {
        if (noteID != null) {
            // All four columns are read straight from the returned cursor, without a move call,
            // and both timestamps are formatted before close().
            cursor = NotesSelection.getInstance().selectNoteByID(noteID);
            note_title.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_title")));
            note_content.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_content")));

            String date_created = getString(R.string.created_date, TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date")), timeFormat));
            String date_updated = getString(R.string.updated_date, TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date")), timeFormat));
            cursor.close();
            last_created.setText(date_created);
            last_updated.setText(date_updated);
        }

        // Listeners are attached after setText, so filling in an existing note does not fire
        // onTextChanged and enable saving.
        note_title.addTextChangedListener(this);
        note_content.addTextChangedListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menu_item_ok = menu.findItem(R.id.item_ok);
        menu_item_save = menu.findItem(R.id.item_save);
        menu_item_ok.setVisible(true);
        menu_item_save.setVisible(true);
        // Save starts dimmed until the text changes; enableSaveIcon and disableSaveIcon do nothing
        // until this method has set menu_item_save.
        disableSaveIcon();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                showExitAlertDialog(this, getString(R.string.exit), getString(R.string.exit_confirmation), "add_notes", "add_notes");

                break;
            case R.id.item_ok:

                // With both fields non-blank after trim, the note is saved and the list screen
                // opens in place of this one. If either field is blank, for example a title of "
                // ", the back dispatch runs instead and nothing is saved.
                if (note_title.getText().toString().trim().length() != 0 && note_content.getText().toString().trim().length() != 0) {
                    try {

                        saveNote();
                        startActivity(new Intent(this, NotesListActivyty.class));
                        finish();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                } else {
                    getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            case R.id.item_save:

                // Save keeps the user on this screen. The title is checked first, so when both
                // fields are blank only the title shows the error.
                if (note_title.getText().toString().trim().length() != 0) {
                    if (note_content.getText().toString().trim().length() != 0) {
                        saveNote();
                    } else {
                        note_content.setError(getString(R.string.field_required));
                    }
                } else {
                    note_title.setError(getString(R.string.field_required));
                }

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit, deletions included, re-enables the save item.
        enableSaveIcon();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    public void saveNote(){
        disableSaveIcon();
        String title = note_title.getText().toString();
        String content = note_content.getText().toString();
        long updatedTime = Calendar.getInstance().getTimeInMillis();
        // If the existing note's cursor is null, creationTime stays 0.
        long creationTime = 0;
        if (noteID == null){
            // new note
            noteID = UUID.randomUUID().toString();
            creationTime = Calendar.getInstance().getTimeInMillis();
        }else {
            // edit existing note
            cursor = NotesSelection.getInstance().selectNoteByID(noteID);
            if (cursor != null){
                creationTime = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
                cursor.close();
            }
        }

        // Save the note
        Notes_Model newNote = new Notes_Model(noteID, title,content,creationTime,updatedTime,0);

        // Edits reuse the existing noteID and also go through addNote; there is no separate update
        // call.
        DBHelper.getInstance().addNote(newNote);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {

            showExitAlertDialog(this, getString(R.string.exit), getString(R.string.exit_confirmation), "add_notes", "add_notes");

            // super.onKeyDown is skipped, so the default back handling that would close the
            // activity does not run; the dialog decides instead.
            return false;
        }

        return super.onKeyDown(key, event);
    }


    public void disableSaveIcon(){
        if (menu_item_save != null){
            menu_item_save.setEnabled(false);
            // An alpha of 80 out of 255 dims the icon so it looks inactive.
            menu_item_save.getIcon().setAlpha(80);
        }
    }

    public void enableSaveIcon(){
        if (menu_item_save != null){
            menu_item_save.setEnabled(true);
            menu_item_save.getIcon().setAlpha(255);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On Android 13+ the callback is registered in onStart and removed in onStop, so at most
        // one is registered while the screen is visible.
        if (BuildCompat.isAtLeastT()) {
            backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    showExitAlertDialog(AddNoteActivity.this, getString(R.string.exit), getString(R.string.exit_confirmation), "add_notes", "add_notes");
                }

            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
        }
    }

    @Override
    public void onStop() {
        // The null check and the reset let a repeated onStop skip the unregister call.
        if (BuildCompat.isAtLeastT() && backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            backInvokedCallback = null;
        }
        super.onStop();
    }
}
