/*
 * Robolectric tests of both browsers, the newer BrowserActivity and the older ActivityBrowser,
 * opened with the same intents as the home tile. Each test gets its own LoopbackSite serving two
 * pages; it is created in setUp and stopped in tearDown. Since Robolectric's WebView does not load
 * pages, each load is a LoopbackSite.type followed by render, and the history entries that render
 * pushes are what back and forward use. The tests cover navigation, opening, switching and closing
 * tabs, tabs restored by a new instance, clearing cookies from settings, and the cleanup the older
 * browser does on destroy.
 */
package com.bramerel.vault.calculator.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.browser.newbrowser.activity.BrowserActivity;
import com.bramerel.vault.calculator.browser.realBrowser.browser.ActivityBrowser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The private browsers as the home tile opens them: pages, history, tabs, settings. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Closed in tearDown, so the server stops even when a test fails.
     */
    private LoopbackSite site;
    private String one, two;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        site = new LoopbackSite();
        // put returns full loopback URLs on the server's randomly chosen port, and the tests
        // compare against these.
        one = site.put("/one.html", "<html><body>one</body></html>");
        two = site.put("/two.html", "<html><body>two</body></html>");
    }

    @After
    public void tearDown() {
        site.close();
    }

    private ActivityController<BrowserActivity> newBrowser() {
        return Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).setup();
    }

    @Test
    public void newBrowserLoadsTypedAddressesAndGoesBackAndForward() throws Exception {
        BrowserActivity browser = newBrowser().get();
        EditText address = browser.findViewById(R.id.nb_url);
        WebView page = browser.currentTab().webview;
        LoopbackSite.type(address, one);
        LoopbackSite.render(page);
        LoopbackSite.type(address, two);
        LoopbackSite.render(page);
        // After the second load the address bar shows the second URL; back and forward then move
        // between the two history entries.
        assertEquals(two, address.getText().toString());

        browser.findViewById(R.id.nb_back).performClick();
        assertEquals(one, page.getUrl());
        browser.findViewById(R.id.nb_forward).performClick();
        assertEquals(two, page.getUrl());
    }

    @Test
    public void newBrowserTabsAreOpenedSwitchedClosedAndKeptAcrossRestarts() throws Exception {
        ActivityController<BrowserActivity> controller = newBrowser();
        BrowserActivity browser = controller.get();
        // The new tab raises the counter to 2 and becomes the one that loads page one.
        browser.popupWindowTools.toolsTabView.findViewById(R.id.tools_new_tab).performClick();
        TextView tabs = browser.findViewById(R.id.nb_tabs);
        assertEquals("2", tabs.getText().toString());
        LoopbackSite.type(browser.findViewById(R.id.nb_url), one);
        LoopbackSite.render(browser.currentTab().webview);

        tabs.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.tabs_recycler);
        // Row 0 of the tabs dialog is the first tab, and tapping it makes current 0.
        list.getChildAt(0).performClick();
        assertEquals(0, browser.current);
        tabs.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.tabs_recycler);
        // The first tab is closed, leaving only the tab that loaded page one.
        list.getChildAt(0).findViewById(R.id.tab_close).performClick();
        assertEquals(1, browser.tabs.size());
        assertEquals(one, browser.currentTab().webview.getUrl());
        // After the screen is destroyed, a new instance must restore that single tab, with its URL
        // and a counter of "1".
        controller.pause().stop().destroy();

        BrowserActivity again = newBrowser().get();
        assertEquals(1, again.tabs.size());
        assertEquals(one, again.currentTab().webview.getUrl());
        assertEquals("1", ((TextView) again.findViewById(R.id.nb_tabs)).getText().toString());
    }

    @Test
    public void aTabsCrossTappedTwiceQuicklyClosesOneTab() {
        BrowserActivity browser = newBrowser().get();
        browser.popupWindowTools.toolsTabView.findViewById(R.id.tools_new_tab).performClick();
        browser.findViewById(R.id.nb_tabs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.tabs_recycler);
        View close = list.getChildAt(0).findViewById(R.id.tab_close);
        // Two quick taps on the same close button, from two tabs, must close only one of them.
        close.performClick();
        close.performClick();
        assertEquals(1, browser.tabs.size());
    }

    @Test
    public void newBrowserSettingsClearCookiesAndCloseOnBack() throws Exception {
        BrowserActivity browser = newBrowser().get();
        // The cookie is set before settings are opened, so its removal shows that the
        // clear_cookies_cache preference and its confirmation took effect.
        CookieManager.getInstance().setCookie(one, "seen=1");
        browser.popupWindowTools.toolsTabView.findViewById(R.id.tools_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = browser.findViewById(R.id.nb_settings_container);
        assertEquals(View.VISIBLE, settings.getVisibility());

        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) browser.getSupportFragmentManager().findFragmentById(R.id.nb_settings_container);
        fragment.findPreference("clear_cookies_cache").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie(one));

        // Back closes the settings container rather than the browser.
        browser.onBackPressed();
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void oldBrowserLoadsGoesBackAndForwardAndLeavesNothingBehind() throws Exception {
        ActivityController<ActivityBrowser> controller = Robolectric.buildActivity(ActivityBrowser.class, new Intent(app, ActivityBrowser.class)).setup();
        ActivityBrowser browser = controller.get();
        EditText address = browser.findViewById(R.id.browser_url);
        WebView page = browser.findViewById(R.id.browser_webview);
        LoopbackSite.type(address, one);
        LoopbackSite.render(page);
        LoopbackSite.type(address, two);
        LoopbackSite.render(page);
        assertEquals(two, address.getText().toString());

        browser.findViewById(R.id.browser_go_back).performClick();
        assertEquals(one, page.getUrl());
        browser.findViewById(R.id.browser_go_forward).performClick();
        assertEquals(two, page.getUrl());
        CookieManager.getInstance().setCookie(one, "seen=1");
        // Destroying the older browser must remove the cookie set just before and clear the web
        // view's history.
        controller.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie(one));
        assertTrue(shadowOf(page).wasClearHistoryCalled());
    }
}
