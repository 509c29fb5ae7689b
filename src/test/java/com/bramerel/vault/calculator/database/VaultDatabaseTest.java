/*
 * Exercises DBHelper and the Selection singletons directly against a freshly reset vault database,
 * with no screen involved. Rows are written through DBHelper and read back as cursors whose counts
 * and columns are asserted, so each test fixes both the write path and the query a screen would
 * use. SharedPref.CURRENT_ACCOUNT is read when queries run, so changing it switches whose rows
 * every later query returns. The last test opens a second helper to show that the database only
 * opens with the passphrase the app uses.
 */
package com.bramerel.vault.calculator.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import net.sqlcipher.database.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The vault's database through DBHelper and the Selection classes, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class VaultDatabaseTest {

    @Before
    public void freshDatabase() throws Exception {
        TestVault.fresh();
    }

    /**
     * Builds a hidden photo row that type 1 queries return, in folder folderId and stored under
     * encryptedName; every other field is a fixed sample value.
     */
    private static AllFiles_Cursor_Model hiddenPhoto(String encryptedName, String folderId) {
        return new AllFiles_Cursor_Model(0, 1, "/sdcard/DCIM", "beach.jpg", "/vault/images", encryptedName,
                folderId, "Holidays", "image/jpeg", 2048, "2026-01-02 10:00:00", "2026-01-02 10:00:00",
                "2026-12-01 09:00:00", "", 0, new ArrayList<>());
    }

    private static String firstString(Cursor cursor, String column) {
        // Exactly one row is required, and the column is read without moving the cursor, so this
        // relies on the returned cursor already sitting on that row.
        assertEquals(1, cursor.getCount());
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    @Test
    public void noteIsAddedAndListed() {
        DBHelper.getInstance().addNote(new Notes_Model("n1", "Shopping", "milk", 1L, 2L, 0));

        assertEquals("Shopping", firstString(NotesSelection.getInstance().getNotesSortedBy(), "note_title"));
    }

    @Test
    public void hiddenFileGoesToTrashAndBackToAFolder() {
        DBHelper.getInstance().addNewFile(hiddenPhoto("a.cvault", "f1"));
        FilesSelection files = FilesSelection.getInstance();
        // A null folder id lists every type 1 file, "f1" narrows it to that folder, and type 2 in
        // the same folder finds nothing.
        assertEquals("a.cvault", firstString(files.getFilesByFileIdOrFolderType(null, 1), "encrypted_name"));
        assertEquals("a.cvault", firstString(files.getFilesByFileIdOrFolderType("f1", 1), "encrypted_name"));
        assertEquals(0, files.getFilesByFileIdOrFolderType("f1", 2).getCount());

        // Marking the file deleted by its encrypted name takes it out of the folder listing and
        // puts it in the trash listing for type 1.
        files.markFileDeletedByName("a.cvault", 1);
        assertEquals(0, files.getFilesByFileIdOrFolderType("f1", 1).getCount());
        assertEquals("a.cvault", firstString(files.getDeletedFilesByType(1), "encrypted_name"));

        // Restoring works on the selection: the file is selected first, then every selected file
        // moves into folder f2 named Restored; the looper is drained so work the move posts has
        // finished before the trash is checked.
        files.selectUnselectFile(1, "a.cvault");
        files.moveFilesToFolder(1, "f2", "Restored");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, files.getDeletedFilesByType(1).getCount());
        assertEquals("Restored", firstString(files.getFilesByFileIdOrFolderType("f2", 1), "folder_name"));
    }

    @Test
    public void decoyVaultRowsAreKeptApart() {
        SharedPref.CURRENT_ACCOUNT = 1;
        // Under account 1 a note and a file are written, and that account sees its one note.
        DBHelper.getInstance().addNote(new Notes_Model("decoy", "Decoy note", "x", 1L, 1L, 0));
        DBHelper.getInstance().addNewFile(hiddenPhoto("decoy.cvault", "f1"));
        assertEquals(1, NotesSelection.getInstance().getNotesSortedBy().getCount());

        SharedPref.CURRENT_ACCOUNT = 0;
        // Under account 0 neither the note nor the file is listed.
        assertEquals(0, NotesSelection.getInstance().getNotesSortedBy().getCount());
        assertEquals(0, FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());
    }

    @Test
    public void anotherPassphraseIsRefused() {
        DBHelper.getInstance().addNote(new Notes_Model("n1", "Kept", "secret", 1L, 1L, 0));

        // A second helper on the same application cannot open the database with another
        // passphrase, while the usual passphrase still reads back the note written before.
        DBHelper another = new DBHelper(RuntimeEnvironment.getApplication());
        assertThrows(SQLiteException.class, () -> another.getWritableDatabase("another passphrase"));
        assertEquals(1, another.getWritableDatabase("photo_vault11111").rawQuery("select * from notes_table", null).getCount());
    }
}
