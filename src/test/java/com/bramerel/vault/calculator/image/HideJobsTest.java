/*
 * Opens each media section and hides files into the vault by several routes: picking from a device
 * folder, the document file browser, and a camera capture. Setup resets the vault and device
 * storage, and the static helpers from Sections follow each activity the previous one started and
 * wait until a condition holds. A hide is judged on three things: the device folder loses the
 * files, the section's vault directory and database gain them, and the album screen opened
 * afterwards lists them. hideFromFolder and albumsList are package-visible helpers for other tests
 * in this package.
 */
package com.bramerel.vault.calculator.image;

import static com.bramerel.vault.calculator.image.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.audios.add.Add_Audio_From_Folder_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.files.Add_File_Activity;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.folders.Folders_Activity;
import com.bramerel.vault.calculator.image.add.Add_Image_From_Folder_Activity;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
import com.bramerel.vault.calculator.video.add.Add_Video_From_Folder_Activity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Opening the sections, and hiding files from a device folder or the camera. */
@RunWith(RobolectricTestRunner.class)
public class HideJobsTest {

    @Before
    public void device() throws Exception {
        fresh();
    }

    @Test
    public void eachSectionOpensOnItsFilesAndAlbumsTabs() throws Exception {
        // Parallel arrays: each section class and the title its first tab must show.
        Class<?>[] sections = {Images_Fragments_Activity.class, Videos_Fragments_Activity.class, Audios_Fragments_Activity.class, Files_Fragments_Activity.class};
        String[] first = {"Images", "All videos", "All audios", "All files"};
        for (int i = 0; i < sections.length; i++) {
            Base_Activity section = open(sections[i].asSubclass(Base_Activity.class));
            TabLayout tabs = section.findViewById(R.id.tabs);
            assertEquals(2, tabs.getTabCount());
            assertEquals(first[i], tabs.getTabAt(0).getText().toString());
            assertEquals("Albums", tabs.getTabAt(1).getText().toString());
            tabs.getTabAt(1).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, ((ViewPager) section.findViewById(R.id.container)).getCurrentItem());
            RecyclerView albums = albumsList(section);
            // In a fresh vault every section has exactly one default album.
            assertEquals("Default album of " + first[i], 1, albums.getAdapter().getItemCount());
        }
    }

    /**
     * The albums tab is the fragment whose class name contains "Folders"; its list is returned.
     */
    static RecyclerView albumsList(Base_Activity section) {
        List<Fragment> fragments = section.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f.getClass().getSimpleName().contains("Folders")) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no albums tab");
    }

    /** From the section's add button through a device folder to the album the files were hidden in. */
    static Images_Videos_Audios_Files_From_Folder_Activity hideFromFolder(Class<? extends Base_Activity> section, Class<? extends Activity> addScreen, int files) throws Exception {
        Base_Activity home = open(section);
        home.findViewById(R.id.fab_add).performClick();
        // Audio sections open the folder picker straight from the add button, while the others
        // need the gallery button the add button reveals.
        if (section != Audios_Fragments_Activity.class) home.findViewById(R.id.fabGallery).performClick();
        Folders_Activity folders = follow(home, Folders_Activity.class);
        // Waits until the picker lists the one device folder the test created.
        until(() -> folders.recyclerview.getAdapter().getItemCount() == 1);
        row(folders.recyclerview, 0).performClick();
        Activity add = follow(folders, addScreen);
        RecyclerView list = add.findViewById(R.id.recyclerview);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == files);
        // Taps each of the expected rows to select it before hiding.
        for (int i = 0; i < files; i++) row(list, i).performClick();
        add.findViewById(R.id.btn_hide).performClick();
        // Hiding works in the background, so the test waits for the album screen to be started
        // before following it.
        until(() -> shadowOf(add).peekNextStartedActivity() != null);
        return follow(add, Images_Videos_Audios_Files_From_Folder_Activity.class);
    }

    private static void assertHidden(File device, String vault, int type, Images_Videos_Audios_Files_From_Folder_Activity album) throws Exception {
        // The device folder is emptied, the vault directory holds two files, two rows of that type
        // are stored, and the album lists both.
        assertEquals(0, device.listFiles().length);
        assertEquals(2, new File(vault).listFiles().length);
        assertEquals(2, stored(type));
        RecyclerView list = album.findViewById(R.id.recyclerview);
        until(() -> rows(list) == 2);
    }

    @Test
    public void photosOfADeviceFolderAreHiddenIntoTheAlbum() throws Exception {
        File trip = deviceFolder("Trip", "a.jpg", "b.jpg");
        Images_Videos_Audios_Files_From_Folder_Activity album = hideFromFolder(Images_Fragments_Activity.class, Add_Image_From_Folder_Activity.class, 2);
        // Files picked this way are hidden into the default images album.
        assertEquals("Default images", album.folder_model.folder_name);
        assertHidden(trip, App_Constants.CREATED_IMAGE_PATH, 1, album);
    }

    @Test
    public void videosOfADeviceFolderAreHidden() throws Exception {
        File trip = deviceFolder("Trip", "a.mp4", "b.mp4");
        assertHidden(trip, App_Constants.CREATED_VIDEO_PATH, 2, hideFromFolder(Videos_Fragments_Activity.class, Add_Video_From_Folder_Activity.class, 2));
    }

    @Test
    public void audiosOfADeviceFolderAreHidden() throws Exception {
        File trip = deviceFolder("Trip", "a.mp3", "b.mp3");
        assertHidden(trip, App_Constants.CREATED_AUDIO_PATH, 3, hideFromFolder(Audios_Fragments_Activity.class, Add_Audio_From_Folder_Activity.class, 2));
    }

    /** Opens the file browser from the Files section's add button and walks down to the folder. */
    private Add_File_Activity browseTo(File folder) {
        Files_Fragments_Activity home = open(Files_Fragments_Activity.class);
        home.findViewById(R.id.fab_add).performClick();
        Add_File_Activity browser = follow(home, Add_File_Activity.class);
        // Relativizing against the storage root yields one path segment per level, and each is
        // clicked by its index among the listed directory names.
        for (java.nio.file.Path dir : android.os.Environment.getExternalStorageDirectory().toPath().relativize(folder.toPath())) {
            browser.directory_View.performItemClick(null, browser.directory_Names.indexOf(dir.toString()), 0);
        }
        return browser;
    }

    @Test
    public void documentsAreHiddenThroughTheFileBrowser() throws Exception {
        // Three files are created but the browser lists only two of them, so c.bin is not offered.
        File docs = deviceFolder("Docs", "a.pdf", "b.txt", "c.bin");
        Add_File_Activity browser = browseTo(docs);
        ListView list = browser.directory_View;
        assertEquals(2, browser.file_List.size());
        for (int i = 0; i < 2; i++) {
            ((CheckBox) list.getAdapter().getView(browser.directory_List.size() + i, null, list).findViewById(R.id.checkbox)).setChecked(true);
        }
        browser.findViewById(R.id.btn_hide).performClick();
        until(() -> shadowOf(browser).peekNextStartedActivity() != null);
        Images_Videos_Audios_Files_From_Folder_Activity album = follow(browser, Images_Videos_Audios_Files_From_Folder_Activity.class);
        // Only c.bin stays in the folder, and two type 4 files are stored.
        assertEquals(1, docs.listFiles().length);
        assertEquals(2, stored(4));
        RecyclerView files = album.findViewById(R.id.recyclerview);
        until(() -> rows(files) == 2);
    }

    @Test
    public void aDocumentCheckedInAFolderStaysCheckedAndIsHiddenAfterGoingUp() throws Exception {
        File docs = deviceFolder("Docs", "a.pdf");
        Add_File_Activity browser = browseTo(docs);
        ListView list = browser.directory_View;
        // The first file row comes straight after the directory rows.
        int row = browser.directory_List.size();
        ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox)).isChecked());
        // Going up a level keeps the check, so hide stays enabled and still hides a.pdf, emptying
        // the folder.
        shadowOf(browser).clickMenuItem(android.R.id.home);
        assertTrue(browser.findViewById(R.id.btn_hide).isEnabled());
        browser.findViewById(R.id.btn_hide).performClick();
        until(() -> shadowOf(browser).peekNextStartedActivity() != null);
        assertEquals(0, docs.listFiles().length);
        assertEquals(1, stored(4));
    }

    /** The camera app writes its capture where the MediaStore row it was given points. */
    private static void shoot(Activity section, int fab) throws Exception {
        section.findViewById(R.id.fab_add).performClick();
        section.findViewById(fab).performClick();
        // The capture intent the section launched for a result is kept so the camera's answer can
        // be returned to it.
        Intent capture = shadowOf(section).getNextStartedActivityForResult().intent;
        // The last entry in Media.files is the path the section registered for the capture; three
        // bytes are written there, standing in for what a camera app would save.
        File taken = new File(Media.files.get(Media.files.size() - 1));
        taken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(taken)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Delivering RESULT_OK lets the section pick up the captured file and hide it.
        shadowOf(section).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static int inCamera(int type) {
        // The section's Camera album of the given type; the count is of the files it holds.
        Folder_Model camera = new Folder_Model(FoldersSelection.getInstance().getFolderByNameAndType(type, "Camera"));
        return FilesSelection.getInstance().getFilesByFileIdOrFolderType(camera.folder_id, type).getCount();
    }

    @Test
    public void aPhotoTakenFromTheSectionLandsInTheCameraAlbum() throws Exception {
        shoot(open(Images_Fragments_Activity.class), R.id.fabCamera);
        until(() -> inCamera(1) == 1);
        assertEquals(1, new File(App_Constants.CREATED_IMAGE_PATH).listFiles().length);
    }

    @Test
    public void aCancelledCameraPermissionRequestLeavesThePhotosOpen() {
        Images_Fragments_Activity photos = open(Images_Fragments_Activity.class);
        // Empty permission and result arrays are what a cancelled request delivers, and the photos
        // screen must not finish on them.
        photos.onRequestPermissionsResult(SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE, new String[0], new int[0]);
        assertFalse(photos.isFinishing());
    }

    @Test
    public void aVideoTakenFromTheSectionLandsInTheCameraAlbum() throws Exception {
        shoot(open(Videos_Fragments_Activity.class), R.id.fabCamera);
        until(() -> inCamera(2) == 1);
        assertEquals(1, new File(App_Constants.CREATED_VIDEO_PATH).listFiles().length);
        // The captured video ends up in the vault's video directory, and nothing is left in DCIM
        // under the storage root.
        assertEquals(0, new File(App_Constants.ROOT_FOLDER, "DCIM").listFiles().length);
    }
}
