/*
 * Shows a web page and counts the media it loads, by kind. onCreate inflates the layout and lets
 * findViews wire the web view, address box and buttons; it then shows the intro on the first
 * launch and loads the home page. Page starts and found-media reports from the web view's client
 * recount BrowserCustomWebView.stringArrayListPath, a static list held by that class, by
 * Commons.getFileType into the three labels. A media button opens DialogAvailableFiles for its
 * kind only when that count is above zero. Back steps through the page history before closing the
 * screen.
 */
package com.bramerel.vault.calculator.all_downloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloader_models.FileType;
import com.bramerel.vault.calculator.all_downloader.downloader_utils.Commons;
import com.bramerel.vault.calculator.all_downloader.downloads.ActivityDownloads;
import com.bramerel.vault.calculator.all_downloader.popups.DialogAvailableFiles;
import com.bramerel.vault.calculator.all_downloader.popups.IntroDownloaderDialog;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.browser.realBrowser.browser.BrowserHandler;
import com.bramerel.vault.calculator.browser.realBrowser.browserViews.BrowserCustomWebView;
import com.bramerel.vault.calculator.utils.SharedPref;

/**
 * The downloader: a page in a web view, with one button per kind of media (images, videos,
 * audios) that counts the files the page has loaded and lists them (DialogAvailableFiles) for
 * download into the vault's "Downloads" folders, which the downloads button shows. The first
 * visit starts with the how-to (IntroDownloaderDialog), also behind the info button.
 */
public class DownloaderWV extends Base_Activity {

    public BrowserCustomWebView webView;
    public EditText urlEditText;
    public ProgressBar progressBar;
    public TextView images, videos, audios;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader_wv);
        findViews();
        // The flag defaults to true and is cleared before the dialog is shown, so the intro opens
        // by itself on the first launch only, however that dialog is left.
        if (SharedPref.getPrefs().getBoolean(SharedPref.KEY_INIT_SCREEN, true)) {
            SharedPref.getPrefs().edit().putBoolean(SharedPref.KEY_INIT_SCREEN, false).apply();
            showIntro();
        }
        // Loaded after findViews, so the client callbacks are in place for the first page.
        webView.loadUrl(getString(R.string.browser_home_url));
    }

    public void findViews() {
        webView = findViewById(R.id.dl_webview);
        urlEditText = findViewById(R.id.dl_url);
        progressBar = findViewById(R.id.dl_progress);
        images = findViewById(R.id.dl_images);
        videos = findViewById(R.id.dl_videos);
        audios = findViewById(R.id.dl_audios);

        // MediaClient's own handling still runs through the super calls; these overrides only add
        // the screen updates.
        webView.setWebViewClient(new BrowserCustomWebView.MediaClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                urlEditText.setText(url);
                progressBar.setVisibility(View.VISIBLE);
                // The labels are refreshed at each page start from the shared list as it stands at
                // that moment.
                updateCounts();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onMediaFound(WebView view, String url) {
                // Runs for each media URL the client reports, so the labels follow the page while
                // it loads.
                updateCounts();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar takes the 0 to 100 progress, while the page start and finish callbacks
                // show and hide it.
                progressBar.setProgress(newProgress);
            }
        });
        urlEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Goes on for the Go action, or for any call that carries a key event such as a
            // hardware Enter; other actions keep their default handling.
            if (actionId != EditorInfo.IME_ACTION_GO && event == null) {
                return false;
            }
            // Blank input loads nothing, but the keyboard is still hidden and the action is
            // consumed.
            if (!v.getText().toString().trim().isEmpty()) {
                // The typed text goes through BrowserHandler.toUrl, and whatever it returns is
                // loaded.
                webView.loadUrl(BrowserHandler.toUrl(this, v.getText().toString()));
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });
        findViewById(R.id.dl_close).setOnClickListener(v -> finish());
        findViewById(R.id.dl_info).setOnClickListener(v -> showIntro());
        findViewById(R.id.dl_downloads).setOnClickListener(v -> startActivity(new Intent(this, ActivityDownloads.class)));
        images.setOnClickListener(v -> showFiles(FileType.IMAGE));
        videos.setOnClickListener(v -> showFiles(FileType.VIDEO));
        audios.setOnClickListener(v -> showFiles(FileType.AUDIO));
        // The first labels show whatever the shared list already holds, before any page has
        // loaded.
        updateCounts();
    }

    public void showIntro() {
        IntroDownloaderDialog.newInstance(R.layout.dialog_intro_downloader).show(getSupportFragmentManager(), "IntroDownloaderDialog");
    }

    /**
     * Each call walks the whole shared list, so updateCounts makes three passes, one per kind.
     */
    public int count(FileType fileType) {
        int count = 0;
        for (String url : BrowserCustomWebView.stringArrayListPath) {
            if (Commons.getFileType(url) == fileType) {
                count++;
            }
        }
        return count;
    }

    public void updateCounts() {
        images.setText(getString(R.string.images_count, count(FileType.IMAGE)));
        videos.setText(getString(R.string.videos_count, count(FileType.VIDEO)));
        audios.setText(getString(R.string.audios_count, count(FileType.AUDIO)));
    }

    public void showFiles(FileType fileType) {
        // A toast is shown instead of an empty dialog.
        if (count(fileType) == 0) {
            Toast.makeText(this, R.string.no_media_found, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogAvailableFiles.newInstance(R.layout.dialog_available_files, this, fileType).show(getSupportFragmentManager(), "DialogAvailableFiles");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
