/*
 * Robolectric tests of the notes list and note editor, reading and writing the notes table
 * directly through DBHelper and NotesSelection. Notes are seeded with note before the list opens.
 * row forces a measure and layout so the RecyclerView creates view holders. The list and the
 * editor are driven by clicking views and menu items through shadows, and each next screen is
 * built from the intent the previous one started. The decoy test switches
 * SharedPref.CURRENT_ACCOUNT to check that notes are kept per account.
 */
package com.bramerel.vault.calculator.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The notes jobs from the home tile: add, open and edit, rename, delete, search, sort, grid. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        // An external directory and the all-files permission are set up before any activity opens.
        ShadowEnvironment.addExternalDir("vault");
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * The idle runs work posted during setup, such as filling the list, before anything is
     * asserted.
     */
    private NotesListActivyty openList() {
        NotesListActivyty list = Robolectric.buildActivity(NotesListActivyty.class, new Intent(app, NotesListActivyty.class)).setup().get();
        idle();
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void note(String id, String title, long time) {
        // The content is derived from the title, so "Shopping" gives "text of Shopping", which
        // tappedNoteOpensAndIsEdited checks. The same time is passed to both time arguments.
        DBHelper.getInstance().addNote(new Notes_Model(id, title, "text of " + title, time, time, 0));
    }

    private static View row(NotesListActivyty list, int position) {
        // Without a measure and layout the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null. The 2000 px height leaves room for the
        // few rows these tests use.
        list.recyclerview.measure(0, 0);
        list.recyclerview.layout(0, 0, 480, 2000);
        return list.recyclerview.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(NotesListActivyty list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.note_title)).getText().toString();
    }

    private static AddNoteActivity editor(Intent intent) {
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    @Test
    public void addedNoteIsListed() {
        NotesListActivyty list = openList();
        // With no notes, the empty-state view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_files_constr).getVisibility());

        list.findViewById(R.id.fab_add_contacts_note).performClick();
        // The add button's intent, taken from the shadow, builds the editor.
        AddNoteActivity editor = editor(shadowOf(list).getNextStartedActivity());
        editor.note_title.setText("Shopping");
        editor.note_content.setText("milk, bread");
        shadowOf(editor).clickMenuItem(R.id.item_ok);

        // The list is rebuilt from the intent the editor started after saving, as the user would
        // see it.
        NotesListActivyty shown = Robolectric.buildActivity(NotesListActivyty.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals(1, shown.recyclerview.getAdapter().getItemCount());
        assertEquals("Shopping", title(shown, 0));
    }

    @Test
    public void emptyFieldIsRequiredAndNothingIsSaved() {
        AddNoteActivity editor = editor(new Intent(app, AddNoteActivity.class));
        editor.note_content.setText("text");
        // Saving with an empty title puts the required-field error on the title.
        shadowOf(editor).clickMenuItem(R.id.item_save);
        assertEquals(app.getString(R.string.field_required), editor.note_title.getError().toString());

        editor.note_title.setText("Title");
        // A content of one space still counts as empty.
        editor.note_content.setText(" ");
        shadowOf(editor).clickMenuItem(R.id.item_save);
        assertEquals(app.getString(R.string.field_required), editor.note_content.getError().toString());
        // Both failed saves left the table with no notes.
        assertEquals(0, NotesSelection.getInstance().getNotesSortedBy().getCount());
    }

    @Test
    public void tappedNoteOpensAndIsEdited() {
        note("n1", "Shopping", 1000L);
        NotesListActivyty list = openList();
        row(list, 0).performClick();

        AddNoteActivity editor = editor(shadowOf(list).getNextStartedActivity());
        assertEquals("text of Shopping", editor.note_content.getText().toString());
        editor.note_content.setText("eggs");
        shadowOf(editor).clickMenuItem(R.id.item_ok);

        Notes_Model saved = new Notes_Model(NotesSelection.getInstance().selectNoteByID("n1"));
        assertEquals("eggs", saved.note_Content);
        // The creation date is still 1000, so editing updates the existing note rather than
        // replacing it.
        assertEquals(1000L, saved.note_Creation_Date);
        // The count is still one, so no second note was added.
        assertEquals(1, NotesSelection.getInstance().getNotesSortedBy().getCount());
    }

    @Test
    public void selectedNoteIsRenamedThenDeleted() {
        note("n1", "Shop", 1000L);
        note("n2", "Shopping", 2000L);
        NotesListActivyty list = openList();
        // The edit menu item turns on selection, so the row click below selects the note instead
        // of opening it.
        shadowOf(list).clickMenuItem(R.id.item_edit);
        row(list, 0).performClick();

        list.findViewById(R.id.rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input is reached two levels down inside the dialog's custom panel, so this depends
        // on how the rename view is nested.
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) rename.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0);
        input.setText("Bakery");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bakery", new Notes_Model(NotesSelection.getInstance().selectNoteByID("n1")).note_Title);

        // The second row is selected and deleted after confirming.
        row(list, 1).performClick();
        list.findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // One note is left, and it is the renamed one.
        assertEquals(1, list.recyclerview.getAdapter().getItemCount());
        assertEquals("Bakery", title(list, 0));
    }

    @Test
    public void notesAreSearchedSortedAndShownInAGrid() {
        note("n1", "Alpha", 1000L);
        note("n2", "Beta", 2000L);
        note("n3", "Alphabet", 3000L);
        NotesListActivyty list = openList();
        // Alpha comes first before any sort is chosen.
        assertEquals("Alpha", title(list, 0));

        list.findViewById(R.id.sortBy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        // By name in descending order, Beta sorts ahead of Alphabet and Alpha.
        assertEquals("Beta", title(list, 0));

        shadowOf(list).clickMenuItem(R.id.item_search);
        list.searchEditText.setText("alpha");
        // A lower-case "alpha" matches both Alpha and Alphabet, so the filter ignores case and
        // matches the start of the title.
        assertEquals(2, list.recyclerview.getAdapter().getItemCount());
        shadowOf(list).clickMenuItem(R.id.item_delete_search);
        // Clearing the search brings back all three notes.
        assertEquals(3, list.recyclerview.getAdapter().getItemCount());

        shadowOf(list).clickMenuItem(R.id.item_grid);
        // Choosing the grid stores 1 as the notes layout setting and swaps in a GridLayoutManager.
        assertEquals(1, SharedPref.get_Notes_Layout());
        assertEquals(GridLayoutManager.class, list.recyclerview.getLayoutManager().getClass());
    }

    @Test
    public void decoyVaultNotesStayApart() {
        // The note is written while account 1 is current, so it belongs to the decoy vault.
        SharedPref.CURRENT_ACCOUNT = 1;
        note("d1", "Decoy", 1000L);
        assertEquals(1, openList().recyclerview.getAdapter().getItemCount());

        SharedPref.CURRENT_ACCOUNT = 0;
        NotesListActivyty list = openList();
        // For an account with no notes, the list sets no adapter at all and shows the empty-state
        // view.
        assertNull(list.notes_recycler_adapter);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_files_constr).getVisibility());
    }

    @Test
    public void anAfternoonNoteShowsItsTimeOfDay() {
        // The calendar uses the default time zone, and Calendar.MAY is the zero-based month
        // constant. The editor's text shows year/month/day with a 24-hour clock, so hour 15 reads
        // as 15:30:00.
        note("n1", "Shopping", new GregorianCalendar(2024, Calendar.MAY, 1, 15, 30, 0).getTimeInMillis());
        AddNoteActivity editor = editor(new Intent(app, AddNoteActivity.class).putExtra("noteID", "n1"));
        assertTrue(editor.last_created.getText().toString().contains("2024/05/01 15:30:00"));
    }
}
