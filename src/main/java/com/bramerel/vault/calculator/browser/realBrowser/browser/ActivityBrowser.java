package com.bramerel.vault.calculator.browser.realBrowser.browser;

import android.os.Bundle;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;

/**
 * The private browser of one page: address bar, back, forward, reload and home. Nothing of the
 * visit stays: BrowserProperties sets the web view up without caches and wipes cookies, storage
 * and history when the screen closes.
 */
public class ActivityBrowser extends Base_Activity {

    public SetupLayouts layouts;
    public BrowserHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        layouts = new SetupLayouts(this);
        handler = new BrowserHandler(this, layouts);
        layouts.bind(handler);
        handler.load(getString(R.string.browser_home_url));
    }

    @Override
    public void onBackPressed() {
        if (!handler.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        BrowserProperties.clearPrivateData(layouts.webView);
        layouts.webView.destroy();
        super.onDestroy();
    }
}
