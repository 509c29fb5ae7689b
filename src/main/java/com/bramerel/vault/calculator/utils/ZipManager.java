/*
 * Backs up the hidden folder into a zip archive and restores an archive into a directory, running
 * each job on an AsyncTask. zipFolder stores the Drive flag and starts ZipFile, which calls the
 * String[] zip, which calls the List zip. That method writes entries through zipDirectory and
 * zipFile, then either uploads the archive or posts BackupSuccess. unzip stores isFromDrive and
 * starts UnzipFile, which extracts each entry and then posts ReloadApp. The shared instance
 * carries saveToDrive, isFromDrive and the Google account between the public call and its
 * background task, so each flag is set before the task is started.
 */
package com.bramerel.vault.calculator.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.eventbus.Events;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ZipManager {

    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    public static ZipManager instance = null;
    /**
     * Chunk size in bytes for copying file contents in both directions; each copy loop allocates
     * one buffer of this size.
     */
    public static int BUFFER_SIZE = 8192;
    /**
     * Read after the archive is written to choose between a Drive upload and the local
     * BackupSuccess event.
     */
    public boolean saveToDrive = false;
    public GoogleSignInAccount googleAccount;
    /**
     * Read in UnzipFile's finally block to decide whether the zip folder is deleted after
     * extraction.
     */
    public boolean isFromDrive = false;

    public ZipManager(GoogleSignInAccount googleAccount) {
        this.googleAccount = googleAccount;
    }

    /**
     * Passing null never clears the stored account. A different non-null account, compared by
     * reference and not by equals, replaces it on the existing instance.
     */
    public static ZipManager getInstance(GoogleSignInAccount googleAccount) {
        if (instance == null)
            instance = new ZipManager(googleAccount);
        else if (googleAccount != null && instance.googleAccount != googleAccount)
            instance.googleAccount = googleAccount;
        return instance;
    }

    /**
     * Extraction runs asynchronously and this method returns at once, so extraction errors are
     * handled inside the task rather than thrown here.
     */
    public void unzip(final File _zipFile, final File targerDirectory, boolean isFromDrive) throws IOException {
        this.isFromDrive = isFromDrive;
        // The archive and the target are passed in this order because the task reads them as
        // File[0] and File[1].
        new UnzipFile().execute(_zipFile, targerDirectory);
    }


    /**
     * Each top-level directory is written recursively, using its own name as the entry prefix.
     * Each plain file becomes a root entry. For example, the list [/x/hidden] with hidden/a.jpg
     * gives the entry "hidden/a.jpg".
     */
    public void zip(List<File> _files, String zipFileName) throws FileNotFoundException, IOException {
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipFileName));
        try {
            for (File file : _files) {
                if (file.isDirectory()) {
                    zipDirectory(file, file.getName(), zout);
                } else {
                    zipFile(file, zout);
                }
            }
            zout.flush();
        } finally {
            // This runs even when writing fails; the exception then propagates and skips both the
            // upload and the success event.
            zout.close();
        }

        // The archive is closed before the upload so the uploaded file is complete. The success
        // event is posted only for a local backup, and upload errors are logged, close the
        // progress dialog and are shown.
        if (saveToDrive) {
            try {
                // The upload runs on the calling thread, which is the ZipFile background thread
                // when started by zipFolder, so the dialog and toast work is posted to the main
                // looper.
                DriveServiceHelper.getInstance(null).saveFile(googleAccount);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.getInstance().hideProgressDialog();
                        Toast.makeText(MainApp.getInstance(), 2131953344, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.getInstance().hideProgressDialog();
                        Toast.makeText(MainApp.getInstance(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new Events.BackupSuccess());
        }

        // Resetting means a later zip call stays local unless zipFolder sets the flag again; if
        // zipping threw above, this line is not reached.
        saveToDrive = false;

    }

    /**
     * Any exception from the List overload, including IO failures, is logged and swallowed here,
     * so callers of this overload never receive the declared exceptions.
     */
    public void zip(String[] _files, String zipFileName) throws FileNotFoundException, IOException {
        try {
            List<File> files = new ArrayList<File>();
            for (int i = 0; i < _files.length; i++) {
                files.add(new File(_files[i]));
            }
            zip(files, zipFileName);
        } catch (Exception e) {
            Log.d("ContentValues", e.toString());
        }
    }

    /**
     * Entry names are zipDirName plus the path relative to dir, joined with "/". For example,
     * hidden/sub/b.png becomes "hidden/sub/b.png". Directories with no files produce no entries.
     * If listFiles returns null, the loop throws NullPointerException.
     */
    public final void zipDirectory(File dir, String zipDirName, ZipOutputStream zos) throws FileNotFoundException, IOException {
        File[] files = dir.listFiles();
        for (File filePath : files) {
            if (!filePath.isDirectory()) {
                ZipEntry ze = new ZipEntry(zipDirName + "/" + filePath.getName());
                zos.putNextEntry(ze);
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    bis.close();
                }
                // Ends the current entry so the next putNextEntry starts a new one.
                zos.closeEntry();

            } else {
                zipDirectory(filePath, zipDirName + "/" + filePath.getName(), zos);
            }
        }

    }

    /**
     * Only the file name is used as the entry name, so two files with the same name make
     * ZipOutputStream throw a ZipException for the duplicate entry.
     */
    public final void zipFile(File file, ZipOutputStream zos) throws FileNotFoundException, IOException {
        zos.putNextEntry(new ZipEntry(file.getName()));
        BufferedInputStream bis = new BufferedInputStream(
                new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        } finally {
            bis.close();
        }
        zos.closeEntry();
    }

    /**
     * The flag must be stored before the task starts because the List zip reads it on the
     * background thread. THREAD_POOL_EXECUTOR lets this task run in parallel with tasks started
     * through execute.
     */
    public void zipFolder(boolean saveToDrive) {
        this.saveToDrive = saveToDrive;
        ZipFile zipFile = new ZipFile();
        zipFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class ZipFile extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... Void) {
            try {

                File zipFolder = new File(App_Constants.ZIP_FOLDER_PATH);

                if (!zipFolder.exists()) {
                    zipFolder.mkdirs();
                }

                File f = new File(App_Constants.HIDDEN_FOLDER_PATH);
                String path = f.getAbsolutePath();

                // The hidden folder is passed as one directory path, so every entry is prefixed
                // with that folder's name.
                String strings[] = {path};
                String zipFileName = App_Constants.ZIP_FILE_PATH;
                try {
                    zip(strings, zipFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            super.onPostExecute(Void);
        }
    }


    public class UnzipFile extends AsyncTask<File, Void, Void> {
        @Override
        public Void doInBackground(File... File) {
            ZipInputStream zin = null;
            try {
                // File[0] is the archive and File[1] the target directory, matching the argument
                // order in unzip.
                zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(File[0])));
                ZipEntry ze = null;

                byte[] buffer = new byte[BUFFER_SIZE];
                while ((ze = zin.getNextEntry()) != null) {
                    File unzipFile = new File(File[1], ze.getName());
                    // Skip entries whose path would land outside the target directory
                    if (!unzipFile.getCanonicalPath().startsWith(File[1].getCanonicalPath() + java.io.File.separator))
                        continue;
                    // For a directory entry the entry itself is created; for a file entry its
                    // parent is created.
                    File dirFile;
                    if (ze.isDirectory()) {
                        dirFile = unzipFile;
                    } else
                        dirFile = unzipFile.getParentFile();

                    if (!dirFile.exists())
                        dirFile.mkdir();

                    // mkdir creates only the last path level, so when intermediate levels are
                    // missing mkdirs builds the whole chain. If a directory still does not exist,
                    // the thrown exception ends the whole extraction.
                    if (!dirFile.isDirectory() && !dirFile.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dirFile.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    try {
                        int size = 0;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry.
                        while ((size = zin.read(buffer)) != -1)
                            fout.write(buffer, 0, size);
                    } finally {
                        fout.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                // Runs after success or failure, so ReloadApp is always posted, from the
                // background thread. After a Drive restore the downloaded zip folder is removed.
                if (ZipManager.this.isFromDrive)
                    deleteRecursive(new File(App_Constants.ZIP_FOLDER_PATH));
                EventBus.getDefault().post(new Events.ReloadApp());

                if (zin != null) {
                    try {
                        zin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            super.onPostExecute(Void);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the results
     * of delete are not checked.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
