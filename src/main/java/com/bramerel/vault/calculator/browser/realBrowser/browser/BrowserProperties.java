package com.bramerel.vault.calculator.browser.realBrowser.browser;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

/**
 * The private browsers' web view settings, and the wipe of what a visit leaves behind.
 */
public class BrowserProperties {

    /**
     * Pages work as usual (scripts, DOM storage, zoom) but nothing is offered for saving: no form
     * data, no passwords, no HTTP cache.
     */
    @SuppressWarnings("deprecation")
    public static void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Clears cookies, web storage, form data, the cache and the history of webView.
     */
    public static void clearPrivateData(WebView webView) {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(webView.getContext()).clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
    }
}
