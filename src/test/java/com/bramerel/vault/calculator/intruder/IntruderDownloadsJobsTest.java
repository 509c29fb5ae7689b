/*
 * Checks the intruder-photos screen and the downloads screen. The intruder test writes two
 * one-byte jpg files straight into the intruder folder and waits with until() for the list to
 * fill. It then opens a photo full screen and deletes one through a long press and the bottom
 * bar's delete. The downloads test makes a Downloads folder for each of types 1 to 3 and hides one
 * file in each, plus an audio in another folder. It taps the single row of every tab, then drains
 * the started intents to find the photo viewer, the video player and an audio view intent.
 */
package com.bramerel.vault.calculator.intruder;

import static com.bramerel.vault.calculator.image.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloads.ActivityDownloads;
import com.bramerel.vault.calculator.all_downloader.downloads.fragment.DownloadedFragment;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Image_Activity;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Intruder_Image;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The intruder photos and the downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class IntruderDownloadsJobsTest {

    @Before
    public void device() throws Exception {
        fresh();
    }

    @Test
    public void intruderPhotosAreListedOpenedFullScreenAndDeleted() throws Exception {
        for (String name : new String[]{"1.jpg", "2.jpg"}) {
            // Each file holds a single byte, written straight into the intruder folder rather than
            // through the app.
            try (FileOutputStream out = new FileOutputStream(new File(App_Constants.IMAGE_INTRUDER_ACCESS_PATH, name))) {
                out.write(1);
            }
        }
        UnAuthorised_Activity intruders = open(UnAuthorised_Activity.class);
        RecyclerView list = intruders.findViewById(R.id.recyclerview);
        // The list fills after background work, so the test waits up to 10 s until it shows two
        // rows besides headers.
        until(() -> rows(list) == 2);
        row(list, 1).performClick();
        Full_Screen_Intruder_Image full = follow(intruders, Full_Screen_Intruder_Image.class);
        // The viewer pages over both intruder photos.
        assertEquals(2, full.viewPager.getAdapter().getCount());

        // A long press starts selection, which shows the intruder bottom bar with its delete
        // button.
        row(list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        intruders.findViewById(R.id.bottom_intruder_constr).findViewById(R.id.delete_files).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation, the list drops to one row and one file remains in the folder on
        // disk.
        until(() -> rows(list) == 1);
        assertEquals(1, new File(App_Constants.IMAGE_INTRUDER_ACCESS_PATH).listFiles().length);
    }

    @Test
    public void downloadsListPerTypeAndOpenLikeTheOthers() {
        for (int type = 1; type <= 3; type++) {
            // One folder named Downloads per type, with ids d1, d2 and d3, which the hidden files
            // below use.
            DBHelper.getInstance().addFolder(new Folder_Model("d" + type, "Downloads", type, "2026-01-01 10:00:00", "2026-01-01 10:00:00", 0));
        }
        hidden("cat.jpg", 1, "d1", "");
        hidden("clip.mp4", 2, "d2", "");
        hidden("song.mp3", 3, "d3", "");
        // other.mp3 sits in a different folder id, so the audio tab must still show only one row.
        hidden("other.mp3", 3, "elsewhere", "");
        ActivityDownloads downloads = open(ActivityDownloads.class);
        assertEquals(3, ((TabLayout) downloads.findViewById(R.id.tabs)).getTabCount());
        // Each tab is selected and the looper idled, then the fragment whose fileType matches the
        // tab is taken.
        for (int type = 1; type <= 3; type++) {
            ((TabLayout) downloads.findViewById(R.id.tabs)).getTabAt(type - 1).select();
            shadowOf(Looper.getMainLooper()).idle();
            DownloadedFragment tab = null;
            for (Fragment f : downloads.getSupportFragmentManager().getFragments()) {
                if (((DownloadedFragment) f).fileType == type) tab = (DownloadedFragment) f;
            }
            assertEquals(1, tab.recyclerview.getAdapter().getItemCount());
            row(tab.recyclerview, 0).performClick();
        }
        StringBuilder started = new StringBuilder();
        for (Intent next; (next = shadowOf(downloads).getNextStartedActivity()) != null; ) {
            started.append(next.getComponent() != null ? next.getComponent().getClassName() : next.getType() + next.getData()).append('\n');
        }
        // The collected list is the failure message, so a failing check shows everything that was
        // started.
        assertTrue(started.toString(), started.indexOf(Full_Screen_Image_Activity.class.getName()) >= 0);
        assertTrue(started.toString(), started.indexOf("VideoPlayerActivity") >= 0);
        assertTrue(started.toString(), started.indexOf("audio/*") >= 0 && started.indexOf("song.mp3.cvault") >= 0);
    }
}
