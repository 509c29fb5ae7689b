/*
 * Builds the Robolectric device that the section tests share, and gives them helpers to drive it.
 * fresh() has to run before each test. It rebuilds the vault and sets shadow shared storage around
 * the vault's paths. It also empties the vault folders, clears the static folder lists and the
 * Media file list, and registers Media as the "media" provider. Last, it grants storage and camera
 * permissions and adds an activity that answers the capture intents. Tests seed data with
 * deviceFolder (files that Media reports) or hidden (a .cvault file plus its database row). They
 * open screens with open and follow, and wait on or inspect lists with until, rows and row.
 */
package com.bramerel.vault.calculator.image;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.getfiles.Get_AllAudioFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllImagesFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllVideoFolders_AsyncTask;
import com.bramerel.vault.calculator.utils.MovingFiles;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device the sections' tests run on: storage access and a camera app granted, shared storage
 * kept at the vault's root, and a MediaStore that knows the made-up files a test puts in a folder.
 */
public final class Sections {

    private Sections() {
    }

    /**
     * Every helper here uses this one application, so the permissions and package-manager entries
     * that fresh() sets apply to the screens opened through it.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Must come first in a test: it rebuilds the vault through TestVault.fresh() and then resets
     * the static state and shadow settings that the helpers below rely on.
     */
    public static void fresh() throws Exception {
        TestVault.fresh();
        // The vault's paths were fixed by the test that first loaded them: shared storage is their
        // common folder, so the vault, the device folders and the export folders all lie on it.
        java.nio.file.Path storage = Paths.get(App_Constants.ROOT_FOLDER);
        while (!Paths.get(App_Constants.IMAGE_EXPORT_PATH).startsWith(storage)) storage = storage.getParent();
        // The loop above leaves storage as the nearest ancestor of ROOT_FOLDER that also contains
        // IMAGE_EXPORT_PATH. For example, a root of /s/vault with exports under /s/Pictures stops
        // at /s, and that becomes the shadow external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Public storage directories are based at the vault root itself, so a request for a public
        // directory resolves inside ROOT_FOLDER.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(App_Constants.ROOT_FOLDER));
        ShadowEnvironment.addExternalDir("emulated");
        // Removes whatever an earlier test left under the root, except the entry named
        // .hiddenphotocalculator, which is kept.
        for (File f : new File(App_Constants.ROOT_FOLDER).listFiles()) {
            if (!f.getName().equals(".hiddenphotocalculator")) delete(f);
        }
        // The vault's own folders are emptied and then recreated, so each test starts with them
        // present but empty. hidden() writes into the first four, and the intruder test writes
        // into the last.
        for (String p : new String[]{App_Constants.CREATED_IMAGE_PATH, App_Constants.CREATED_VIDEO_PATH,
                App_Constants.CREATED_AUDIO_PATH, App_Constants.CREATED_FILES_PATH, App_Constants.IMAGE_INTRUDER_ACCESS_PATH}) {
            delete(new File(p));
            new File(p).mkdirs();
        }
        // Static singletons and folder caches survive between tests in the same JVM. Without
        // dropping them, a test could see folders or a MovingFiles instance left by the test
        // before it.
        MovingFiles.instance = null;
        Get_AllImagesFolders_AsyncTask.imageFolders.clear();
        Get_AllVideoFolders_AsyncTask.videoFolders.clear();
        Get_AllAudioFolders_AsyncTask.audioFolders.clear();
        // Media.files is static as well, and its indexes serve as the provider's ids, so it must
        // be empty before the provider is set up again.
        Media.files.clear();
        // Registers Media under the authority "media", the one MediaStore URIs use, so the app's
        // MediaStore queries and inserts reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Maps the app's uid to its own package name, so package lookups for that uid return the
        // app.
        shadowOf(app().getPackageManager()).setPackagesForUid(app().getApplicationInfo().uid, app().getPackageName());
        // A camera activity with image and video capture actions gives the app an activity to
        // resolve capture intents to. The default category is needed for implicit starts to match
        // it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has children. For a
     * plain file listFiles returns null, so only the file is deleted; a missing file is simply not
     * deleted.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** A device folder under shared storage holding made-up files, each known to MediaStore. */
    public static File deviceFolder(String name, String... files) throws Exception {
        // The folder is made under ROOT_FOLDER, which fresh() placed on shared storage, so the
        // device lies where the app looks for device folders.
        File dir = new File(App_Constants.ROOT_FOLDER, name);
        dir.mkdirs();
        for (String file : files) {
            File f = new File(dir, file);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file gets a small non-empty body that names it.
                out.write(("made-up " + file).getBytes());
            }
            // Recording the absolute path makes Media.query report the file. Its index in the list
            // becomes its MediaStore id.
            Media.files.add(f.getAbsolutePath());
        }
        return dir;
    }

