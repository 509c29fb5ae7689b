/*
 * Robolectric tests of what the home does after an unlock when it is opened with the calculator
 * flag. It moves files shared into the app into the vault folders, resets premium-only settings
 * for unpaid users, and runs the in-app update flow. A share is first delivered to Start_Activity,
 * which leaves the paths in MainApp's static lists. startHome(true) then shows the offer to hide
 * them, and the tests poll settle until the relevant list is empty. Gallery serves a
 * content-provider share, and PlayStore replaces the update manager factory so a fake manager
 * answers.
 */
package com.bramerel.vault.calculator.launcher;

import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.grantStorage;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.newProcess;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.settle;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.net.Uri;
import android.os.Environment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.image.Sections;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/** What the home does when the vault is unlocked: shared files, premium resets, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeUnlockJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        newProcess();
    }

    @Test
    public void filesOfEveryTypeSharedIntoTheAppAreHiddenAfterUnlock() throws Exception {
        grantStorage();
        // One file per kind: image, video, audio and document. Each holds its own name as bytes.
        String[] names = {"shared.jpg", "shared.mp4", "shared.mp3", "shared.pdf"};
        ClipData clip = null;
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            Files.write(file.toPath(), name.getBytes());
            // The first file creates the ClipData and the rest are added as items, so one
            // ACTION_SEND_MULTIPLE carries all four.
            if (clip == null) clip = ClipData.newRawUri(name, Uri.fromFile(file));
            else clip.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        share.setClipData(clip);
        // Start_Activity receives the share before any home exists.
        Robolectric.buildActivity(Start_Activity.class, share).setup();

        startHome(true);
        // shown returns the showing dialog that contains the close view. If no such dialog is
        // showing it returns null and this line fails the test.
        shown(R.id.img_close).findViewById(R.id.ok_btn).performClick(); // the offer to hide the shared files
        // Up to 100 rounds of settle(2), about 100 ms of sleep each, so the wait ends after about
        // 10 s at most, or sooner once the pending path list empties.
        for (int i = 0; i < 100 && !MainApp.stringArrayListPathFiles.isEmpty(); i++) {
            settle(2);
        }

        Cursor hidden = FilesSelection.getInstance().searchFile("shared");
        Set<String> types = new TreeSet<>();
        for (hidden.moveToFirst(); !hidden.isAfterLast(); hidden.moveToNext()) {
            // A TreeSet sorts the file_type values and drops repeats.
            types.add(hidden.getString(hidden.getColumnIndexOrThrow("file_type")));
        }
        // Four distinct types means each shared file was filed under a type of its own.
        assertEquals("[1, 2, 3, 4]", types.toString());
        for (String name : names) {
            // The originals are gone from shared storage.
            assertFalse(name, new File(Environment.getExternalStorageDirectory(), name).exists());
        }
        for (String vault : new String[]{App_Constants.CREATED_IMAGE_PATH, App_Constants.CREATED_VIDEO_PATH,
                App_Constants.CREATED_AUDIO_PATH, App_Constants.CREATED_FILES_PATH}) {
            // Exactly one file in each vault folder means each share went to the folder for its
            // kind.
            assertEquals(vault, 1, new File(vault).list().length);
        }
    }

    @Test
    public void aSingleImageSharedAsAMultipleShareIsHiddenAfterUnlock() throws Exception {
        grantStorage();
        File file = new File(Environment.getExternalStorageDirectory(), "one.jpg");
        Files.write(file.toPath(), "one.jpg".getBytes());
        // A multiple share with a single item and a concrete image type.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg");
        share.setClipData(ClipData.newRawUri("one.jpg", Uri.fromFile(file)));
        Robolectric.buildActivity(Start_Activity.class, share).setup();

        startHome(true);
        shown(R.id.img_close).findViewById(R.id.ok_btn).performClick();
        // This waits on the image list only, because the single item is an image.
        for (int i = 0; i < 100 && !MainApp.stringArrayListPathImages.isEmpty(); i++) {
            settle(2);
        }
        assertFalse(file.exists());
        assertEquals(1, new File(App_Constants.CREATED_IMAGE_PATH).list().length);
    }

    @Test
    public void aPhotoSharedUnderANameWithItsAlbumIsHiddenAfterUnlock() throws Exception {
        grantStorage();
        // Registers Gallery under the authority that the shared content URI names.
        Robolectric.setupContentProvider(Gallery.class, "org.example.gallery");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://org.example.gallery/photo/1"));
        Robolectric.buildActivity(Start_Activity.class, share).setup();

        startHome(true);
        shown(R.id.img_close).findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 100 && !MainApp.stringArrayListPathImages.isEmpty(); i++) {
            settle(2);
        }
        // A file lands in the image folder even though the provider's display name contains a
        // folder part.
        assertEquals(1, new File(App_Constants.CREATED_IMAGE_PATH).list().length);
    }

    /** A gallery app that names its photo with the album it is in, as "Camera/holiday.jpg". */
    public static class Gallery extends Sections.Media {
        /**
         * Ignores the uri, projection and selection and always returns one row with only a display
         * name, "Camera/holiday.jpg".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Camera/holiday.jpg"});
            return cursor;
        }

        /**
         * Each call writes a new temporary file and opens it read-only. Any failure becomes an
         * AssertionError so the test stops there.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File photo = File.createTempFile("holiday", ".jpg");
                Files.write(photo.toPath(), "holiday".getBytes());
                return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void premiumOnlySettingsAreResetForAnUnpaidUserOnly() throws Exception {
        premiumSettingsOn();
        startHome(true);
        // A user with no purchase gets intruder access turned off, fingerprint unlock replaced by
        // password unlock, and the second account disabled.
        assertEquals(0, SharedPref.get_IntruderAccess());
        assertEquals(SharedPref.PASSWORD_UNLOCK, SharedPref.get_Pin_Type());
        assertEquals(0, SharedPref.getSecondAccountEnabled());

        // The same settings are set again and the purchase is made active before a second home
        // starts in the same test. All three values then stay as set.
        premiumSettingsOn();
        Premium.setActivePurchaseForTest(true);
        startHome(true);
        assertEquals(1, SharedPref.get_IntruderAccess());
        assertEquals(SharedPref.FINGER_UNLOCK, SharedPref.get_Pin_Type());
        assertEquals(1, SharedPref.getSecondAccountEnabled());
    }

    private static void premiumSettingsOn() {
        SharedPref.set_IntruderAccess(1);
        SharedPref.set_Pin_Type(SharedPref.FINGER_UNLOCK);
        SharedPref.setSecondAccountEnabled(1);
    }

    @Test
    @Config(shadows = PlayStore.class)
    public void anUpdateFromPlayIsDownloadedThenInstalledOnRestart() throws Exception {
        // The fake must be in place before the home starts, because the shadowed factory returns
        // whatever this field holds.
        PlayStore.manager = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        PlayStore.manager.setUpdateAvailable(2);
        HomeLauncherActivity home = startHome(true);
        // A visible confirmation dialog shows the home started an update flow on its own while
        // starting up.
        assertTrue(PlayStore.manager.isConfirmationDialogVisible());

        // The fake manager is walked through acceptance, download start and download completion in
        // that order.
        PlayStore.manager.userAcceptsUpdate();
        PlayStore.manager.downloadStarts();
        PlayStore.manager.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the snackbar's entry
        TextView restart = home.findViewById(R.id.snackbar_action);
        // Once the download completes, the snackbar's action carries the restart text.
        assertEquals(home.getString(R.string.block_restart), restart.getText().toString());
        restart.performClick();
        // Clicking restart completes the update, which the fake reports as its install splash
        // screen showing.
        assertTrue(PlayStore.manager.isInstallSplashScreenVisible());
    }

    /** Play's app-update library answers through its fake manager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStore {
        /**
         * Static because the shadowed create is static. A test under this config that does not set
         * it gets null or the previous test's manager.
         */
        static FakeAppUpdateManager manager;

        /**
         * Replaces the factory's create for every caller, so the home receives the fake manager.
         */
        @Implementation
        protected static AppUpdateManager create(Context context) {
            return manager;
        }
    }

    /** The dialog on screen that holds the view. */
    static Dialog shown(int viewId) {
        // Returns the first shown dialog that is still showing and contains the view, or null when
        // there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }
}
