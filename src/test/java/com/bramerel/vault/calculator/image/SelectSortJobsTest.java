/*
 * Covers selection, edit mode, grid or list layout, and sorting on the images section's files tab.
 * device() resets the device, adds folder f0 and two hidden photos, then opens the images section.
 * It keeps the files tab in files, and the tests drive that tab by passing menu items straight to
 * onOptionsItemSelected. selected() idles the main looper before counting the selected images in
 * the database, so changes posted there are counted.
 */
package com.bramerel.vault.calculator.image;

import static com.bramerel.vault.calculator.image.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Selecting files (one, all), edit mode, grid or list, and the sort order of the sorting dialog. */
@RunWith(RobolectricTestRunner.class)
public class SelectSortJobsTest {

    private Images_Fragments_Activity section;
    private Fragment files;

    @Before
    public void device() throws Exception {
        fresh();
        // Gives the folder id f0, which both photos use, a folder row of type 1.
        DBHelper.getInstance().addFolder(new Folder_Model("f0", "Default images", 1, "2026-01-01 10:00:00", "2026-01-01 10:00:00", 0));
        // b.jpg is added before a.jpg, so sorting by name gives an order that differs from the
        // insertion order.
        hidden("b.jpg", 1, "f0", "");
        hidden("a.jpg", 1, "f0", "");
        section = open(Images_Fragments_Activity.class);
        // If several fragments' class names start with All, the last one listed is kept as the
        // files tab.
        for (Fragment f : section.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith("All")) files = f;
        }
    }

    private RecyclerView list() {
        return files.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Counts selection as stored in the database, for type 1, rather than as the list shows it.
     */
    private static int selected() {
        shadowOf(Looper.getMainLooper()).idle();
        return FilesSelection.getInstance().getAllSelectedFilesByType(1).getCount();
    }

    @Test
    public void oneIsSelectedByALongPressThenAllThenNone() {
        // A long press selects that one photo and shows the bottom action bar and the select menu
        // item.
        row(list(), 1).performLongClick();
        assertEquals(1, selected());
        assertEquals(View.VISIBLE, section.findViewById(R.id.bottom_files_constr).getVisibility());
        assertTrue(section.menuItemSelect.isVisible());
        // The first select picks both photos and a second select clears them. Home then ends
        // selection and hides the bottom bar.
        files.onOptionsItemSelected(new RoboMenuItem(R.id.item_select));
        assertEquals(2, selected());
        files.onOptionsItemSelected(new RoboMenuItem(R.id.item_select));
        assertEquals(0, selected());
        files.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, section.findViewById(R.id.bottom_files_constr).getVisibility());
    }

    @Test
    public void editModeSelectsByTapsAndTheListCanBeAGridOrAList() {
        // In edit mode a plain tap selects, so tapping positions 1 and 2 selects both photos.
        files.onOptionsItemSelected(new RoboMenuItem(R.id.item_edit));
        row(list(), 1).performClick();
        row(list(), 2).performClick();
        assertEquals(2, selected());
        assertTrue(section.menuItemSelect.isVisible());

        // The list item stores layout 2 and uses one column. Grid stores 1 and uses three columns,
        // and the two photos stay two rows either way.
        files.onOptionsItemSelected(new RoboMenuItem(R.id.item_list));
        assertEquals(2, SharedPref.get_Image_Layout());
        assertEquals(1, section.mLayoutManager.getSpanCount());
        files.onOptionsItemSelected(new RoboMenuItem(R.id.item_grid));
        assertEquals(1, SharedPref.get_Image_Layout());
        assertEquals(3, section.mLayoutManager.getSpanCount());
        assertEquals(2, rows(list()));
    }

    @Test
    public void theSortingDialogOrdersTheFilesByName() {
        // The name-descending button stores sorting value 6 and puts b.jpg first. Name-ascending
        // then puts a.jpg first.
        section.findViewById(R.id.sortBy_files).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.name_desc_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, SharedPref.get_Image_Sorting());
        assertEquals("b.jpg", ((TextView) row(list(), 1).findViewById(R.id.txt_title)).getText().toString());
        section.findViewById(R.id.sortBy_files).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.name_asc_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.jpg", ((TextView) row(list(), 1).findViewById(R.id.txt_title)).getText().toString());
    }
}
