/*
 * Checks the in-app web downloader against a LoopbackSite that serves pages and files. Media found
 * on a loaded page is counted per kind, and one item is picked, named in DialogRename and
 * downloaded. The file must then show up as the single row in the Downloads folder of its file
 * type, and on the Downloads screen. Downloads finish on another thread, so downloaded polls the
 * database while idling the main looper. Each test gets a fresh vault and a new site, closed
 * afterwards.
 */
package com.bramerel.vault.calculator.all_downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.all_downloader.downloads.ActivityDownloads;
import com.bramerel.vault.calculator.all_downloader.popups.DialogRename;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.all_downloader.downloads.fragment.DownloadedFragment;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Image_Activity;
import com.bramerel.vault.calculator.browser.LoopbackSite;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.Folder_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The web downloader: a page's media offered, renamed and downloaded into the vault's Downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackSite site;
    /**
     * Set by open, and used by the restore test to save state from and destroy the same activity.
     */
    private ActivityController<DownloaderWV> screen;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        site = new LoopbackSite();
    }

    @After
    public void tearDown() {
        site.close();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including dialog shows and work posted back
        // from the download thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DownloaderWV open() {
        screen = Robolectric.buildActivity(DownloaderWV.class, new Intent(app, DownloaderWV.class)).setup();
        return screen.get();
    }

    private DownloaderWV openPage(String html) throws Exception {
        DownloaderWV downloader = open();
        // Types the URL that site.put returns into the address field, then renders it in the
        // WebView so the media counts get filled in.
        LoopbackSite.type(downloader.findViewById(R.id.dl_url), site.put("/page.html", html));
        LoopbackSite.render(downloader.webView);
        return downloader;
    }

    private static Dialog dialog(DownloaderWV downloader, String tag) {
        // Idling first lets a pending fragment transaction add the dialog; null means no fragment
        // has the tag, as on a second visit for the intro.
        idle();
        DialogFragment fragment = (DialogFragment) downloader.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /** Lists the files of one kind, picks the first, names it and starts its download. */
    private static void download(DownloaderWV downloader, int kind, String name) {
        // kind is the view id of the Images, Videos or Audios button, and tapping it lists that
        // kind in DialogAvailableFiles.
        downloader.findViewById(kind).performClick();
        RecyclerView files = dialog(downloader, "DialogAvailableFiles").findViewById(R.id.result_recycler_view);
        idle();
        // The first row's download button opens DialogRename, whose name field is filled next.
        files.getChildAt(0).findViewById(R.id.result_download).performClick();
        Dialog rename = dialog(downloader, "DialogRename");
        ((EditText) rename.findViewById(R.id.txtFileNameNew)).setText(name);
        rename.findViewById(R.id.btnDownloadNow).performClick();
        idle();
    }

    /** The rows of the Downloads folder of the type, once the download thread has written one. */
    private static AllFiles_Cursor_Model downloaded(int fileType) throws InterruptedException {
        // 100 tries of 50 ms give the download thread about 5 s before the test fails.
        for (int i = 0; i < 100; i++) {
            idle();
            Cursor folder = FoldersSelection.getInstance().searchFolder("Downloads", fileType);
            // searchFolder may return null or an empty cursor until the Downloads folder of this
            // type exists.
            if (folder != null && folder.getCount() > 0) {
                Cursor files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(new Folder_Model(folder).folder_id, fileType);
                if (files.moveToFirst()) {
                    // Once any file is there, it must be the only one; a second row would be a
                    // duplicate download.
                    assertEquals(1, files.getCount());
                    return new AllFiles_Cursor_Model(files);
                }
            }
            Thread.sleep(50);
        }
        fail("nothing downloaded");
        // Never reached because fail throws; Java still needs a return after it.
        return null;
    }

    /** The grid of the Downloads screen's page of the type, shown. */
    private static RecyclerView grid(ActivityDownloads downloads, int fileType) {
        // Pages are zero-based while file types start at 1, so type 2, videos, is page 1.
        downloads.mViewPager.setCurrentItem(fileType - 1);
        idle();
        for (Fragment page : downloads.getSupportFragmentManager().getFragments()) {
            // Each fragment is cast to DownloadedFragment, and the one whose fileType matches
            // gives its grid; if none matches, the result is null.
            if (((DownloadedFragment) page).fileType == fileType) return ((DownloadedFragment) page).recyclerview;
        }
        return null;
    }

    @Test
    public void introIsShownOnTheFirstVisitOnly() {
        DownloaderWV first = open();
        Dialog intro = dialog(first, "IntroDownloaderDialog");
        assertTrue(intro.isShowing());
        intro.findViewById(R.id.ok).performClick();
        // OK hides the intro, and the second open showing none proves the first visit was
        // recorded.
        assertFalse(intro.isShowing());

        assertNull(dialog(open(), "IntroDownloaderDialog"));
    }

    @Test
    public void pageImageIsOfferedRenamedDownloadedAndOpensFromDownloads() throws Exception {
        // Five arbitrary bytes let the saved file be compared byte for byte.
        byte[] picture = {1, 2, 3, 4, 5};
        String url = site.put("/img/cat.png", picture);
        // Two images, one video and no audio are counted, even though /logo.png and /clip.mp4 are
        // never put on the site.
        DownloaderWV downloader = openPage("<img src=\"/img/cat.png\"><img src=\"/logo.png\"><video src=\"/clip.mp4\"></video>");
        assertEquals("Images (2)", ((TextView) downloader.findViewById(R.id.dl_images)).getText().toString());
        assertEquals("Videos (1)", ((TextView) downloader.findViewById(R.id.dl_videos)).getText().toString());
        assertEquals("Audios (0)", ((TextView) downloader.findViewById(R.id.dl_audios)).getText().toString());

        download(downloader, R.id.dl_images, "My cat");
        AllFiles_Cursor_Model file = downloaded(1);
        // The name is what was typed plus an underscore, digits and the source extension, e.g. My
        // cat_1712.png.
        assertTrue(file.display_name, file.display_name.matches("My cat_\\d+\\.png"));
        assertEquals(url, file.ori_Path);
        // The original URL is kept as ori_Path, and the bytes under path and encrypted_name must
        // equal what the site served.
        assertArrayEquals(picture, Files.readAllBytes(new File(file.path, file.encrypted_name).toPath()));

        downloader.findViewById(R.id.dl_downloads).performClick();
        // The Downloads button's intent is captured and used to build the Downloads screen.
        ActivityDownloads downloads = Robolectric.buildActivity(ActivityDownloads.class, shadowOf(downloader).getNextStartedActivity()).setup().get();
        RecyclerView grid = grid(downloads, 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Intent shown = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Full_Screen_Image_Activity.class.getName(), shown.getComponent().getClassName());
        // Tapping the single image row opens the full-screen viewer for that file's folder.
        assertEquals(file.folder_id, shown.getStringExtra("folder_id"));
    }

    @Test
    public void theNamingDialogStillDownloadsWhenTheSystemRestoresIt() throws Exception {
        site.put("/img/cat.png", new byte[]{1, 2, 3});
        DownloaderWV downloader = openPage("<img src=\"/img/cat.png\">");
        downloader.findViewById(R.id.dl_images).performClick();
        RecyclerView files = dialog(downloader, "DialogAvailableFiles").findViewById(R.id.result_recycler_view);
        idle();
        files.getChildAt(0).findViewById(R.id.result_download).performClick();
        idle();
        Bundle state = new Bundle();
        // Saving state and then destroying the activity plays the system ending it while the
        // rename dialog is open.
        screen.pause().saveInstanceState(state).stop().destroy();
        DialogRename.mResult = null; // the process is gone with what it kept
        DialogRename.mHandler = null;

        // setup(state) recreates the activity from the saved Bundle, which must bring DialogRename
        // back with a working download button.
        DownloaderWV again = Robolectric.buildActivity(DownloaderWV.class, new Intent(app, DownloaderWV.class)).setup(state).get();
        Dialog rename = dialog(again, "DialogRename");
        ((EditText) rename.findViewById(R.id.txtFileNameNew)).setText("My cat");
        rename.findViewById(R.id.btnDownloadNow).performClick();
        assertTrue(downloaded(1).display_name.startsWith("My cat_"));
    }

    @Test
    public void playlistStreamOfTheBestVariantIsDownloadedAsOneFile() throws Exception {
        // The master lists two variants. The one with bandwidth 900000 is the higher, so its
        // segments are fetched and the low one's content must not appear.
        site.put("/live/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100000\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720\nhigh/index.m3u8\n");
        site.put("/live/low/index.m3u8", "#EXTM3U\n#EXTINF:2,\ns0.ts\n#EXT-X-ENDLIST\n");
        // The high variant mixes a relative segment name with an absolute path, and both must
        // resolve against the site.
        site.put("/live/high/index.m3u8", "#EXTM3U\n#EXTINF:2,\ns0.ts\n#EXTINF:2,\n/live/high/s1.ts\n#EXT-X-ENDLIST\n");
        site.put("/live/low/s0.ts", "low");
        site.put("/live/high/s0.ts", "first-");
        site.put("/live/high/s1.ts", "second");
        DownloaderWV downloader = openPage("<video src=\"/live/master.m3u8\"></video>");

        download(downloader, R.id.dl_videos, "Concert");
        // The video download starts a service with the master URL under URL. The shadow only
        // records that start, so the test creates and runs M3U8_Service itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(site.url("/live/master.m3u8"), service.getStringExtra("URL"));
        Robolectric.buildService(M3U8_Service.class, service).create().startCommand(0, 1);

        AllFiles_Cursor_Model file = downloaded(2);
        assertTrue(file.display_name, file.display_name.matches("Concert_\\d+\\.ts"));
        // The segments first- and second, joined in playlist order, give the one file
        // first-second.
        assertEquals("first-second", new String(Files.readAllBytes(new File(file.path, file.encrypted_name).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadedAudioOpensInAnotherApp() throws Exception {
        // The vault's folders stay on the storage of the test that loaded App_Constants first.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(App_Constants.ROOT_FOLDER));
        site.put("/song.mp3", new byte[]{9, 9, 9});
        DownloaderWV downloader = openPage("<audio src=\"/song.mp3\"></audio>");
        download(downloader, R.id.dl_audios, "Song");
        AllFiles_Cursor_Model file = downloaded(3);

        ActivityDownloads downloads = Robolectric.buildActivity(ActivityDownloads.class, new Intent(app, ActivityDownloads.class)).setup().get();
        grid(downloads, 3).getChildAt(0).performClick();
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertTrue(view.getData().getPath().endsWith(file.encrypted_name));
    }

    @Test
    public void failedDownloadLeavesNoFileBehind() throws Exception {
        File videos = new File(App_Constants.CREATED_VIDEO_PATH);
        // Counts files already in the videos folder, which earlier tests may have left; zero if
        // the folder doesn't exist.
        int before = videos.exists() ? videos.list().length : 0;
        // /gone.mp4 is never put on the site, so its download fails.
        DownloaderWV downloader = openPage("<video src=\"/gone.mp4\"></video>");
        download(downloader, R.id.dl_videos, "Clip");
        String failed = app.getString(R.string.download_failed);
        // Waits up to about 5 s for the failure toast, idling between checks so a posted toast can
        // show.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        Cursor folder = FoldersSelection.getInstance().searchFolder("Downloads", 2);
        // No Downloads folder for videos may exist, and the videos folder must hold as many files
        // as before.
        assertEquals(0, folder == null ? 0 : folder.getCount());
        assertEquals(before, videos.list().length);
    }
}
