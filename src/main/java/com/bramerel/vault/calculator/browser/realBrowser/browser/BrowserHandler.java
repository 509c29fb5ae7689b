/*
 * Turns address-bar text into URLs and carries out ActivityBrowser's buttons, editor action and
 * back key on the single web view in SetupLayouts. SetupLayouts.bind registers this object as
 * click and editor listener and installs the inner Client and ChromeClient, which report page
 * starts, finishes and progress back to the same views.
 */
package com.bramerel.vault.calculator.browser.realBrowser.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.browser.realBrowser.browserViews.BrowserCustomWebView;

import java.net.URLEncoder;

/**
 * What ActivityBrowser does with its views: the address bar, the navigation buttons and the
 * page's progress.
 */
public class BrowserHandler implements View.OnClickListener, TextView.OnEditorActionListener {

    private final ActivityBrowser activity;
    private final SetupLayouts layouts;

    public BrowserHandler(ActivityBrowser activity, SetupLayouts layouts) {
        this.activity = activity;
        this.layouts = layouts;
    }

    /**
     * An address typed or pasted ("example.com", "http://…") becomes a URL (https when no scheme
     * is given); any other text becomes a search.
     */
    public static String toUrl(Context context, String input) {
        String text = input.trim();
        // Text with a scheme separator is used as typed, whatever the scheme.
        if (text.contains("://")) {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return "https://" + text;
        }
        try {
            // Form-encodes the query, so spaces become +; UTF-8 is a charset every Java runtime
            // must support, so the catch is never reached.
            text = URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        // The encoded text fills the placeholder of the browser_search_url string resource.
        return context.getString(R.string.browser_search_url, text);
    }

    public void load(String input) {
        layouts.webView.loadUrl(toUrl(activity, input));
        // Moves focus from the address bar to the page.
        layouts.webView.requestFocus();
    }

    /** Goes back a page; false when there is none. */
    public boolean goBack() {
        if (layouts.webView.canGoBack()) {
            layouts.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id over the five buttons SetupLayouts.bind registers; any other id
        // does nothing.
        int id = view.getId();
        if (id == R.id.browser_close) {
            activity.finish();
        } else if (id == R.id.browser_reload) {
            layouts.webView.reload();
        } else if (id == R.id.browser_go_back) {
            goBack();
        } else if (id == R.id.browser_go_forward) {
            if (layouts.webView.canGoForward()) {
                layouts.webView.goForward();
            }
        } else if (id == R.id.browser_home) {
            load(activity.getString(R.string.browser_home_url));
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        String text = textView.getText().toString();
        // Returning false for blank text leaves the action to the default handling; any other
        // action id, not only Go, loads the text.
        if (text.trim().isEmpty()) {
            return false;
        }
        load(text);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        return true;
    }

    /**
     * Inner class, because it writes to this handler's layouts, hence handler.new Client() in
     * SetupLayouts; extending MediaClient keeps BrowserCustomWebView's media collection working.
     */
    public class Client extends BrowserCustomWebView.MediaClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            layouts.urlEditText.setText(url);
            layouts.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            layouts.progressBar.setVisibility(View.GONE);
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            layouts.progressBar.setProgress(newProgress);
        }
    }
}
