/*
 * Checks how a hidden file is opened from each section, by following the activity starts the taps
 * record. Each test seeds .cvault files and their rows with hidden(), opens a section, taps a row
 * of the files tab that filesList finds, and inspects what was started. Photos go to the
 * full-screen viewer, videos pass a VideoSource to the player, and audios and documents go out as
 * ACTION_VIEW intents. The tests tap from position 1 onward for the files, past the list's header
 * row.
 */
package com.bramerel.vault.calculator.image;

import static com.bramerel.vault.calculator.image.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Image_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
import com.bramerel.vault.calculator.video.player.VideoPlayerActivity;
import com.bramerel.vault.calculator.video.player.model.VideoSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;

/** Seeing hidden files: photos full screen, videos in the player, audios and documents in other apps. */
@RunWith(RobolectricTestRunner.class)
public class SeeJobsTest {

    /**
     * Runs before each test, so static state and vault folders from an earlier test cannot leak
     * into the next.
     */
    @Before
    public void device() throws Exception {
        fresh();
    }

    /** The files tab's list of a section. */
    static RecyclerView filesList(Base_Activity section) {
        // The files tab is the fragment whose class simple name starts with All; the first one the
        // manager lists is taken.
        for (Fragment f : section.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith("All")) return f.getView().findViewById(R.id.recyclerview);
        }
        // Throwing rather than returning null makes a missing tab fail with a clear message.
        throw new AssertionError("no files tab");
    }

    /** The text of the screen's toolbar. */
    static String title(android.app.Activity screen) {
        // Returns the text of the first TextView that is a direct child of the toolbar, or null
        // when there is none; nested views are not searched.
        android.view.ViewGroup bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.TextView) return ((android.widget.TextView) bar.getChildAt(i)).getText().toString();
        }
        return null;
    }

    @Test
    public void aPhotoOpensFullScreenAndSwipesToTheNext() {
        // Both photos are in folder f1, so the files tab lists them together and position 1 is the
        // first of them.
        hidden("a.jpg", 1, "f1", "");
        hidden("b.jpg", 1, "f1", "");
        Images_Fragments_Activity section = open(Images_Fragments_Activity.class);
        row(filesList(section), 1).performClick();
        Full_Screen_Image_Activity full = follow(section, Full_Screen_Image_Activity.class);
        assertEquals(2, full.viewPager.getAdapter().getCount());
        String first = title(full);
        // 1 − current flips to the other page, 0 to 1 or 1 to 0, so the test does not depend on
        // which photo opened first.
        full.viewPager.setCurrentItem(1 - full.viewPager.getCurrentItem());
        String next = title(full);
        assertNotEquals(first, next);
        // Only membership is checked, because the sort order decides which name comes first.
        assertTrue(next.equals("a.jpg") || next.equals("b.jpg"));
    }

    /**
     * The shared stream must be a content URI carrying read permission. Reading it back must give
     * the bytes hidden() wrote, the text a.jpg.
     */
    @Test
    public void aPhotoSharedFullScreenGoesOutThroughTheAppsFileProvider() throws Exception {
        hidden("a.jpg", 1, "f1", "");
        Images_Fragments_Activity section = open(Images_Fragments_Activity.class);
        row(filesList(section), 1).performClick();
        Full_Screen_Image_Activity full = follow(section, Full_Screen_Image_Activity.class);
        full.onOptionsItemSelected(new RoboMenuItem(R.id.itm_share));
        Intent send = shadowOf(full).getNextStartedActivity();
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the app's own ContentResolver shows it resolves to the stored
        // .cvault file.
        try (InputStream in = app().getContentResolver().openInputStream(shared)) {
            assertEquals("a.jpg", new String(in.readAllBytes()));
        }
    }

    /**
     * The player is started for a result, so the intent is read with
     * getNextStartedActivityForResult. The VideoSource extra is what the section handed the
     * player.
     */
    private static VideoSource tap(Videos_Fragments_Activity section, int position) {
        row(filesList(section), position).performClick();
        Intent play = shadowOf(section).getNextStartedActivityForResult().intent;
        return (VideoSource) play.getSerializableExtra("videoSource");
    }

    @Test
    public void aVideoPlaysThroughThePlaylistAndResumesWhereItStopped() {
        hidden("a.mp4", 2, "f1", "");
        hidden("b.mp4", 2, "f1", "");
        Videos_Fragments_Activity section = open(Videos_Fragments_Activity.class);
        // Position 2 is the second video, so the source holds both videos and index 1 is selected.
        VideoSource source = tap(section, 2);
        assertEquals(2, source.getVideos().size());
        assertEquals(1, source.getSelectedSourceIndex());

        // The section's start is only recorded, so the player is built by hand from the same
        // source.
        Intent intent = new Intent(section, VideoPlayerActivity.class).putExtra("videoSource", source);
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // The player loads the selected entry, so its video URI ends with that file's name.
        assertTrue(shadowOf(player.get().videoView).getVideoURIString().endsWith(new File(source.getVideos().get(1).getUrl()).getName()));
        // Seeking to 5000 ms and starting, then pausing, stopping and destroying, lets the player
        // save the position it reached.
        player.get().videoView.seekTo(5000);
        player.get().videoView.start();
        player.pause().stop().destroy();

        VideoSource again = tap(section, 2);
        // A second tap builds a new source. The second video carries the saved 5000 ms, within 1
        // ms, and the unplayed first one carries 0.
        assertEquals(5000, again.getVideos().get(1).getWatchedLength(), 1);
        assertEquals(0, again.getVideos().get(0).getWatchedLength(), 1);
    }

    @Test
    public void tenVideosOfADayAllShowBesideTheAdSlotAndPlay() {
        // Ten videos, a.mp4 through j.mp4, all in folder f1.
        for (char c = 'a'; c <= 'j'; c++) hidden(c + ".mp4", 2, "f1", "");
        Videos_Fragments_Activity section = open(Videos_Fragments_Activity.class);
        RecyclerView list = filesList(section);
        // last is the adapter's final position, counting headers and any other non-file rows.
        int last = list.getAdapter().getItemCount() - 1;
        java.util.Set<String> shown = new java.util.HashSet<>();
        // Each position is scrolled into view before row() lays it out, since only laid-out
        // positions have holders. Rows whose title view is missing or empty are skipped, and the
        // set drops repeats.
        for (int i = 0; i <= last; i++) {
            list.scrollToPosition(i);
            android.widget.TextView title = row(list, i).findViewById(R.id.txt_title);
            if (title != null && title.length() > 0) shown.add(title.getText().toString());
        }
        assertEquals(10, shown.size());

        // The name at the final position is read before tapping it, and the selected entry's URL
        // must end with that name plus .cvault. This shows the tap plays the very file that is
        // shown.
        String name = ((android.widget.TextView) row(list, last).findViewById(R.id.txt_title)).getText().toString();
        VideoSource source = tap(section, last);
        assertTrue(source.getVideos().get(source.getSelectedSourceIndex()).getUrl().endsWith(name + ".cvault"));
    }

    @Test
    public void audiosAndDocumentsOpenInAnotherApp() {
        // The audio is stored as type 3 and the document as type 4, so each appears in its own
        // section.
        hidden("song.mp3", 3, "f1", "");
        hidden("paper.pdf", 4, "f1", "");
        Base_Activity audios = open(Audios_Fragments_Activity.class);
        row(filesList(audios), 1).performClick();
        Intent view = shadowOf(audios).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("song.mp3.cvault"));

        Base_Activity files = open(Files_Fragments_Activity.class);
        row(filesList(files), 1).performClick();
        view = shadowOf(files).getNextStartedActivity();
        assertEquals("application/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("paper.pdf.cvault"));
    }

    /**
     * Shared by both halves of the delete test. It hides one photo, opens it full screen, picks
     * delete and confirms the dialog, then idles so work the confirmation posted finishes.
     */
    private static void deleteFullScreen() {
        hidden("a.jpg", 1, "f1", "");
        Images_Fragments_Activity section = open(Images_Fragments_Activity.class);
        row(filesList(section), 1).performClick();
        Full_Screen_Image_Activity full = follow(section, Full_Screen_Image_Activity.class);
        full.onOptionsItemSelected(new RoboMenuItem(R.id.item_delete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhotoDeletedFullScreenGoesToTheTrashOrForGood() throws Exception {
        // With the recently-deleted setting as fresh() leaves it, the photo goes to the trash: one
        // deleted row, and the file is kept on disk.
        deleteFullScreen();
        assertEquals(1, FilesSelection.getInstance().getDeletedFilesByType(1).getCount());
        assertTrue(new File(App_Constants.CREATED_IMAGE_PATH, "a.jpg.cvault").exists());

        // The second run starts from a reset vault, so nothing from the first half remains.
        fresh();
        // Setting recently-deleted to 0 makes the same delete remove both the row and the file.
        SharedPref.set_Recently_Deleted(0);
        deleteFullScreen();
        assertEquals(0, FilesSelection.getInstance().getDeletedFilesByType(1).getCount());
        assertEquals(0, stored(1));
        assertFalse(new File(App_Constants.CREATED_IMAGE_PATH, "a.jpg.cvault").exists());
    }
}
