/*
 * Robolectric tests of bookmarks in BrowserActivity. Pages are served by a LoopbackSite, typed
 * into the address bar, rendered and then bookmarked from the top tools popup. The first test
 * reads the bookmarks dialog for order, sorting, search, selection, deletion and opening a
 * bookmark. The second bookmarks one page under two accounts by switching
 * SharedPref.CURRENT_ACCOUNT. setUp resets the vault before each test.
 */
package com.bramerel.vault.calculator.browser;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.browser.newbrowser.activity.BrowserActivity;
import com.bramerel.vault.calculator.database.BookmarksSelection;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bookmarks of the private browser, kept in the vault database. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksJobTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    private static void bookmark(BrowserActivity browser, String url) throws Exception {
        LoopbackSite.type(browser.findViewById(R.id.nb_url), url);
        // render hands the load to the web view's client before the add button is pressed, so the
        // tab already holds the page when it is bookmarked.
        LoopbackSite.render(browser.currentTab().webview);
        browser.popupWindowToolsTop.getView(R.id.top_add_bookmark).performClick();
        // The one-second idle on the main looper lets posted work run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only the laid-out children are read; the titles are compared with the page URLs, since these
     * pages have no title of their own.
     */
    private static List<String> shown(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.bookmark_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void pagesAreBookmarkedListedSearchedSortedAndDeleted() throws Exception {
        try (LoopbackSite site = new LoopbackSite()) {
            String one = site.put("/one.html", "<html>one</html>");
            String two = site.put("/two.html", "<html>two</html>");
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
            bookmark(browser, one);
            bookmark(browser, two);

            browser.popupWindowTools.toolsTabView.findViewById(R.id.tools_bookmarks).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog.findViewById(R.id.bookmarks_recycler);
            // The newest bookmark is listed first; the sort button reverses that order.
            assertEquals(asList(two, one), shown(list));
            dialog.findViewById(R.id.bookmarks_sort).performClick();
            assertEquals(asList(one, two), shown(list));
            EditText search = dialog.findViewById(R.id.bookmarks_search);
            // Searching "two" leaves one row; after the search is cleared, shown() is called again
            // so the full list, in sorted order one, two, is laid out before row 0 is used.
            search.setText("two");
            assertEquals(asList(two), shown(list));
            search.setText("");
            shown(list);

            // Checking row 0 selects the bookmark of page one, which the database then reports as
            // the selected one; delete removes it and leaves only two.
            list.getChildAt(0).findViewById(R.id.bookmark_check).performClick();
            Cursor selected = BookmarksSelection.getInstance().getAllSelectedBrowserBookmarks();
            assertEquals(one, selected.getString(selected.getColumnIndexOrThrow("browser_link_url")));
            dialog.findViewById(R.id.bookmarks_delete).performClick();
            assertEquals(asList(two), shown(list));
            // Tapping the remaining row loads its URL in the current tab.
            list.getChildAt(0).performClick();
            assertEquals(two, shadowOf(browser.currentTab().webview).getLastLoadedUrl());
        }
    }

    @Test
    public void eachAccountKeepsItsOwnBookmarkOfTheSamePage() throws Exception {
        try (LoopbackSite site = new LoopbackSite()) {
            String page = site.put("/page.html", "<html>page</html>");
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
            bookmark(browser, page);
            // The same page is bookmarked again under account 1, then account 0 is restored; its
            // dialog must list the page exactly once.
            SharedPref.CURRENT_ACCOUNT = 1;
            bookmark(browser, page);
            SharedPref.CURRENT_ACCOUNT = 0;

            browser.popupWindowTools.toolsTabView.findViewById(R.id.tools_bookmarks).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("no bookmarks left in account 0", dialog);
            assertEquals(asList(page), shown(dialog.findViewById(R.id.bookmarks_recycler)));
        }
    }
}
