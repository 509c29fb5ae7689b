/*
 * Runs a tabbed browser whose open tabs sit in the tabs list and are mirrored in Tabs_helper,
 * where a tab's position in the list is its stored index. onCreate restores stored tabs through
 * getAllTabs and initTab, then shows the last one or opens a home tab. newTab, closeTab and
 * closeAllTabs change the list and the stored rows together, and each page finish and each pause
 * writes a tab back. Each tab's web view gets clients that touch the shared address bar and
 * progress bar only while that tab is current. Bookmarks are read and written through DBHelper and
 * BookmarksSelection in dialogs built on the spot.
 */
package com.bramerel.vault.calculator.browser.newbrowser.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.browser.newbrowser.settings.SettingsFragment;
import com.bramerel.vault.calculator.browser.newbrowser.tabManager.Tab;
import com.bramerel.vault.calculator.browser.newbrowser.tabManager.Tabs_helper;
import com.bramerel.vault.calculator.browser.newbrowser.utils.PopupWindowTools;
import com.bramerel.vault.calculator.browser.newbrowser.utils.PopupWindowToolsTop;
import com.bramerel.vault.calculator.browser.realBrowser.browser.BrowserHandler;
import com.bramerel.vault.calculator.browser.realBrowser.browserViews.BrowserCustomWebView;
import com.bramerel.vault.calculator.database.BookmarksSelection;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.model.Browser_Model;

import java.util.ArrayList;

/**
 * The private browser with tabs. Tabs are kept in Tabs_helper's tabs.db by position (tab_index)
 * and come back on the next visit; bookmarks go to the vault database; the settings page
 * (SettingsFragment) opens over the page.
 */
public class BrowserActivity extends Base_Activity {

    /**
     * Open tabs in display order; a tab's index here is the index its row is stored under, so
     * closeTab renumbers the later rows when the order changes.
     */
    public ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Index into tabs of the tab on screen; currentTab relies on it being in range, and showTab is
     * the only place that sets it.
     */
    public int current;
    public Tabs_helper tabsHelper;

