package com.bramerel.vault.calculator.browser.realBrowser.browserViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramerel.vault.calculator.all_downloader.downloader_utils.Commons;
import com.bramerel.vault.calculator.browser.realBrowser.browser.BrowserProperties;

import java.util.ArrayList;

/**
 * The app's web view, used by the private browser and the downloader. With a MediaClient (or a
 * subclass) it collects in stringArrayListPath the URLs of the media files (images, videos,
 * m3u8 streams, audios, by extension) that the page shown loads; a new page starts a new list.
 */
public class BrowserCustomWebView extends WebView {

    public static ArrayList<String> stringArrayListPath = new ArrayList<>();

    public BrowserCustomWebView(Context context) {
        this(context, null);
    }

    public BrowserCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserProperties.apply(this);
        setWebViewClient(new MediaClient());
    }

    /**
     * Keeps links inside the web view and records the page's media requests. Requests arrive on a
     * background thread; the list is only touched on the main thread.
     */
    public static class MediaClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            stringArrayListPath.clear();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            if (Commons.getFileType(url) != null) {
                view.post(() -> {
                    if (!stringArrayListPath.contains(url)) {
                        stringArrayListPath.add(url);
                        onMediaFound(view, url);
                    }
                });
            }
            return super.shouldInterceptRequest(view, request);
        }

        /** Called on the main thread for each new media URL. */
        public void onMediaFound(WebView view, String url) {
        }
    }
}
