/*
 * Drives the photo section and the trash screens under Robolectric against a vault seeded with two
 * hidden type-1 photos, a.jpg and b.jpg, in folder f1 named Trip. Before opening the trash, each
 * trash test stamps the rows' delete_date with a direct SQL update, so the rows are listed there
 * without going through the delete flow. selectBoth leaves the photo section in edit mode with
 * both rows picked. After an action button is pressed, answer confirms whichever alert dialog that
 * action raised, so tests call selectBoth, then the button, then answer.
 */
package com.bramerel.vault.calculator.trash;

import static com.bramerel.vault.calculator.image.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.trash.fragment.TrashFragment;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Unhiding and deleting selected files, and the trash: its list, restore, delete for good and purge. */
@RunWith(RobolectricTestRunner.class)
public class UnhideDeleteTrashJobsTest {

    @Before
    public void device() throws Exception {
        fresh();
        // Folder f1 is the one both photos sit in; the unhide test expects them back under
        // ROOT_FOLDER/Trip, the display name of f1.
        DBHelper.getInstance().addFolder(new Folder_Model("f0", "Default images", 1, "2026-01-01 10:00:00", "2026-01-01 10:00:00", 0));
        DBHelper.getInstance().addFolder(new Folder_Model("f1", "Trip", 1, "2026-01-01 10:00:00", "2026-01-01 10:00:00", 0));
        // Every count in these tests asks about type 1, the type both seeded photos are given
        // here.
        hidden("a.jpg", 1, "f1", "");
        hidden("b.jpg", 1, "f1", "");
    }