    public FrameLayout webContainer, settingsContainer;
    public EditText urlEditText;
    public ProgressBar progressBar;
    public TextView tabsCount;
    public PopupWindowTools popupWindowTools;
    public PopupWindowToolsTop popupWindowToolsTop;
    /**
     * Sort order of the bookmarks dialog, true for by name and false for newest first; it keeps
     * its value between dialogs for as long as this activity lives.
     */
    public boolean bookmarksByName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_browser);
        // Views and popups are set up before any tab exists, since showTab and the web view
        // clients write to urlEditText, progressBar and tabsCount.
        findViews();
        setupPopups();
        tabsHelper = new Tabs_helper(this);
        // Fills tabs through initTab, one call per stored row, before the emptiness check below.
        tabsHelper.getAllTabs();
        if (tabs.isEmpty()) {
            newTab(getString(R.string.browser_home_url));
        } else {
            // A restored session starts on the tab with the highest index.
            showTab(tabs.size() - 1);
        }
    }

    public void findViews() {
        webContainer = findViewById(R.id.nb_web_container);
        settingsContainer = findViewById(R.id.nb_settings_container);
        urlEditText = findViewById(R.id.nb_url);
        progressBar = findViewById(R.id.nb_progress);
        tabsCount = findViewById(R.id.nb_tabs);

        urlEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Loads on the Go action or on any key event (event not null); other IME actions are
            // left to default handling. Blank text is ignored inside load, but the action is still
            // consumed.
            if (actionId != EditorInfo.IME_ACTION_GO && event == null) {
                return false;
            }
            load(v.getText().toString());
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });
        findViewById(R.id.nb_back).setOnClickListener(v -> {
            // Back and forward use only the current tab's own history; with no entry the press
            // does nothing.
            if (currentTab().webview.canGoBack()) currentTab().webview.goBack();
        });
        findViewById(R.id.nb_forward).setOnClickListener(v -> {
            if (currentTab().webview.canGoForward()) currentTab().webview.goForward();
        });
        findViewById(R.id.nb_home).setOnClickListener(v -> load(getString(R.string.browser_home_url)));
        tabsCount.setOnClickListener(v -> showTabsDialog());
        // The tools popup is anchored to the bottom of webContainer, while the top popup drops
        // down under the more button.
        findViewById(R.id.nb_menu).setOnClickListener(v -> popupWindowTools.showAtLocation(webContainer, Gravity.BOTTOM, 0, 0));
        findViewById(R.id.nb_more).setOnClickListener(v -> popupWindowToolsTop.showAsDropDown(v));
    }

    public void setupPopups() {
        popupWindowTools = new PopupWindowTools(this);
        View tools = popupWindowTools.toolsTabView;
        // Each popup item dismisses its popup before acting, so the popup is gone before a dialog,
        // the settings page or a new tab appears.
        tools.findViewById(R.id.tools_new_tab).setOnClickListener(v -> {
            popupWindowTools.dismiss();
            newTab(getString(R.string.browser_home_url));
        });
        tools.findViewById(R.id.tools_bookmarks).setOnClickListener(v -> {
            popupWindowTools.dismiss();
            showBookmarks();
        });
        tools.findViewById(R.id.tools_settings).setOnClickListener(v -> {
            popupWindowTools.dismiss();
            showSettings(true);
        });
        tools.findViewById(R.id.tools_close_all).setOnClickListener(v -> {
            popupWindowTools.dismiss();
            closeAllTabs();
        });

        popupWindowToolsTop = new PopupWindowToolsTop(this);
        popupWindowToolsTop.getView(R.id.top_reload).setOnClickListener(v -> {
            popupWindowToolsTop.dismiss();
            currentTab().webview.reload();
        });
        popupWindowToolsTop.getView(R.id.top_add_bookmark).setOnClickListener(v -> {
            popupWindowToolsTop.dismiss();
            addBookmark();
        });
    }

    public Tab currentTab() {
        // Throws IndexOutOfBoundsException when current is out of range; closeTab and closeAllTabs
        // keep tabs from staying empty by opening a home tab.
        return tabs.get(current);
    }

    /**
     * Tabs_helper.getAllTabs hands each stored tab here, in tab_index order.
     */
    public void initTab(String url, String title, byte[] image) {
        tabs.add(createTab(url, image));
    }

    public Tab createTab(String url, byte[] image) {
        // Each tab owns its own web view; its constructor's MediaClient is replaced below by a
        // MediaClient subclass, so media URLs are still collected.
        BrowserCustomWebView webView = new BrowserCustomWebView(this);
        final Tab tab = new Tab(webView, image);
        webView.setWebViewClient(new BrowserCustomWebView.MediaClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Background tabs keep loading but must not write to the shared address bar or
                // progress bar; isCurrent compares this tab by identity with the shown one.
                if (isCurrent(tab)) {
                    urlEditText.setText(url);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isCurrent(tab)) {
                    progressBar.setVisibility(View.GONE);
                }
                // The index is looked up when the page finishes, because closing an earlier tab
                // shifts it; -1 means the tab was closed meanwhile, and then nothing is written.
                int index = tabs.indexOf(tab);
                if (index >= 0) {
                    tabsHelper.updateTab(tab, index);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isCurrent(tab)) {
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // A null url leaves the web view blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return tab;
    }

    private boolean isCurrent(Tab tab) {
        // The size check guards against a current left past the end of the list.
        return current < tabs.size() && tabs.get(current) == tab;
    }

    public void newTab(String url) {
        Tab tab = createTab(url, null);
        tabs.add(tab);
        // The row is stored at the new last index; the snapshot is null here, because the fresh
        // web view has not been laid out, so getImage returns the null it was built with.
        tabsHelper.addTab(tab, tabs.size() - 1, tab.getImage());
        showTab(tabs.size() - 1);
    }

    public void showTab(int index) {
        current = index;
        WebView webView = tabs.get(index).webview;
        // Only the shown tab's web view sits in webContainer; the others stay alive but detached.
        webContainer.removeAllViews();
        // A view can have only one parent, so addView would throw IllegalStateException if the web
        // view were still attached elsewhere.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // getUrl is null for a tab that never loaded, which leaves the address bar empty.
        urlEditText.setText(webView.getUrl());
        tabsCount.setText(String.valueOf(tabs.size()));
    }

    /**
     * Removes the tab and its row; the rows after it move down one index, lowest first, as
     * Tabs_helper.updateTabIndex requires. The last tab closed opens a new one.
     */
    public void closeTab(int index) {
        Tab tab = tabs.remove(index);
        tab.webview.destroy();
        tabsHelper.delete(index);
        for (int i = index; i < tabs.size(); i++) {
            tabsHelper.updateTabIndex(tabs.get(i), i);
        }
        if (tabs.isEmpty()) {
            newTab(getString(R.string.browser_home_url));
        } else {
            // Example: tabs A B C D with D shown (current 3); closing B (1) renumbers C to 1 and D
            // to 2, and since 3 > 1 current becomes 2, still D. Closing the shown tab keeps its
            // index, so the next tab shows, or the new last one through Math.min when the last was
            // closed (3 becomes 2).
            showTab(Math.min(current > index ? current - 1 : current, tabs.size() - 1));
        }
    }

    public void closeAllTabs() {
        for (Tab tab : tabs) {
            tab.webview.destroy();
        }
        tabs.clear();
        // Drops every stored row, then newTab stores the single new tab at index 0.
        tabsHelper.deleteAll("tabs");
        newTab(getString(R.string.browser_home_url));
    }

    public void load(String input) {
        // Blank input does nothing; other text goes through BrowserHandler.toUrl, so a bare
        // address gets https and anything else becomes a search.
        if (!input.trim().isEmpty()) {
            currentTab().webview.loadUrl(BrowserHandler.toUrl(this, input));
            // Moves focus from the address bar to the page.
            currentTab().webview.requestFocus();
        }
    }

    public void addBookmark() {
        WebView webView = currentTab().webview;
        String url = webView.getUrl();
        // A tab that has not loaded anything has no url, and then nothing is saved and no toast
        // shows.
        if (url == null) {
            return;
        }
        // A missing or empty title falls back to the url, so the bookmark list shows that address
        // once (row[0] equals row[1]).
        String title = webView.getTitle() == null || webView.getTitle().isEmpty() ? url : webView.getTitle();
        DBHelper.getInstance().addBrowserBookmark(new Browser_Model(title, url, System.currentTimeMillis(), 0));
        Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
    }

    /**
     * The vault's bookmarks: the search field keeps those whose name or address holds its text,
     * the sort button switches between newest first and by name, a row opens its page, and the
     * checked rows are deleted together.
     */
    public void showBookmarks() {
        // Every stored selection flag is set to 0 first, so ticks from an earlier dialog don't
        // count toward this one's delete.
        BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.new_browser_bookmarks_dialog);
        final EditText search = dialog.findViewById(R.id.bookmarks_search);
        final TextView sort = dialog.findViewById(R.id.bookmarks_sort);
        // Each row holds name, url and selected flag ("1" or "0") as read from the cursor; the
        // adapter and refresh share this list.
        final ArrayList<String[]> rows = new ArrayList<>();
        RecyclerView recyclerView = dialog.findViewById(R.id.bookmarks_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_browser_bookmark_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final String[] row = rows.get(position);
                ((TextView) holder.itemView.findViewById(R.id.bookmark_title)).setText(row[0].equals(row[1]) ? row[0] : row[0] + "\n" + row[1]);
                CheckBox check = holder.itemView.findViewById(R.id.bookmark_check);
                // The old listener is removed before setChecked, otherwise a recycled holder's
                // listener would write this row's state into the row it showed before.
                check.setOnCheckedChangeListener(null);
                check.setChecked(row[2].equals("1"));
                check.setOnCheckedChangeListener((button, checked) -> {
                    // The tick is kept in the row, for rebinding while scrolling, and in the
                    // database by name, for the delete button.
                    row[2] = checked ? "1" : "0";
                    BookmarksSelection.getInstance().selectUnselectBookmark(row[0], checked ? 1 : 0);
                });
                holder.itemView.setOnClickListener(v -> {
                    dialog.dismiss();
                    load(row[1]);
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Rereads the list with the current search text and sort order, updates the sort label and
        // rebinds; each search edit, sort toggle and delete runs it again.
        final Runnable refresh = () -> {
            rows.clear();
            Cursor cursor = BookmarksSelection.getInstance().searchBrowserBookmarks(search.getText().toString(), bookmarksByName);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rows.add(new String[]{cursor.getString(cursor.getColumnIndexOrThrow("browser_link_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("browser_link_url")),
                            cursor.getString(cursor.getColumnIndexOrThrow("browser_link_selected"))});
                }
                cursor.close();
            }
            sort.setText(bookmarksByName ? R.string.bookmarks_sort_name : R.string.bookmarks_sort_newest);
            adapter.notifyDataSetChanged();
        };
        refresh.run();
        // Only the first read decides this: with no bookmarks the dialog is never shown, while a
        // later search that matches nothing leaves it open and empty.
        if (rows.isEmpty()) {
            Toast.makeText(this, R.string.no_bookmarks, Toast.LENGTH_SHORT).show();
            return;
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh.run();
            }
        });
        sort.setOnClickListener(v -> {
            bookmarksByName = !bookmarksByName;
            refresh.run();
        });
        dialog.findViewById(R.id.bookmarks_delete).setOnClickListener(v -> {
            // Deletes by the flags the check boxes stored, then rereads the list.
            BookmarksSelection.getInstance().deleteAllSelectedBookmarks();
            refresh.run();
        });
        dialog.show();
    }

    public void showSettings(boolean show) {
        if (show) {
            // Each opening puts a new SettingsFragment in the container; hiding only sets the
            // container GONE and leaves the fragment in place.
            getSupportFragmentManager().beginTransaction().replace(R.id.nb_settings_container, new SettingsFragment()).commit();
            settingsContainer.setVisibility(View.VISIBLE);
        } else {
            settingsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The open tabs with their snapshots; a row opens its tab, its cross closes it.
     */
    public void showTabsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.new_browser_tabs_dialog);
        RecyclerView recyclerView = dialog.findViewById(R.id.tabs_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_browser_tab_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Rows map one to one onto tabs, in the same order.
                Tab tab = tabs.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tab_title)).setText(
                        tab.webview.getTitle() != null ? tab.webview.getTitle() : tab.webview.getUrl());
                // getImage takes a fresh snapshot of the shown tab; detached tabs have no size and
                // give their last snapshot, or none.
                byte[] image = tab.getImage();
                ((ImageView) holder.itemView.findViewById(R.id.tab_image)).setImageBitmap(
                        image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
                holder.itemView.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The position is read at click time, since closes made in this dialog shift
                    // rows after they were bound.
                    showTab(holder.getAdapterPosition());
                });
                holder.itemView.findViewById(R.id.tab_close).setOnClickListener(v -> {
                    // NO_POSITION means the row is no longer in the adapter, so the click is
                    // dropped.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    closeTab(holder.getAdapterPosition());
                    // All rows are rebound because every later position shifts; closing the only
                    // tab leaves the new home tab as the one row.
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });
        dialog.findViewById(R.id.tabs_new_tab).setOnClickListener(v -> {
            dialog.dismiss();
            newTab(getString(R.string.browser_home_url));
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the settings page, then steps back in the current tab's history, and
        // only then leaves the activity.
        if (settingsContainer.getVisibility() == View.VISIBLE) {
            showSettings(false);
        } else if (currentTab().webview.canGoBack()) {
            currentTab().webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!tabs.isEmpty()) {
            // Saves the current tab while it is still laid out, so getImage can take a fresh
            // snapshot; other tabs are saved only when their pages finish.
            tabsHelper.updateTab(currentTab(), current);
        }
    }

    @Override
    public void onDestroy() {
        // Each web view is destroyed, but the rows stay in Tabs_helper, so the next onCreate
        // restores the tabs.
        for (Tab tab : tabs) {
            tab.webview.destroy();
        }
        super.onDestroy();
    }
}
