/*
 * Backs up and restores one archive file through the Drive API on AsyncTasks, behind one shared
 * instance. saveFile uploads the file at ZIP_FILE_PATH. When the upload ends, the new Drive file
 * id is sent with the stored password, question and answer to FirebaseData, the local zip folder
 * is deleted, and a BackupSuccess event is posted. readFile downloads the file whose id is on
 * CurrentFirebaseUser.user into ZIP_FILE_PATH and unzips it into ROOT_FOLDER if the download
 * worked. The two task fields act as a guard: a new transfer starts only when neither holds a task
 * that has not been cancelled, and each task cancels both when it finishes.
 */
package com.bramerel.vault.calculator.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.CurrentFirebaseUser;
import com.bramerel.vault.calculator.model.User;

import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class DriveServiceHelper {
    /**
     * Set by getInstance on its first call that has a non-null service; later calls return it and
     * ignore their argument.
     */
    public static DriveServiceHelper instance;
    public final Drive mDriveService;
    public File file;
    /**
     * Account saved by saveFile and read by both tasks once they finish.
     */
    public GoogleSignInAccount googleAccount;
    public Drive.Files.Create createRequest;
    public Drive.Files.Get getRequest;
    /**
     * Hold the latest upload and download tasks; checkIfRuningUploadsDownloads counts any of them
     * that has not been cancelled as still running.
     */
    public AsyncTask<Void, Void, Void> uploadDriveFile;
    public AsyncTask<Void, Void, Void> downloadDriveFile;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Returns null until a call supplies a non-null service.
     */
    public static DriveServiceHelper getInstance(Drive driveService) {
        if (instance == null) {
            if (driveService != null)
                instance = new DriveServiceHelper(driveService);
        }
        return instance;
    }

    public class UploadDriveFile extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                File metadata = new File()
                        .setName("photo_backup.db");

                java.io.File filePath = new java.io.File(App_Constants.ZIP_FILE_PATH);
                FileContent fileContent = new FileContent("application/db", filePath);
                createRequest = mDriveService.files().create(metadata, fileContent);
                MediaHttpUploader uploader = createRequest.getMediaHttpUploader();
                // Uploads resumably in chunks of the library's minimum size (256 KiB), so the
                // progress listener is called as each chunk is sent.
                uploader.setDirectUploadEnabled(false);
                uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
                uploader.setProgressListener(new MyUploadProgressListener());
                // Asks only for the id in the response; that id is what onPostExecute stores with
                // the user.
                file = createRequest.setFields("id").execute();
            } catch (Exception ex) {
                // Errors are only logged; onPostExecute still runs afterwards.
                Log.d("ContentValues", ex.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                String password = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password"));
                String question = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question"));
                String answer = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer"));
                // The email is lower-cased before the user is built, and the first field is passed
                // empty.
                User user = new User("", googleAccount.getId(), googleAccount.getDisplayName(), googleAccount.getEmail().toLowerCase(), file.getId(), password, question, answer);
                FirebaseData.getInstance().checkIfUserExist(user);
                ZipManager.getInstance(googleAccount).deleteRecursive(new java.io.File(App_Constants.ZIP_FOLDER_PATH));
                EventBus.getDefault().post(new Events.BackupSuccess());
                cancelDownloadsUploads();
                System.out.println("File ID: " + file.getId());
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
                cancelDownloadsUploads();
            }
        }
    }

    public void saveFile(GoogleSignInAccount googleAccount) {
        // A non-null account replaces the stored one; a null account keeps the one from an earlier
        // call.
        if (!checkIfRuningUploadsDownloads()) {
            if (googleAccount != null)
                this.googleAccount = googleAccount;
            uploadDriveFile = new UploadDriveFile().execute();
        } else {
            try {
                Toast.makeText(MainApp.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }
    }

    public class DownloadDriveFile extends AsyncTask<Void, Void, Void> {
        /**
         * Becomes true only after the download finishes and the stream closes without error;
         * onPostExecute unzips only then.
         */
        private boolean downloaded;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                java.io.File file2 = new java.io.File(App_Constants.ZIP_FOLDER_PATH);
                // Makes the folder and an empty target file first, so the output stream has a file
                // to open.
                if (!file2.exists())
                    file2.mkdir();
                FileOutputStream ops = null;
                if (!new java.io.File(App_Constants.ZIP_FILE_PATH).exists())
                    new java.io.File(App_Constants.ZIP_FILE_PATH).createNewFile();
                try {
                    ops = new FileOutputStream(App_Constants.ZIP_FILE_PATH);
                } catch (Exception e) {
                    Log.d("ContentValues", e.toString());
                }
                try {
                    MyDownloadProgressListener progressListener = new MyDownloadProgressListener();
                    getRequest = mDriveService.files().get(CurrentFirebaseUser.user.drive_file_id);
                    MediaHttpDownloader downloader = getRequest.getMediaHttpDownloader();
                    //Set this to false here.
                    downloader.setDirectDownloadEnabled(false);

                    //Set the chunk size here.
                    downloader.setChunkSize(262144);
                    downloader.setProgressListener(progressListener);
                    getRequest.executeMediaAndDownloadTo(ops);
                } finally {
                    // The stream is closed even when the download throws, and the exception then
                    // skips setting downloaded.
                    if (ops != null)
                        ops.close();
                }
                downloaded = true;
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Clears the guard before the unzip, so a failed download still lets a new
                // transfer start.
                cancelDownloadsUploads();
                if (downloaded)
                    ZipManager.getInstance(googleAccount).unzip(new java.io.File(App_Constants.ZIP_FILE_PATH), new java.io.File(App_Constants.ROOT_FOLDER), true);
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }
    }

    public void readFile() {
        if (!checkIfRuningUploadsDownloads()) {
            try {
                downloadDriveFile = new DownloadDriveFile().execute();
                Toast.makeText(MainApp.getInstance(), R.string.downloading_started, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        } else {
            try {
                Toast.makeText(MainApp.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }

    }

    /**
     * Cancels with interruption allowed; the fields keep the tasks, which from then on count as
     * not running.
     */
    public void cancelDownloadsUploads() {
        if (downloadDriveFile != null)
            downloadDriveFile.cancel(true);
        if (uploadDriveFile != null)
            uploadDriveFile.cancel(true);
    }

    /**
     * Only cancellation ends the running state here, which is why each task cancels both in its
     * onPostExecute.
     */
    public boolean checkIfRuningUploadsDownloads() {
        if (downloadDriveFile != null) {
            if (!downloadDriveFile.isCancelled()) {
                return true;
            }
        }
        if (uploadDriveFile != null) {
            if (!uploadDriveFile.isCancelled()) {
                return true;
            }
        }
        return false;
    }
}
