/*
 * Looks up ActivityBrowser's address bar, progress bar, web view and five buttons once, and bind
 * wires all of them to one BrowserHandler.
 */
package com.bramerel.vault.calculator.browser.realBrowser.browser;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ProgressBar;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.browser.realBrowser.browserViews.BrowserCustomWebView;

/**
 * The views of ActivityBrowser's layout, looked up once; bind hands their clicks to the handler.
 */
public class SetupLayouts {

    public EditText urlEditText;
    public ProgressBar progressBar;
    public BrowserCustomWebView webView;
    public TextView close, reload, goBack, goForward, home;

    /**
     * Must run after the activity's setContentView, otherwise every lookup returns null.
     */
    public SetupLayouts(ActivityBrowser activity) {
        urlEditText = activity.findViewById(R.id.browser_url);
        progressBar = activity.findViewById(R.id.browser_progress);
        webView = activity.findViewById(R.id.browser_webview);
        close = activity.findViewById(R.id.browser_close);
        reload = activity.findViewById(R.id.browser_reload);
        goBack = activity.findViewById(R.id.browser_go_back);
        goForward = activity.findViewById(R.id.browser_go_forward);
        home = activity.findViewById(R.id.browser_home);
    }

    public void bind(BrowserHandler handler) {
        // All five buttons must be in the layout, since none is checked for null.
        for (View view : new View[]{close, reload, goBack, goForward, home}) {
            view.setOnClickListener(handler);
        }
        urlEditText.setOnEditorActionListener(handler);
        // Replaces the MediaClient the web view set on itself when it was built with the handler's
        // subclass, so media URLs are still collected.
        webView.setWebViewClient(handler.new Client());
        webView.setWebChromeClient(handler.new ChromeClient());
    }
}
