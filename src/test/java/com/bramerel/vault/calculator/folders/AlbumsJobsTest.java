/*
 * Works the albums of the videos section, which is folder type 2, through its two tabs. Each test
 * starts from a reset vault holding one default album f0 with one hidden video in it, then opens
 * the section. Tabs are found by fragment class name, album rows by their folder name text, and
 * name dialogs are filled by searching the newest dialog's views for its text field. Outcomes are
 * checked both on screen and through FoldersSelection and FilesSelection, so the database must
 * agree with what the list shows.
 */
package com.bramerel.vault.calculator.folders;

import static com.bramerel.vault.calculator.image.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Albums of a section: create, rename, delete (not the default ones), and moving files between them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsJobsTest {

    /**
     * The section screen under test; some tests replace it with a fresh instance after adding
     * folders.
     */
    private Videos_Fragments_Activity section;

    @Before
    public void device() throws Exception {
        fresh();
        // The default album f0 for type 2, holding one hidden a.mp4.
        DBHelper.getInstance().addFolder(new Folder_Model("f0", "Default videos", 2, "2026-01-01 10:00:00", "2026-01-01 10:00:00", 0));
        hidden("a.mp4", 2, "f0", "");
        section = open(Videos_Fragments_Activity.class);
    }

    /**
     * Returns the first fragment whose simple class name starts with the prefix, and fails with
     * the prefix as the message when there is none.
     */
    private Fragment tab(String prefix) {
        for (Fragment f : section.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith(prefix)) return f;
        }
        throw new AssertionError(prefix);
    }

    /**
     * Searches the albums tab's rows by their folder name text and returns null when no row
     * matches, so callers can assert that an album is absent or present.
     */
    private View album(String name) {
        RecyclerView list = tab("Videos").getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.folderName)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText in a view tree, used to reach the name dialog's
     * input without an id.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void typeAndOk(String name) {
        // The newest dialog must be the androidx name dialog; its field is filled, OK pressed and
        // the looper drained so the folder write and list refresh finish.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int albums() {
        // Counts the type 2 folders in the database, the default one included.
        return FoldersSelection.getInstance().getFoldersSortedBy(2).getCount();
    }

    @Test
    public void albumsAreCreatedRenamedAndDeletedButNotTheDefaultOne() {
        ((androidx.viewpager.widget.ViewPager) section.findViewById(R.id.container)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        tab("Videos").onOptionsItemSelected(new RoboMenuItem(R.id.item_create_folder));
        typeAndOk("Party");
        // The default album plus Party.
        assertEquals(2, albums());
        // The dialog count is taken before renaming so the test can require that the rename shows
        // exactly one new dialog.
        int before = ShadowDialog.getShownDialogs().size();
        Folder_Model party = new Folder_Model(FoldersSelection.getInstance().getFolderByNameAndType(2, "Party"));
        // A video is hidden into Party so that deleting the album later has a file to send to the
        // trash.
        hidden("b.mp4", 2, party.folder_id, "");

        // Long-pressing Party starts selection mode, which brings up the rename action.
        album("Party").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        section.findViewById(R.id.rename_folder).performClick();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        typeAndOk("Wedding");
        assertNotNull(album("Wedding"));
        assertEquals(2, albums());

        // Wedding is selected by a long press, and the default album is tapped as well, yet after
        // the delete only Wedding is gone.
        album("Wedding").performLongClick();
        album("Default videos").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        section.findViewById(R.id.delete_folder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, albums());
        assertNotNull(album("Default videos"));
        // The video from the deleted album is in the trash, stored under its file name with
        // .cvault added.
        assertEquals("b.mp4.cvault", new com.bramerel.vault.calculator.model.AllFiles_Cursor_Model(FilesSelection.getInstance().getDeletedFilesByType(2)).encrypted_name);
        assertEquals(1, stored(2));
    }

    @Test
    public void anAlbumMadeAfterThePageWasPausedShowsUp() {
        // Built through its own controller so the screen can be paused and resumed before the
        // album is created.
        ActivityController<Videos_Fragments_Activity> screen = Robolectric.buildActivity(Videos_Fragments_Activity.class).setup();
        section = screen.get();
        ((androidx.viewpager.widget.ViewPager) section.findViewById(R.id.container)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();
        tab("Videos").onOptionsItemSelected(new RoboMenuItem(R.id.item_create_folder));
        typeAndOk("Party");
        assertNotNull(album("Party"));
    }

    @Test
    public void selectedFilesMoveToAnotherAlbum() {
        // A second album, Party, is added before the section is reopened so it appears in the move
        // panel.
        DBHelper.getInstance().addFolder(new Folder_Model("f1", "Party", 2, "2026-01-01 10:00:00", "2026-01-01 10:00:00", 0));
        section = open(Videos_Fragments_Activity.class);
        RecyclerView files = tab("All").getView().findViewById(R.id.recyclerview);
        // Row 1 of the All tab holds a.mp4, as the counts after the move show.
        row(files, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        section.findViewById(R.id.move_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView panel = section.findViewById(R.id.folders_rv);
        // Taps every row named Party in the folder panel that the move action opened.
        for (int i = 0; i < panel.getAdapter().getItemCount(); i++) {
            View row = row(panel, i);
            if (((TextView) row.findViewById(R.id.folderName)).getText().toString().equals("Party")) row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The video now belongs to Party and the default album is empty.
        assertEquals(1, FilesSelection.getInstance().getFilesByFileIdOrFolderType("f1", 2).getCount());
        assertEquals(0, FilesSelection.getInstance().getFilesByFileIdOrFolderType("f0", 2).getCount());
    }
}
