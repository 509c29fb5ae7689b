/*
 * Robolectric tests that drive the launcher home through its app drawer, its search bar and
 * desktop editing, then check that the edits survive a simulated restart. Each test begins from a
 * fresh vault with the launcher statics cleared. start builds the activity and settles the main
 * looper so the app loader's results arrive before anything is asserted. restart destroys the
 * activity, clears the statics and starts again, so whatever is still seen afterwards must have
 * been read back from storage. drop fakes a drag-and-drop by sending drag events to the option
 * layer at the centre of a cell, reusing the drag state that the long click left on the view root.
 */
package com.bramerel.vault.calculator.launcher;

import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.newProcess;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.settle;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.widget.CellContainer;
import com.bramerel.vault.calculator.launcher.widget.ItemOptionView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The app drawer and the search bar; editing the desktop, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class HomeDesktopJobsTest {
    /**
     * Kept so that restart can pause, stop and destroy the same activity that start built.
     */
    private ActivityController<HomeLauncherActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Vault state and launcher statics are both reset, so one test's desktop never leaks into
        // the next.
        TestVault.fresh();
        newProcess();
    }

    private HomeLauncherActivity start() throws Exception {
        controller = Robolectric.buildActivity(HomeLauncherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeLauncherActivity.class)).setup();
        // Ten rounds give at least 500 ms of sleeps between looper idles, which lets the
        // background app loader post its list back.
        settle(10);
        return controller.get();
    }

    /** The home closed and the app's process gone, then the home opened again. */
    private HomeLauncherActivity restart() throws Exception {
        // The activity is torn down before the statics are cleared, so the new activity has to
        // reload settings and the database rather than reuse objects in memory.
        controller.pause().stop().destroy();
        newProcess();
        return start();
    }

    @Test
    public void appDrawerListsTheDevicesAppsAndSearchBarShowsTheClock() throws Exception {
        // The fake app gets a MAIN/LAUNCHER filter before start, because the drawer's app list is
        // built from the package manager when the home starts.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, launcher);
        HomeLauncherActivity home = start();

        home.openAppDrawer();
        assertEquals(View.VISIBLE, home.getAppDrawerController().getDrawer().getVisibility());
        ViewGroup page = (ViewGroup) home.getAppDrawerController().getDrawerPager().getChildAt(0);
        // The added activity has no label of its own, so the test expects its drawer tile to be
        // described by its class name.
        assertNotNull(tile(page, "org.example.notes.Main"));
        assertNotNull(tile(page, "Calculator"));

        TextView clock = home.getSearchBar().findViewById(R.id.search_clock);
        // With (?s) a dot also matches newlines: one or two hour digits, a colon and two minute
        // digits, then a newline with at least one character after it. A text such as "9:05"
        // followed by a second line passes; the actual text is the failure message.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("(?s)\\d{1,2}:\\d{2}.*\\n.+"));
        // The clock is blanked first, so non-empty text after the TIME_TICK broadcast proves the
        // receiver rewrote it.
        clock.setText("");
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle(1);
        assertTrue(clock.getText().length() > 0);
        home.getSearchBar().findViewById(R.id.search_button).performClick();
        ListView results = home.getSearchBar().findViewById(R.id.search_results);
        assertEquals(View.VISIBLE, results.getVisibility());
        ((TextView) home.getSearchBar().findViewById(R.id.search_input)).setText("NOTES");
        // An upper-case query still yields exactly one result, so the search does not depend on
        // letter case.
        assertEquals(1, results.getCount());
    }

    @Test
    public void removedTileAndAddedPageStayAfterRestart() throws Exception {
        HomeLauncherActivity home = start();
        tile(home.getDesktop().getCurrentPage(), "Notes").performLongClick();
        ViewGroup options = (ViewGroup) home.getItemOptionView().getChildAt(0);
        // The first option's text is checked before it is clicked, so the click cannot land on
        // some other option by accident.
        assertEquals(home.getString(R.string.launcher_remove), ((TextView) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        assertNull(tile(home.getDesktop().getCurrentPage(), "Notes"));

        home.getDesktop().getCurrentPage().performLongClick(); // edit mode: the page options show
        assertTrue(home.getDesktop().getInEditMode());
        home.findViewById(R.id.option_add_page).performClick();
        // One new page is added to the single starting page.
        assertEquals(2, home.getDesktop().getPageCount());

        home = restart();
        // The page count after a full restart shows that the added page was stored, not just held
        // in the view.
        assertEquals(2, home.getDesktop().getPageCount());
        // Jumps back to the first page without animation, since adding a page may have left the
        // pager elsewhere.
        home.getDesktop().setCurrentItem(0, false);
        assertNull(tile(home.getDesktop().getCurrentPage(), "Notes"));
        // Contacts is still present, so only the one tile was removed, not the whole page's
        // contents.
        assertNotNull(tile(home.getDesktop().getCurrentPage(), "Contacts"));
    }

    @Test
    public void draggedTileKeepsItsCellAndOneDroppedOnAnotherMakesAFolder() throws Exception {
        HomeLauncherActivity home = start();
        CellContainer page = home.getDesktop().getCurrentPage();
        View notes = tile(page, "Notes");
        notes.performLongClick();
        // Integer division of page height by cell height gives the row count. For example, 800 px
        // / 160 px = 5 rows, so rows - 1 = 4 is the bottom row.
        int rows = page.getHeight() / page.getCellHeight();
        drop(home, page, 3, rows - 1);
        // The page is fetched again because a drop rebuilds it and the old reference may no longer
        // be the one shown.
        page = home.getDesktop().getCurrentPage();
        assertEquals("Notes", page.getItemAt(3, rows - 1)._label);

        tile(page, "Audios").performLongClick();
        drop(home, page, 0, 1); // onto Images
        page = home.getDesktop().getCurrentPage();
        // The target cell now holds a folder, shown under the group label instead of Images.
        assertEquals(home.getString(R.string.launcher_group_label), page.getItemAt(0, 1)._label);

        home = restart();
        page = home.getDesktop().getCurrentPage();
        assertEquals("Notes", page.getItemAt(3, rows - 1)._label);
        // The folder's _items has two entries after restart, and Audios no longer has its own tile
        // on the page.
        assertEquals(2, page.getItemAt(0, 1)._items.size());
        assertNull(tile(page, "Audios"));

        tile(page, home.getString(R.string.launcher_group_label)).performClick(); // the folder opens
        settle(1);
        ViewGroup folder = home.getGroupPopup().findViewById(R.id.group_popup_cells);
        tile(folder, "Audios").performLongClick();
        // The drag starts inside the folder popup, but the drop is placed using the desktop page's
        // cell geometry.
        drop(home, page, 2, rows - 1);
        page = home.getDesktop().getCurrentPage();
        assertEquals("Audios", page.getItemAt(2, rows - 1)._label);
        assertEquals("Images", page.getItemAt(0, 1)._label); // a folder left with one app turns back into it
    }

    @Test
    public void aClosedHomeIsNotRebuiltWhenTheAppListLoadsAgain() throws Exception {
        HomeLauncherActivity first = start();
        CellContainer page = first.getDesktop().getCurrentPage();
        // newProcess is not called here, so the app list and settings statics stay in memory when
        // the second home starts.
        controller.pause().stop().destroy();
        start();
        // The destroyed first activity still holds the very same page object, so loading the app
        // list again for the new home did not rebuild the closed one's desktop.
        assertSame(page, first.getDesktop().getCurrentPage());
    }

    /** Drops the dragged tile on the centre of the page's cell x, y. */
    private static void drop(HomeLauncherActivity home, CellContainer page, int x, int y) {
        // Drag events are sent to the option layer, which overlays the page, rather than to the
        // page itself.
        ItemOptionView layer = home.getItemOptionView();
        int[] at = new int[2];
        int[] origin = new int[2];
        // Both window positions are read, and their difference turns page coordinates into the
        // layer's coordinates.
        page.getLocationInWindow(at);
        layer.getLocationInWindow(origin);
        // Reflection reads the local drag state that the long click's drag put on the view root.
        // Passing it as the event's local state lets the drop handler see the item being dragged.
        Object root = ReflectionHelpers.callInstanceMethod(layer, "getViewRootImpl");
        Object dragged = ReflectionHelpers.getField(root, "mLocalDragState");
        // For example, with the page and layer both at window x 0 and a cell width of 120, x = 3
        // gives 0 + 3.5 * 120 = 420, the centre of column 3.
        float px = at[0] - origin[0] + (x + 0.5f) * page.getCellWidth();
        float py = at[1] - origin[1] + (y + 0.5f) * page.getCellHeight();
        // STARTED, LOCATION and DROP are sent in the order of a real drag, all at the same point.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP}) {
            layer.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(px).setY(py)
                    .setLocalState(dragged).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rebuilt page's layout
    }
}
