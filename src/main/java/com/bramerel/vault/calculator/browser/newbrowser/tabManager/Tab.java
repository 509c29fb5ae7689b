package com.bramerel.vault.calculator.browser.newbrowser.tabManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

/**
 * One tab of BrowserActivity: its web view and a small snapshot of it, which Tabs_helper stores
 * with the tab's url and title and the tab list shows.
 */
public class Tab {

    public WebView webview;
    private byte[] image;

    public Tab(WebView webview, byte[] image) {
        this.webview = webview;
        this.image = image;
    }

    /**
     * A quarter-size PNG of the page as it is drawn now; while the web view has no size (not
     * shown), the last snapshot taken or restored.
     */
    public byte[] getImage() {
        if (webview.getWidth() > 0 && webview.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webview.getWidth() / 4), Math.max(1, webview.getHeight() / 4), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.25f, 0.25f);
            canvas.translate(-webview.getScrollX(), -webview.getScrollY());
            webview.draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            image = out.toByteArray();
        }
        return image;
    }
}