    /** The photos section in edit mode with every file selected, through a long press and a tap. */
    private static Images_Fragments_Activity selectBoth() {
        Images_Fragments_Activity section = open(Images_Fragments_Activity.class);
        RecyclerView list = null;
        // If no attached fragment's class name starts with All, list stays null and the row calls
        // below fail.
        for (Fragment f : section.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith("All")) list = f.getView().findViewById(R.id.recyclerview);
        }
        row(list, 1).performLongClick();
        // Each gesture is followed by an idle so posted main-looper work lands before the next
        // step, and the count of 2 is read only after both.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, FilesSelection.getInstance().getAllSelectedFilesByType(1).getCount());
        return section;
    }

    /**
     * A non-negative item is picked from the dialog's list before the positive button is clicked;
     * the delete tests pass -1 to skip the list and only confirm.
     */
    private static void answer(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unhiddenFilesGoBackToTheirFolderOrToTheExportFolder() throws Exception {
        Images_Fragments_Activity section = selectBoth();
        section.findViewById(R.id.unhide_files).performClick();
        // In the unhide dialog, item 1 sends files back to their own folder, Trip here; item 0,
        // used in the second round, sends them to IMAGE_EXPORT_PATH, as the asserts show.
        answer(1);
        // The move is waited on with until rather than a single idle: it ends once no type-1 file
        // is stored and the progress dialog is gone.
        until(() -> stored(1) == 0 && !MovingFiles.getInstance().progress_dialog.isShowing());
        assertTrue(new File(App_Constants.ROOT_FOLDER + "/Trip", "a.jpg").exists());
        assertTrue(new File(App_Constants.ROOT_FOLDER + "/Trip", "b.jpg").exists());
        // The vault's storage folder must be empty, so the stored copies were removed as well as
        // the rows.
        assertEquals(0, new File(App_Constants.CREATED_IMAGE_PATH).listFiles().length);

        // Fresh files c and d are needed because a and b are no longer in the vault.
        hidden("c.jpg", 1, "f1", "");
        hidden("d.jpg", 1, "f1", "");
        selectBoth().findViewById(R.id.unhide_files).performClick();
        answer(0);
        until(() -> stored(1) == 0 && !MovingFiles.getInstance().progress_dialog.isShowing());
        assertTrue(new File(App_Constants.IMAGE_EXPORT_PATH, "c.jpg").exists());
    }

    @Test
    public void deletedFilesGoToTheTrashWithRecentlyDeletedOnAndAreGoneWithItOff() {
        selectBoth().findViewById(R.id.delete_files).performClick();
        answer(-1);
        // With recently deleted on, the rows stay and count as deleted, and both stored files
        // remain on disk.
        assertEquals(2, FilesSelection.getInstance().getDeletedFilesByType(1).getCount());
        assertEquals(2, new File(App_Constants.CREATED_IMAGE_PATH).listFiles().length);

        // Clearing the trash stamps and selection flags lets the same two rows be picked again as
        // live files.
        DBHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("update vault_files_table set delete_date = '', file_selected = 0");
        // With recently deleted off, the second delete must drop the rows and their stored files
        // outright.
        SharedPref.set_Recently_Deleted(0);
        selectBoth().findViewById(R.id.delete_files).performClick();
        answer(-1);
        assertEquals(0, FilesSelection.getInstance().getDeletedFilesByType(1).getCount());
        assertEquals(0, stored(1));
        assertEquals(0, new File(App_Constants.CREATED_IMAGE_PATH).listFiles().length);
    }

    private static String daysAgo(int days) {
        // 86_400_000 ms is a day and 3_600_000 ms an hour, so the stamp sits one hour short of
        // whole days: daysAgo(10) is 9 days 23 hours ago, which trashWithAllSelected expects to
        // read as 21 days left.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86_400_000L + 3_600_000L));
    }

    /**
     * The trash page whose menu is visible is taken as the one shown; the result is null if none
     * matches, and the last match wins if several do.
     */
    private static TrashFragment shownPage(Trash_Fragments_Activity trash) {
        TrashFragment page = null;
        for (Fragment f : trash.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrashFragment && f.isMenuVisible()) page = (TrashFragment) f;
        }
        return page;
    }

    /**
     * Callers must first stamp both rows with daysAgo(10), or the count of 2 and the 21 days check
     * fail.
     */
    private static Trash_Fragments_Activity trashWithAllSelected() {
        Trash_Fragments_Activity trash = open(Trash_Fragments_Activity.class);
        TrashFragment photos = shownPage(trash);
        assertEquals(2, photos.recyclerview.getAdapter().getItemCount());
        TextView daysLeft = row(photos.recyclerview, 0).findViewById(R.id.txt_days_left);
        assertEquals("21 days", daysLeft.getText().toString());
        // The page's handler gets a RoboMenuItem with the select id directly, in place of a tap on
        // the menu entry.
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.item_select));
        shadowOf(Looper.getMainLooper()).idle();
        return trash;
    }

    @Test
    public void trashListsDeletedPhotosWithDaysLeftAndRestoresThemToAnAlbum() {
        DBHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("update vault_files_table set delete_date = ?", new Object[]{daysAgo(10)});
        Trash_Fragments_Activity trash = trashWithAllSelected();
        // Restore shows an album list; tapping its first row must leave no deleted type-1 rows and
        // two stored ones.
        trash.findViewById(R.id.bottom_trash_constr).findViewById(R.id.restore_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = trash.findViewById(R.id.folders_rv);
        row(albums, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FilesSelection.getInstance().getDeletedFilesByType(1).getCount());
        assertEquals(2, stored(1));
    }

    @Test
    public void theTrashStillListsDeletedPhotosWhenTheSystemRestoresIt() {
        DBHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("update vault_files_table set delete_date = ?", new Object[]{daysAgo(10)});
        ActivityController<Trash_Fragments_Activity> screen = Robolectric.buildActivity(Trash_Fragments_Activity.class).setup();
        Bundle state = new Bundle();
        // The screen is saved and torn down, then rebuilt from the bundle as after a system
        // restart, and the page shown must still list both rows.
        screen.pause().saveInstanceState(state).stop().destroy();
        Trash_Fragments_Activity trash = Robolectric.buildActivity(Trash_Fragments_Activity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shownPage(trash).recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void trashDeletesForGood() {
        DBHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("update vault_files_table set delete_date = ?", new Object[]{daysAgo(10)});
        Trash_Fragments_Activity trash = trashWithAllSelected();
        trash.findViewById(R.id.bottom_trash_constr).findViewById(R.id.delete_files).performClick();
        answer(-1);
        // The trash's own delete must remove both the row, looked up by its stored name
        // a.jpg.cvault, and the stored file.
        assertEquals(0, FilesSelection.getInstance().getFilesByName("a.jpg.cvault").getCount());
        assertEquals(0, new File(App_Constants.CREATED_IMAGE_PATH).listFiles().length);
    }

    @Test
    public void rowsDeletedMoreThanThirtyDaysAgoArePurgedWithTheirFiles() {
        // The stamps put a.jpg at 31 days and b.jpg at 29, either side of the thirty days in the
        // test name; only a.jpg's row and file may go.
        DBHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("update vault_files_table set delete_date = ? where display_name = 'a.jpg'", new Object[]{daysAgo(31)});
        DBHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("update vault_files_table set delete_date = ? where display_name = 'b.jpg'", new Object[]{daysAgo(29)});
        // The purge is called directly with the rows getOldDeletedFiles returns, not through a
        // screen.
        MovingFiles.getInstance().deleteOldFiles(FilesSelection.getInstance().getOldDeletedFiles());
        assertEquals(0, FilesSelection.getInstance().getFilesByName("a.jpg.cvault").getCount());
        assertFalse(new File(App_Constants.CREATED_IMAGE_PATH, "a.jpg.cvault").exists());
        assertEquals(1, FilesSelection.getInstance().getDeletedFilesByType(1).getCount());
        assertTrue(new File(App_Constants.CREATED_IMAGE_PATH, "b.jpg.cvault").exists());
    }
}