    /** Runs the main looper, with the app's timers and background tasks, until done (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 50 ms sleep give the 10 s limit. The condition is checked before every
        // round, so a condition that is already true costs no wait.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets work on background threads advance between idles of the main looper.
            Thread.sleep(50);
        }
        // A final idle runs main-thread work posted by background tasks that finished during the
        // last sleep, before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start, resume and visible. The idle after it
        // runs the work those callbacks posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that the activity started last, which must be of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the recorded intent, so a second follow on the same
        // activity looks at the next start and fails when there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + screen.getSimpleName() + " started", next != null && next.getComponent().getClassName().equals(screen.getName()));
        // Reusing the recorded intent hands the new screen the extras its caller put in.
        return open(screen, next);
    }

    /** The rows a sticky-header list shows, its headers left out. */
    public static int rows(RecyclerView list) {
        // A list with no adapter, or one that is not visible, counts 0 rows whatever its adapter
        // holds. Worked case: a sticky-header adapter with 1 section of 2 files reports 3 items,
        // and 3 − 1 header gives 2 rows.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter == null || list.getVisibility() != View.VISIBLE) return 0;
        int headers = adapter instanceof com.codewaves.stickyheadergrid.StickyHeaderGridAdapter
                ? ((com.codewaves.stickyheadergrid.StickyHeaderGridAdapter) adapter).getSectionCount() : 0;
        return adapter.getItemCount() - headers;
    }

    /** The view of the list's row at the adapter position, laid out. */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView bind view
        // holders; without it findViewHolderForAdapterPosition finds none. A position outside the
        // laid-out area has no holder, which is why the video test scrolls first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the rows of the given type that FilesSelection returns when passed a null first
     * argument.
     */
    public static int stored(int type) {
        return FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, type).getCount();
    }

    public static void hidden(String name, int type, String folderId, String deleteDate) {
        // Type 1 picks the image folder, 2 the video folder and 3 the audio folder; any other
        // value, 4 included, falls to the files folder.
        String path = type == 1 ? App_Constants.CREATED_IMAGE_PATH : type == 2 ? App_Constants.CREATED_VIDEO_PATH
                : type == 3 ? App_Constants.CREATED_AUDIO_PATH : App_Constants.CREATED_FILES_PATH;
        // The file on disk is named name plus .cvault and holds the bytes of the name, so a test
        // can read it back and compare it with the name.
        try (FileOutputStream out = new FileOutputStream(new File(path, name + ".cvault"))) {
            out.write(name.getBytes());
        } catch (Exception e) {
            // A write failure becomes an AssertionError because this helper declares no checked
            // exception.
            throw new AssertionError(e);
        }
        // The database row points at that .cvault file in the chosen folder, with a folder named
        // Trip and the given folder id. The delete date is passed through, and the other fields
        // are fixed.
        DBHelper.getInstance().addNewFile(new com.bramerel.vault.calculator.model.AllFiles_Cursor_Model(0, type,
                App_Constants.ROOT_FOLDER + "/Trip", name, path, name + ".cvault", folderId, "Trip", "*/*", 10,
                "2026-01-02 10:00:00", "2026-01-02 10:00:00", "2026-03-01 09:00:00", deleteDate, 0, new ArrayList<>()));
    }

    /** MediaStore of the made-up device: its images, videos and audios by extension; inserts land in DCIM. */
    public static class Media extends ContentProvider {
        /**
         * Paths of the device's files, in order. A file's index is the _ID the provider reports
         * and the id that insert returns. Being static, it is cleared by fresh().
         */
        public static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the data path and _ID columns come back, whatever projection is asked for;
            // selection, args and order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID});
            List<String> segments = uri.getPathSegments();
            String kind = segments.size() > 1 ? segments.get(1) : "";
            for (int i = 0; i < files.size(); i++) {
                String f = files.get(i);
                // Kind comes from the extension alone: .mp4 is video, .mp3 audio, .jpg images, and
                // anything else file.
                String fileKind = f.endsWith(".mp4") ? "video" : f.endsWith(".mp3") ? "audio" : f.endsWith(".jpg") ? "images" : "file";
                // A URI with more than three segments, such as …/images/media/4, is an item URI
                // and matches by id alone, whatever the kind. Otherwise rows of the URI's kind are
                // returned: with files [x.jpg, y.mp4], …/images/media yields only (x.jpg, 0).
                boolean wanted = segments.size() > 3 ? ContentUris.parseId(uri) == i : kind.equals(fileKind);
                if (wanted) cursor.addRow(new Object[]{f, i});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new item is recorded under ROOT_FOLDER at its relative path and display name.
            // For example, relative path DCIM/Vault and name a.jpg give
            // ROOT_FOLDER/DCIM/Vault/a.jpg.
            files.add(App_Constants.ROOT_FOLDER + "/" + values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The returned id is the new item's index, the last one, so a later item query on that
            // URI finds this path.
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
