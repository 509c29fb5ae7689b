/*
 * Moves user files into and out of the vault folders and keeps the database rows in step with
 * them, and also holds the camera, delete-dialog and selection helpers. hideFile and
 * restore_Cursor_file each run a batch on a Timer that ticks every 200 ms. Each tick handles one
 * item when isFileCopied is true, using count as the shared index, and the dialog built by
 * showProgressDialog is advanced through publishProgress. Hiding renames or copies a file to a
 * random UUID name ending in ".cvault" and adds a row; restoring moves it back and deletes the
 * row. count, isFileCopied, timer and the dialog fields live on the one shared instance, so a
 * second batch started while one runs would share them.
 */
package com.bramerel.vault.calculator.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.browser.realBrowser.browserViews.BrowserCustomWebView;
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.getfiles.Get_AllAudioFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllImagesFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllVideoFolders_AsyncTask;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.intruder.UnAuthorised_Activity;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.trash.Trash_Fragments_Activity;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Reached through getInstance, so every caller shares the batch state, camera names and URIs kept
 * in the fields below.
 */
public class MovingFiles {

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    public static MovingFiles instance;
    public static String TAG = MovingFiles.class.getCanonicalName();
    /**
     * Set by getImageUriFile and getVideoUriFile to the MediaStore row made for the latest
     * capture; addFileFromCamera deletes the row matching the file type.
     */
    public Uri img_uri, video_uri;
    /**
     * Index of the next item in the running batch, which is also the number already handled. A
     * batch ends when it equals the batch size. It is reset to 0 when a batch finishes, so a new
     * batch starts at the first item.
     */
    public int count;
    /**
     * Gate between timer ticks: false while an item is being moved, true once the next tick may
     * start another. move_Restore_File always sets it back to true, and hideFile sets it true
     * itself after each item.
     */
    public boolean isFileCopied = true;
    /**
     * getImageUriFile and getVideoUriFile each set one of these flags true and the other false
     * when they have to request storage permission, recording which capture kind was asked for.
     */
    public static boolean camera_pictures;
    public static boolean camera_videos;
    /**
     * DCIM file named like the video MediaStore row, set by getVideoUriFile.
     */
    public File video_file = null;
    /**
     * Replaced by each hideFile or restore_Cursor_file call and cancelled from inside its own task
     * once count reaches the batch size.
     */
    public Timer timer;
    /**
     * Built fresh by showProgressDialog for each batch; progressbar and txtCount are its views,
     * and publishProgress writes to them.
     */
    public Dialog progress_dialog;
    public ProgressBar progressbar;
    public TextView txtCount;
    /**
     * Millisecond timestamp plus ".jpg", set by getImageUriFile and used as the MediaStore display
     * name of the capture.
     */
    public String imageFileName;
    /**
     * Output URI handed to the image capture intent by launch_image_camera.
     */
    public Uri imageUriFile;
    public String videoFileName;
    public Uri videoUriFile;

    /**
     * Name-based UUID of imageFileName, so the same file name always gives the same value.
     */
    public String encrypted_imageFileName;

    public String encrypted_VideoFileName;

    /**
     * Lazy creation without locking; callers of this class call it from the UI thread and from
     * timer tasks alike.
     */
    public static MovingFiles getInstance() {
        if (instance == null) {
            instance = new MovingFiles();
        }
        return instance;
    }

    /**
     * Hides selectedFiles, a list of File objects or path Strings, into folder_model. The method
     * logs analytics events, shows the progress dialog, then starts a timer that moves one item
     * per 200 ms tick. When the batch ends it refreshes the folder list of the folder's type and,
     * if the shared-path list of that type had entries, clears it and starts the next non-empty
     * list. That is how hideFileFromShare walks the images, videos, audios and files lists one
     * after another.
     */
    public void hideFile(final List selectedFiles, final Folder_Model folder_model, final Activity activity, String toastMSG) {
        // A null or empty list only shows toastMSG; no timer is started.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            Firebase_Event_Constants.getInstance().log_HiddenFiles_Count_Event();
            Firebase_Event_Constants.getInstance().log_Firebase_Simple_Event("hide_any_file");
            Firebase_Event_Constants.getInstance().log_Yandex_Event("hide_any_file");
            if (activity != null) {
                // The dialog is built on the UI thread; the timer below starts without waiting for
                // it, and publishProgress does nothing until the dialog is showing.
                activity.runOnUiThread(() -> {
                    try {
                        showProgressDialog(null, selectedFiles, activity);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                });
            }
            timer = new Timer();
            // Timer runs its tasks one after another on a single background thread, so ticks never
            // overlap. Delay 0 and period 200 mean three items are handled at 0, 200 and 400 ms,
            // and the tick at 600 ms sees count == 3 and finishes.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    if (count == selectedFiles.size()) {
                        timer.cancel();
                        isFileCopied = true;

                        // Without an activity there is no UI thread to post the finish to, so the
                        // dialog and the folder refresh below are skipped.
                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(() -> {
                            MovingFiles.this.hideProgressDialog();
                            EventBus.getDefault().post(new Events.AllFilesHided());
                            // Reset on the UI thread after the dialog closes, so the next batch
                            // starts at index 0.
                            count = 0;

                            // Folder types are 1 images, 2 videos, 3 audio and 4 files, matching
                            // the default folder names and getFileTypeByMime.
                            if (folder_model != null) {
                                if (folder_model.folder_type == 1) {
                                    try {
                                        Get_AllImagesFolders_AsyncTask getallImagesFolders_asyncTask = new Get_AllImagesFolders_AsyncTask();
                                        getallImagesFolders_asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[0]);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                    // When this batch came from hideFileFromShare, selectedFiles
                                    // is the same list object as this MainApp list. It is cleared
                                    // only here, after count reached its size, because the running
                                    // batch reads items from it by index. Clearing it first also
                                    // stops the chain from handing the same list back.
                                    if (MainApp.stringArrayListPathImages.size() > 0) {
                                        MainApp.stringArrayListPathImages.clear();
                                        if (MainApp.stringArrayListPathVideos.size() > 0) {
                                            // Order after images is videos, then audios, then
                                            // files; only the first non-empty list starts, and its
                                            // own finish picks the next one.
                                            hideFileFromShare(activity, "Default videos", 2, MainApp.stringArrayListPathVideos);
                                        } else if (MainApp.stringArrayListPathAudio.size() > 0) {
                                            hideFileFromShare(activity, "Default audios", 3, MainApp.stringArrayListPathAudio);
                                        } else if (MainApp.stringArrayListPathFiles.size() > 0) {
                                            hideFileFromShare(activity, "Default files", 4, MainApp.stringArrayListPathFiles);
                                        }
                                    }
                                } else if (folder_model.folder_type == 2) {
                                    Get_AllVideoFolders_AsyncTask getAllVideoFolders_asyncTask = new Get_AllVideoFolders_AsyncTask();
                                    getAllVideoFolders_asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);
                                    if (MainApp.stringArrayListPathVideos.size() > 0) {
                                        MainApp.stringArrayListPathVideos.clear();
                                        if (MainApp.stringArrayListPathAudio.size() > 0) {
                                            hideFileFromShare(activity, "Default audios", 3, MainApp.stringArrayListPathAudio);
                                        } else if (MainApp.stringArrayListPathFiles.size() > 0) {
                                            hideFileFromShare(activity, "Default files", 4, MainApp.stringArrayListPathFiles);
                                        } else if (MainApp.stringArrayListPathImages.size() > 0) {
                                            hideFileFromShare(activity, "Default images", 1, MainApp.stringArrayListPathImages);
                                        }
                                    }
                                } else if (folder_model.folder_type == 3) {
                                    Get_AllAudioFolders_AsyncTask getAllAudioFolders_asyncTask = new Get_AllAudioFolders_AsyncTask();
                                    getAllAudioFolders_asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);
                                    if (MainApp.stringArrayListPathAudio.size() > 0) {
                                        MainApp.stringArrayListPathAudio.clear();
                                        if (MainApp.stringArrayListPathFiles.size() > 0) {
                                            hideFileFromShare(activity, "Default files", 4, MainApp.stringArrayListPathFiles);
                                        } else if (MainApp.stringArrayListPathImages.size() > 0) {
                                            hideFileFromShare(activity, "Default images", 1, MainApp.stringArrayListPathImages);
                                        } else if (MainApp.stringArrayListPathVideos.size() > 0) {
                                            hideFileFromShare(activity, "Default videos", 2, MainApp.stringArrayListPathVideos);
                                        }
                                    }
                                } else if (folder_model.folder_type == 4) {
                                    // The files type has no folder-list task to refresh; only the
                                    // chain continues.
                                    if (MainApp.stringArrayListPathFiles.size() > 0) {
                                        MainApp.stringArrayListPathFiles.clear();
                                        if (MainApp.stringArrayListPathImages.size() > 0) {
                                            hideFileFromShare(activity, "Default images", 1, MainApp.stringArrayListPathImages);
                                        } else if (MainApp.stringArrayListPathVideos.size() > 0) {
                                            hideFileFromShare(activity, "Default videos", 2, MainApp.stringArrayListPathVideos);
                                        } else if (MainApp.stringArrayListPathAudio.size() > 0) {
                                            hideFileFromShare(activity, "Default audios", 3, MainApp.stringArrayListPathAudio);
                                        }
                                    }
                                }
                            }
                        });

                    } else if (isFileCopied) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted before count moves on, so the dialog shows the
                                    // 1-based number of the item this tick handles.
                                    publishProgress(selectedFiles.size());
                                }
                            });
                        }
                        // Cleared while this tick moves the item and set back below. A failed item
                        // still gets counted, because newFileToBeHidded catches its own errors.
                        isFileCopied = false;
                        if (selectedFiles.size() > count) {

                            File original_file;
                            // Items are either File objects or path Strings; any other element
                            // type fails the cast, and the exception ends this tick.
                            if (selectedFiles.get(count) instanceof File) {
                                original_file = (File) selectedFiles.get(count);
                            } else {
                                original_file = new File((String) selectedFiles.get(count));
                            }
                            // The MIME type is derived from the extension only, for example
                            // "a.mp4" gives "video/mp4"; it is stored in the row.
                            String mimeType = MovingFiles.getInstance().getMimeType(original_file);
                            // Types 1 to 3 go to their own vault path; any other type goes to the
                            // files path and is stored with type 4.
                            if (folder_model.folder_type == 1) {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, original_file, mimeType, App_Constants.CREATED_IMAGE_PATH, 1);
                            } else if (folder_model.folder_type == 2) {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, original_file, mimeType, App_Constants.CREATED_VIDEO_PATH, 2);
                            } else if (folder_model.folder_type == 3) {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, original_file, mimeType, App_Constants.CREATED_AUDIO_PATH, 3);
                            } else {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, original_file, mimeType, App_Constants.CREATED_FILES_PATH, 4);
                            }
                            // Advanced after the move returns, so the next tick reads the next
                            // index.
                            count = count + 1;
                            isFileCopied = true;
                        }

                    }
                }
            }, 0, 200);

        } else {
            if (activity != null) {
                Toast.makeText(activity, toastMSG, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds the database row for one file and moves the file to folderPath under a new random
     * name. The row keeps the parent directory of the file and its original name, so a restore can
     * rebuild the original location. Two timestamps come from the file's last-modified time and
     * the third from the current time. All exceptions are swallowed, so the caller just moves on
     * to the next item.
     */
    public void newFileToBeHidded(final Activity activity, final String folder_id, final String folder_name, File file, String mimeType, String folderPath, int imageType) {
        try {
            // length() is 0 for an empty file and also for one that is missing or unreadable, so
            // all three cases get the toast instead of a move.
            if (file.length() > 0) {
                // Keeps everything before the last "/", so "/storage/emulated/0/DCIM/a.jpg"
                // becomes "/storage/emulated/0/DCIM", which a restore joins back with the display
                // name.
                String filePath = deleteLastWord(file.getAbsolutePath(), "/");
                // A random UUID plus ".cvault" becomes the stored name; the original name is kept
                // only in the row as its display name.
                String fileEncryptedName = UUID.randomUUID().toString() + ".cvault";
                AllFiles_Cursor_Model allFiles_cursor_model = new AllFiles_Cursor_Model(0, imageType, filePath, file.getName(),
                        folderPath, fileEncryptedName, folder_id, folder_name, mimeType
                        , file.length(), TimeUtils.getFormattedTimestamp(activity, file.lastModified()),
                        TimeUtils.getFormattedTimestamp(activity, file.lastModified()),
                        TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()),
                        "", 0, null);
                File destinationFile = new File(folderPath, fileEncryptedName);
                move_Hide_File(file, destinationFile, activity, allFiles_cursor_model);
            } else {
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.couldn_get_file_path), Toast.LENGTH_LONG).show());
            }


        } catch (Exception ignored) {
        }
    }

    /**
     * Restores every row of cursor, either to the original folder or to the export folder of its
     * type. The progress dialog and an analytics event per activity kind come first. Then a 200 ms
     * timer moves one row per tick on the UI thread. When count reaches the row count, the folder
     * list of the first row's type is refreshed and the dialog is closed. An empty or null cursor
     * only shows toastMSG.
     */
    public void restore_Cursor_file(Cursor cursor, final Activity activity, String toastMSG, final boolean ifOriginalFolder) {

        if (cursor != null && cursor.getCount() > 0) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MovingFiles.this.showProgressDialog(cursor, null, activity);
                    }
                });
            }
            if (activity instanceof Videos_Fragments_Activity) {
                Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_video", "unhide_video");

            } else if (activity instanceof Images_Fragments_Activity) {
                Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_images", "unhide_images");

            } else if (activity instanceof Audios_Fragments_Activity) {
                Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_audio", "unhide_audio");

            } else if (activity instanceof Files_Fragments_Activity) {
                Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_file", "unhide_file");

            }
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Only the type of the first row picks which folder list is refreshed; type 4
                    // refreshes none.
                    if (count == cursor.getCount()) {
                        timer.cancel();
                        count = 0;
                        // The cursor is moved back to the first row because the last tick left it
                        // on the final row.
                        cursor.moveToPosition(0);
                        AllFiles_Cursor_Model fileCursorModel = new AllFiles_Cursor_Model(cursor);
                        if (fileCursorModel.file_type == 2) {
                            Get_AllVideoFolders_AsyncTask getAllVideoFolders_asyncTask = new Get_AllVideoFolders_AsyncTask();
                            getAllVideoFolders_asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);

                        } else if (fileCursorModel.file_type == 1) {
                            Get_AllImagesFolders_AsyncTask getallImagesFolders_asyncTask = new Get_AllImagesFolders_AsyncTask();
                            getallImagesFolders_asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[0]);

                        } else if (fileCursorModel.file_type == 3) {
                            Get_AllAudioFolders_AsyncTask getallAudioFolders_asyncTask = new Get_AllAudioFolders_AsyncTask();
                            getallAudioFolders_asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);

                        }
                        MovingFiles.this.hideProgressDialog();

                    } else if (isFileCopied) {
                        if (activity != null) {
                            // Cleared before the move is posted, so one move is queued at a time.
                            isFileCopied = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MovingFiles.this.publishProgress(cursor.getCount());
                                    // Checked on the UI thread because count only advances there.
                                    if (cursor.getCount() > count) {

                                        try {
                                            cursor.moveToPosition(count);
                                            AllFiles_Cursor_Model allFiles_cursor_model = new AllFiles_Cursor_Model(cursor);
                                            // The vault copy sits at the vault path joined with
                                            // the UUID name that newFileToBeHidded gave it.
                                            File originalFile = new File(allFiles_cursor_model.path + File.separator + allFiles_cursor_model.encrypted_name);
                                            File destinationFile;
                                            File exportDirectory;
                                            // With ifOriginalFolder, a row with ori_Path
                                            // "/storage/emulated/0/DCIM" and display name "a.jpg"
                                            // goes back to "/storage/emulated/0/DCIM/a.jpg";
                                            // otherwise it goes to the export folder of its type
                                            // under the same display name.
                                            if (ifOriginalFolder) {
                                                destinationFile = new File(allFiles_cursor_model.ori_Path + File.separator + allFiles_cursor_model.display_name);
                                                exportDirectory = new File(allFiles_cursor_model.ori_Path);
                                            } else {
                                                if (allFiles_cursor_model.file_type == 1) {
                                                    destinationFile = new File(App_Constants.IMAGE_EXPORT_PATH + File.separator + allFiles_cursor_model.display_name);
                                                    exportDirectory = new File(App_Constants.IMAGE_EXPORT_PATH);
                                                } else if (allFiles_cursor_model.file_type == 2) {
                                                    destinationFile = new File(App_Constants.VIDEO_EXPORT_PATH + File.separator + allFiles_cursor_model.display_name);
                                                    exportDirectory = new File(App_Constants.VIDEO_EXPORT_PATH);
                                                } else if (allFiles_cursor_model.file_type == 3) {
                                                    destinationFile = new File(App_Constants.AUDIO_EXPORT_PATH + File.separator + allFiles_cursor_model.display_name);
                                                    exportDirectory = new File(App_Constants.AUDIO_EXPORT_PATH);

                                                } else {
                                                    destinationFile = new File(App_Constants.FILE_EXPORT_PATH + File.separator + allFiles_cursor_model.display_name);
                                                    exportDirectory = new File(App_Constants.FILE_EXPORT_PATH);

                                                }
                                            }
                                            // The target folder is created first, because neither
                                            // renameTo nor the document copy creates missing
                                            // parents of a plain path.
                                            if (!exportDirectory.exists()) {
                                                exportDirectory.mkdirs();

                                            }
                                            // move_Restore_File catches its own errors and sets
                                            // isFileCopied true, so the next tick may start even
                                            // when this file failed.
                                            move_Restore_File(originalFile, destinationFile, activity, allFiles_cursor_model);

                                            // Incremented after the move, on the UI thread, before
                                            // the next tick can post another move.
                                            count = count + 1;
                                        } catch (Exception e) {

                                            Log.d(TAG, e.toString());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, 200);


        } else {

            Toast.makeText(activity, toastMSG, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Hides a list of shared paths into the default folder of a type, such as "Default images"
     * with type 1. The folder row is created when the search finds none. Its id is a name-based
     * UUID, so the same name always gets the same id. A null search result leaves the files
     * unhidden. The call then goes through hideFile, which chains on to the other non-empty shared
     * lists.
     */
    public void hideFileFromShare(Activity activity, String defaultFolderName, int folderType, List<String> paths) {
        Cursor folderCursor = FoldersSelection.getInstance().searchFolder(defaultFolderName, folderType);
        if (folderCursor != null) {
            Folder_Model folderModel;
            if (folderCursor.getCount() > 0) {
                folderModel = new Folder_Model(folderCursor);
            } else {
                String uuid = UUID.nameUUIDFromBytes(defaultFolderName.getBytes()).toString();
                folderModel = new Folder_Model(uuid,
                        defaultFolderName, folderType, TimeUtils.getFormattedTimestamp(null, Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()), 0);
                DBHelper.getInstance().addFolder(folderModel);
            }
            hideFile(paths, folderModel, activity, activity.getString(R.string.please_select_at_least_one_file));
        }
    }

    /**
     * Destinations under primary external storage are moved with a rename. Anything else is copied
     * through the document tree granted for removable storage. Afterwards the vault copy is
     * deleted, the media scanner is told about the new file, and the database row is removed by
     * encrypted name and type. isFileCopied is set back to true either way, so a failed file is
     * skipped and the batch goes on.
     */
    public void move_Restore_File(File original_file, File destinationFile, Activity activity, AllFiles_Cursor_Model allFiles_cursor_model) {
        try {
            boolean moved;
            // A path that contains the primary external storage root, such as
            // "/storage/emulated/0/Pictures/a.jpg", is moved with a file rename. Any other path,
            // such as one on a removable volume, needs the granted document tree.
            if (destinationFile.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                moved = original_file.renameTo(destinationFile);

            } else {
                moved = copyToSdCard(original_file, destinationFile, activity);
            }
            // Throwing skips the deletes and the row removal, so the vault file and its row stay
            // as they were.
            if (!moved) {
                throw new IOException("Could not move " + original_file.getName());
            }

            // Gives the restored file a current modification time.
            setLastModifiedTimeNow(destinationFile);
            // deleteRecursive only acts on directories, so for a regular file this call returns at
            // once.
            deleteRecursive(original_file, activity);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationFile)));
            FilesSelection.getInstance().deleFileByName(allFiles_cursor_model.encrypted_name, allFiles_cursor_model.file_type);
            if (original_file != null) {
                original_file.delete();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        isFileCopied = true;
    }

    /**
     * Moves one file into the vault and records it. A source under primary external storage is
     * renamed. Any other source is copied with plain file channels and then deleted through the
     * document tree. The row is added only after the move succeeds. Any exception is logged and
     * the row is not added; hideFile sets isFileCopied itself, so the batch goes on.
     */
    public void move_Hide_File(File original_file, File destinationFile, Activity activity, AllFiles_Cursor_Model allFiles_cursor_model) {
        try {
            if (original_file.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                if (!original_file.renameTo(destinationFile)) {
                    throw new IOException("Could not move " + original_file.getName());
                }

            } else {

                // The copy leaves the source in place; it is removed further down through
                // deletefilesfromSDcard.
                copyFromSdCard(original_file, destinationFile);
            }

            setLastModifiedTimeNow(destinationFile);
            deleteRecursive(original_file, activity);

            // Added only after the file is in place, so a failed move never leaves a row without a
            // file.
            DBHelper.getInstance().addNewFile(allFiles_cursor_model);
            if (!(original_file.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath()))) {
                deletefilesfromSDcard(activity, original_file);


            }
            original_file.delete();
            // The path list of BrowserCustomWebView is emptied after every successful hide.
            BrowserCustomWebView.stringArrayListPath.clear();
            isFileCopied = true;
            // Both paths are scanned: the new file, and the old path so the media index drops the
            // file that is gone.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationFile)));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(original_file)));
            // add both intents to notify media scanner


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Deletes a file on removable storage through the granted document tree. getDocumentFile
     * creates any part of the path that is missing, so a file not found there is first created
     * empty and then deleted. Nothing happens when the file lies outside every removable volume or
     * no tree is stored.
     */
    public void deletefilesfromSDcard(Activity activity, File file) {
        DocumentFile dFile = getDocumentFile(file, getMimeType(file), false);
        if (dFile != null) {
            dFile.delete();
            Log.d(TAG, "Found file " + dFile.getName() + " with size " + dFile.length());

            try (OutputStream ignored = activity.getContentResolver().openOutputStream(dFile.getUri())) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies src into dst on removable storage through the document tree. The target file is
     * created with the MIME type of src, and any missing directories are made on the way. Bytes
     * move in 16 KB chunks. The result is true only when the whole loop finished and both streams
     * closed without an IOException.
     */
    public boolean copyToSdCard(File src, File dst, Context con) {

        FileInputStream in = null;
        DocumentFile dFile = getDocumentFile(dst, getMimeType(src), false);
        OutputStream out = null;
        boolean copied = false;
        try {
            in = new FileInputStream(src);
            out = con.getContentResolver().openOutputStream(dFile.getUri());

            // Transfer bytes from in to out
            byte[] buf = new byte[16 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();

                return copied;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Finds or creates the DocumentFile for a file on removable storage by walking the stored tree
     * URI one path segment at a time. For "/storage/sdcard1/Music/a.mp3" with root
     * "/storage/sdcard1", the segments are "Music" and "a.mp3". "Music" is created as a directory
     * when missing. "a.mp3" is created as a file of mimeType, or as a directory when
     * prepareForWrite is true. Null comes back when the file is under no removable root or its
     * canonical path fails.
     */
    public static DocumentFile getDocumentFile(final File file, String mimeType, final boolean prepareForWrite) {

        final String extSdCardPath = getExtSdCardFolder(file);
        if (extSdCardPath == null) {
            return null;
        }

        // create a path of the file relative the the SD card root
        String path;
        try {
            // The +1 skips the slash after the root, so "/storage/sdcard1/Music/a.mp3" becomes
            // "Music/a.mp3".
            path = file.getCanonicalPath().substring(extSdCardPath.length() + 1);
        } catch (IOException e) {
            return null;
        }

        Uri treeUri = Uri.parse(SharedPref.getSharedPreferenceUri());
        if (treeUri == null) {
            return null;
        }

        // first build the dir tree relative to the SD card root folder
        DocumentFile dFile = DocumentFile.fromTreeUri(MainApp.getInstance(), treeUri);
        String[] dirs = path.split("\\/");
        for (int i = 0; i < dirs.length; i++) {
            // A segment that already exists is reused, so repeated calls for the same path create
            // nothing new.
            DocumentFile nextDir = dFile.findFile(dirs[i]);
            if (nextDir == null) {
                if (i < dirs.length - 1 || prepareForWrite) {
                    nextDir = dFile.createDirectory(dirs[i]);
                } else {
                    nextDir = dFile.createFile(mimeType, dirs[i]);
                }
            }
            dFile = nextDir;


        }
        return dFile;
    }


    /**
     * Returns the first removable-volume root that is a string prefix of the canonical path, or
     * null when none matches or the path can't be resolved.
     */
    public static String getExtSdCardFolder(final File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Get a list of external SD card paths.
     *
     * @return A list of external SD card paths.
     */
    public static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs gives one app folder per storage volume and may hold null for a
        // volume that is not available. The primary folder is skipped by comparing it with
        // getExternalFilesDir.
        for (File file : MainApp.getInstance().getExternalFilesDirs("external")) {
            if (file != null && !file.equals(MainApp.getInstance().getExternalFilesDir("external"))) {
                // The volume root is everything before "/Android/data", so
                // ".../sdcard1/Android/data/<package>/files/external" gives ".../sdcard1".
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Copies src to dst with file channels in one transferTo call covering the current size of
     * src. IOExceptions reach the caller; both channels are closed either way, and src is left in
     * place.
     */
    public static void copyFromSdCard(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Updates the modification time of the file without changing its content. The file grows by
     * one byte and is then truncated back, and these two writes set the time to now. Errors are
     * only logged.
     */
    public void setLastModifiedTimeNow(File destinationFile) {
        // Open file in read-write mode
        try (RandomAccessFile f = new RandomAccessFile(destinationFile, "rw")) {
            long originalLength = f.length();
            f.setLength(originalLength + 1);
            f.setLength(originalLength);
            f.close();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Builds a new non-cancelable progress dialog sized to the batch: the row count when cursor is
     * given, otherwise the list size. It must run on the UI thread, which is why its callers post
     * it. The dialog is not shown when the activity is finishing, and then publishProgress and
     * hideProgressDialog leave it alone.
     */
    public void showProgressDialog(Cursor cursor, List selectedFiles, Activity activity) {
        progress_dialog = new Dialog(activity);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.dialog_progress);
        if (progress_dialog.getWindow() != null) {
            progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progress_dialog.setCancelable(false);
            progress_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        progressbar = progress_dialog.findViewById(R.id.progress_bar);
        progressbar.setProgressTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        txtCount = progress_dialog.findViewById(R.id.txt_count);
        TextView txt_title = progress_dialog.findViewById(R.id.txt_title);
        txt_title.setText(activity.getString(R.string.moving_files));

        if (cursor != null) {
            // Starts at item 1 because publishProgress only updates after the first tick.
            txtCount.setText(activity.getString(R.string.moving_1_of) + cursor.getCount());
            progressbar.setMax(cursor.getCount());
        } else {

            txtCount.setText(activity.getString(R.string.moving_1_of) + selectedFiles.size());
            progressbar.setMax(selectedFiles.size());
        }
        if (!activity.isFinishing()) {
            progress_dialog.show();
        }
    }

    /**
     * Asks before deleting. Contacts, notes and intruder screens handle the deletion themselves
     * through DeleteSelectedFiles. The trash screen removes the selected files for good, by type
     * when folder_model is given. Elsewhere, a recently-deleted setting of 0 removes files or
     * folders at once, and any other value only marks them deleted. In the file branch, a null
     * folder_model does nothing.
     */
    public void showDeleteAlertDialog(final boolean ifFolder, final Activity activity, final Folder_Model folder_model) {
        final AlertDialog alertdialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertdialog.setTitle(activity.getString(R.string.warning));
        alertdialog.setMessage(activity.getString(R.string.delete_selected_files));
        alertdialog.setCancelable(false);
        if (alertdialog.getWindow() != null)
            alertdialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        alertdialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (activity instanceof ContactsActivyty || activity instanceof NotesListActivyty || activity instanceof UnAuthorised_Activity) {
                    EventBus.getDefault().post(new Events.DeleteSelectedFiles());
                } else if (activity instanceof Trash_Fragments_Activity) {
                    // Without a folder_model the selection of every type is taken.
                    Cursor cursor = folder_model != null ? FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type) : FilesSelection.getInstance().getAllSelectedFiles();
                    MovingFiles.this.deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                } else {

                    if (SharedPref.get_Recently_Deleted() == 0) {
                        if (!ifFolder) {
                            if (folder_model != null) {
                                Cursor cursor = FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                                MovingFiles.this.deleteSelectedFilesFromCursor(cursor, ifFolder, activity);

                            }
                        } else {
                            Cursor cursor = FoldersSelection.getInstance().getAllSelectedFolders();
                            MovingFiles.this.deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                        }
                    } else {
                        MovingFiles.this.markFilesDeleted(ifFolder, activity, folder_model);
                    }
                }

                alertdialog.dismiss();
            }

        });
        alertdialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertdialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            alertdialog.show();
        }
    }

    /**
     * Offers two unhide targets from a single-choice list. Index 0 restores to the export folders,
     * and any other index restores to each file's original folder. Pressing unhide with nothing
     * picked does nothing. After a restore starts, the bottom sheet is hidden, so activity must be
     * a Base_Activity. A null cursor shows no dialog.
     */
    public void showUnhideAlertDialog(Cursor cursor, Activity activity) {
        if (cursor != null) {
            // One-element array so the inner listeners can write the choice; -1 means no choice
            // yet.
            final int[] choise = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                    .setTitle(activity.getResources().getString(R.string.unhide_to))
                    .setPositiveButton(activity.getResources().getString(R.string.unhide), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (choise[0] != -1) {
                                if (choise[0] == 0) {
                                    MovingFiles.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), false);
                                } else {
                                    MovingFiles.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), true);
                                }
                                ((Base_Activity) activity).showBottomSheetFiles(false, false);
                            }
                        }
                    }).setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setSingleChoiceItems(activity.getResources().getStringArray(R.array.unhide_dialog), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            choise[0] = which;
                            Log.d(TAG, String.valueOf(which));
                        }
                    });
            if (!activity.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * In the folder branch, files are marked by folder id with the folder's type. The four default folders
     * keep their row, and a toast is shown for each of them. DeleteSelectedFiles is posted in
     * every case.
     */
    public void markFilesDeleted(final boolean ifFolder, final Activity activity, final Folder_Model folder_model) {

        if (!ifFolder) {
            if (folder_model != null) {
                // A null folder id marks the selected files of this type regardless of folder.
                FilesSelection.getInstance().markFilesDeleted(null, folder_model.folder_type);
            }
        } else {
            Cursor folderCursor = FoldersSelection.getInstance().getAllSelectedFolders();
            if (folderCursor != null) {

                for (int i = 0; i < folderCursor.getCount(); i++) {
                    folderCursor.moveToPosition(i);
                    Folder_Model selectedFolder = new Folder_Model(folderCursor);
                    FilesSelection.getInstance().markFilesDeleted(selectedFolder.folder_id, selectedFolder.folder_type);
                    // Files inside a default folder are still marked above; only the folder row is
                    // kept, and a toast is shown for each such folder.
                    if (selectedFolder.folder_name.equals("Default images") || selectedFolder.folder_name.equals("Default videos")
                            || selectedFolder.folder_name.equals("Default audios") || selectedFolder.folder_name.equals("Default files")) {
                        Toast.makeText(activity, activity.getString(R.string.cant_delete_default_folder), Toast.LENGTH_LONG).show();
                    } else {
                        FoldersSelection.getInstance().deleteFolder(selectedFolder);
                    }

                }
            }
        }
        EventBus.getDefault().post(new Events.DeleteSelectedFiles());

    }

    /**
     * Removes vault files for good and then their rows. For files, each selected row's file is
     * deleted and each distinct type seen gets its selected rows cleared. For folders, every file
     * returned for the folder's id and type is deleted with its row, then the type's selected
     * rows, then the folder row. Any exception is logged and stops the rest.
     */
    public void deleteSelectedFilesFromCursor(final Cursor cursor, final boolean ifFolder, final Activity activity) {

        try {
            if (!ifFolder) {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Types are collected once each, so rows of types 1, 1 and 2 lead to two
                        // clears: type 1, then type 2.
                        List<Integer> fileTypes = new ArrayList<>();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            AllFiles_Cursor_Model fileCursorModel = new AllFiles_Cursor_Model(cursor);
                            File selectedFile = new File(fileCursorModel.path + File.separator + fileCursorModel.encrypted_name);
                            // The result is ignored; a file that is already missing does not stop
                            // its row from being cleared.
                            boolean deleted = selectedFile.delete();
                            if (!fileTypes.contains(fileCursorModel.file_type)) {
                                fileTypes.add(fileCursorModel.file_type);
                            }
                        }
                        // Every file_type found in the selection has its selected rows cleared.
                        for (int fileType : fileTypes) {
                            FilesSelection.getInstance().deleteAllSelectedFiles(fileType);
                        }
                    }
                }
            } else {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            Folder_Model folder_model = new Folder_Model(cursor);
                            Cursor filesCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                            // A null files cursor skips this folder entirely, so its row is kept.
                            if (filesCursor != null) {
                                for (int j = 0; j < filesCursor.getCount(); j++) {
                                    filesCursor.moveToPosition(j);
                                    AllFiles_Cursor_Model fileCursorModel = new AllFiles_Cursor_Model(filesCursor);
                                    File selectedFile = new File(fileCursorModel.path + File.separator + fileCursorModel.encrypted_name);
                                    boolean deleted = selectedFile.delete();
                                    FilesSelection.getInstance().deleFileByName(fileCursorModel.encrypted_name, fileCursorModel.file_type);
                                }
                                filesCursor.close();

                                // Read from the folder cursor column, not from the files cursor.
                                int folderType = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
                                FilesSelection.getInstance().deleteAllSelectedFiles(folderType);
                                FoldersSelection.getInstance().deleteFolder(folder_model);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


    }

    /**
     * Deletes the vault file of every row in unDeleteCursor and then asks FilesSelection to remove
     * the old rows. An empty or null cursor changes nothing.
     */
    public void deleteOldFiles(Cursor unDeleteCursor) {
        if (unDeleteCursor != null) {
            if (unDeleteCursor.getCount() > 0) {
                for (int i = 0; i < unDeleteCursor.getCount(); i++) {
                    unDeleteCursor.moveToPosition(i);
                    AllFiles_Cursor_Model fileCursorModel = new AllFiles_Cursor_Model(unDeleteCursor);
                    File selectedFile = new File(fileCursorModel.path + File.separator + fileCursorModel.encrypted_name);
                    boolean deleted = selectedFile.delete();
                }
                FilesSelection.getInstance().deleteOldFiles();
            }
        }

    }

    /**
     * Deletes plain file paths one by one; failed deletes are ignored.
     */
    public void deleteSelectedFiles(List<String> selectedFiles) {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            for (String selectedFile : selectedFiles) {
                File file = new File(selectedFile);
                file.delete();
            }
        }

    }

    /**
     * Shows the 1-based position of the item being handled. With count 2 and length 5, it shows
     * "Moving 3 of 5" and sets the bar to 3. The text stops changing once count+1 would pass
     * length, but the bar is still set. Nothing happens unless the dialog is showing. It must run
     * on the UI thread.
     */
    public void publishProgress(int length) {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            if (length >= count + 1) {
                txtCount.setText("Moving " + (count + 1) + " of " + length);
            }
            progressbar.setProgress(count + 1);
        }

    }

    /**
     * Closes the batch dialog and posts SetupUdapter so screens reload their lists. If the dialog
     * is not showing, nothing is posted.
     */
    public void hideProgressDialog() {
        try {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
                EventBus.getDefault().post(new Events.SetupUdapter());

            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Returns the paths of the selected items, in list order. Every element must be an
     * All_Files_Model, or the loop throws ClassCastException.
     */
    public List<String> getSelectedFilesToHide(ArrayList<Object> allInternalPhoneList) {
        List<String> selectedFiles = new ArrayList<>();
        for (All_Files_Model allImage_Folder_Model : (ArrayList<All_Files_Model>) (Object) allInternalPhoneList) {
            if (allImage_Folder_Model.isSelected) {
                selectedFiles.add(allImage_Folder_Model.file_Path);
            }
        }
        return selectedFiles;
    }

    /**
     * Marks every item selected, then posts NotifyDataChanged 200 ms later on the Looper of the
     * calling thread, which needs one. The list must hold only All_Files_Model items.
     */
    public void selectAllItem(ArrayList<Object> allInternalPhoneList) {
        for (All_Files_Model allImage_Folder_Model : (ArrayList<All_Files_Model>) (Object) allInternalPhoneList) {
            allImage_Folder_Model.isSelected = true;

        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.NotifyDataChanged());
            }

        }, 200);
    }

    /**
     * Same as selectAllItem but clears the flags and posts the event at once.
     */
    public void unSelectAllItem(ArrayList<Object> allInternalPhoneList) {
        for (All_Files_Model allImage_Folder_Model : (ArrayList<All_Files_Model>) (Object) allInternalPhoneList) {
            allImage_Folder_Model.isSelected = false;

        }
        EventBus.getDefault().post(new Events.NotifyDataChanged());
    }

    /**
     * Only directories are handled; a regular file returns at once. An empty directory is deleted.
     * In a non-empty one, each child is first processed itself and then handed to
     * deleteAndScanFile, while the directory entry stays. Errors for one child are ignored so the
     * others still go.
     */
    public void deleteRecursive(File fileOrDirectory, Activity activity) {

        if (!fileOrDirectory.isDirectory()) {
            return;
        } else {
            File[] files = fileOrDirectory.listFiles();
            if (files == null) {
                return;
            } else {
                if (files.length == 0) {
                    fileOrDirectory.delete();
                } else {
                    for (File childFile : files) {
                        try {
                            deleteRecursive(childFile, activity);
                            deleteAndScanFile(activity, childFile.getPath(), childFile);
                        } catch (Exception e) {
                        }
                    }


                }
            }
        }
    }

    /**
     * Scans the path first and deletes later, in the scanner callback. The MediaStore row found
     * for the path is removed, and then the file. Both happen some time after this method returns.
     */
    public final void deleteAndScanFile(final Activity activity, String path, final File mDelFile) {
        String myPath;

        try {
            myPath = path;

            MediaScannerConnection.scanFile(activity, new String[]{myPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        activity.getContentResolver().delete(uri, null, null);
                    }
                    boolean deleted = mDelFile.delete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMimeType(File f) {
        String encoded;
        try {
            encoded = URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            encoded = f.getName();
        }
        String type = null;
        final String extension = MimeTypeMap.getFileExtensionFromUrl(encoded);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type == null) {
            type = "*/*";
        }
        return type;
    }

    /**
     * "a/b/c.jpg" gives "c.jpg"; split drops trailing empty parts, so "a/b/" gives "b".
     */
    public String getLastWord(String filePath) {
        String[] parts = filePath.split("/");
        String lastWord = parts[parts.length - 1];
        return lastWord;
    }

    /**
     * "/x/y/z.jpg" with "/" gives "/x/y". Input without splitWith makes lastIndexOf return -1, and
     * substring then throws.
     */
    public String deleteLastWord(String filePath, String splitWith) {
        String trimmedFilePath = filePath.substring(0, filePath.lastIndexOf(splitWith));
        return trimmedFilePath;
    }

    /**
     * Without storage permission, records an image request, asks for permission and returns null.
     * Otherwise it inserts a MediaStore image row in DCIM, named with the current millisecond time
     * plus ".jpg", and returns its URI. That URI is also kept in img_uri for addFileFromCamera.
     */
    public Uri getImageUriFile(Activity activity) {
        if (!(((Base_Activity) activity).checkPermission())) {
            Log.d("Permission", "Nothing");
            camera_pictures = true;
            camera_videos = false;
            ((Base_Activity) activity).requestPermission(activity, false);
        } else {
            imageFileName = System.currentTimeMillis() + ".jpg";
            encrypted_imageFileName = UUID.nameUUIDFromBytes(imageFileName.getBytes()).toString();
            ContentResolver resolver = activity.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            img_uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            return img_uri;
        }

        return null;
    }

    /**
     * Video counterpart of getImageUriFile. It also sets video_file to the DCIM path that the
     * row's display name points at.
     */
    public Uri getVideoUriFile(Activity activity) {
        if (!(((Base_Activity) activity).checkPermission())) {
            Log.d("Permission", "Nothing");
            camera_pictures = false;
            camera_videos = true;
            ((Base_Activity) activity).requestPermission(activity, false);
        } else {

            videoFileName = System.currentTimeMillis() + ".mp4";
            encrypted_VideoFileName = UUID.nameUUIDFromBytes(videoFileName.getBytes()).toString();
            // Where the camera writes the capture (RELATIVE_PATH DCIM, DISPLAY_NAME below).
            video_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), videoFileName);
            ContentResolver resolver = activity.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            video_uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

            return video_uri;
        }

        return null;
    }

    /**
     * Starts the image capture writing into a fresh MediaStore row. Kill-on-stop is turned off
     * before the camera activity takes over. If no app can handle the intent, the failure is only
     * logged and recorded, with no toast. Any exception shows a toast.
     */
    public void launch_image_camera(Activity activity) {
        try {
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUriFile = getImageUriFile(activity);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                AppLifecycleObserver.setKillOnStop(false);
                activity.startActivityForResult(captureIntent, SharedPref.CAMERA_REQUEST);
            } else {
                String message = "Failed to launch photo camera, could not resolve intent!";
                Timber.e(message);
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message));
            }
        } catch (final Exception e) {
            Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            String message = "Failed to launch photo camera!";
            Timber.e(e, message);
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message, e));
        }
    }

    public void launch_video_camera(Activity activity) {
        try {
            final Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            videoUriFile = getVideoUriFile(activity);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Quality value 1 asks the camera for high quality.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUriFile);
            if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                AppLifecycleObserver.setKillOnStop(false);
                activity.startActivityForResult(captureIntent, SharedPref.CAMERA_VIDEO_REQUEST);
            } else {
                String message = "Failed to launch video camera, could not resolve intent!";
                Timber.e(message);
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message));
            }
        } catch (final Exception e) {
            Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            String message = "Failed to launch video camera!";
            Timber.e(e, message);
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message, e));
        }
    }

    /**
     * Asks for camera permission first, using the same request code for both capture kinds. Once
     * granted, it offers Images or Videos. Each choice first makes a probe row through
     * getImageUriFile or getVideoUriFile, which also asks for storage permission when missing. It
     * then deletes that row at once, and the launch method inserts a fresh one.
     */
    public void openCameraIntent(final Activity activity) {

        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{
                            Manifest.permission.CAMERA},
                    SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE);
        } else {
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.camera_alert_title);
                String spinner[] = new String[]{activity.getString(R.string.images), activity.getString(R.string.videos)};
                builder.setItems(spinner, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            dialog.dismiss();

                            if (whichButton == 0) {
                                Uri uri = getImageUriFile(activity);
                                // check null
                                if (uri != null) {
                                    activity.getContentResolver().delete(uri, null, null);
                                    launch_image_camera(activity);
                                } else {
                                    String message = "Failed to launch photo camera!";
                                    Timber.e(message);
                                    // A null URI is recorded only when storage permission is
                                    // granted; without it, null is the expected result of the
                                    // permission request.
                                    if (((Base_Activity) activity).checkPermission()){
                                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Failed to launch photo camera, uri was null!"));
                                    }
                                }

                            }
                            if (whichButton == 1) {
                                Uri uri = getVideoUriFile(activity);
                                // check null
                                if (uri != null) {
                                    activity.getContentResolver().delete(uri, null, null);
                                    launch_video_camera(activity);
                                } else {
                                    String message = "Failed to launch video camera!";
                                    Timber.e(message);
                                    if (((Base_Activity) activity).checkPermission()){
                                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Failed to launch video camera, uri was null!"));
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Timber.e(e, "Failed to open camera!");
                            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Failed to open camera!", e));
                            Toast.makeText(activity, activity.getText(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                androidx.appcompat.app.AlertDialog f = builder.create();
                f.show();

            } catch (Exception e) {
                String message = "Failed to show camera selection dialog!";
                Timber.e(e, message);
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message, e));
            }
        }

    }

    /**
     * Ensures one "Camera" folder row per file type, giving it a random id when missing. A null
     * search result creates nothing.
     */
    public void createCameraFolder(int fileType) {
        Cursor searchCamera = FoldersSelection.getInstance().searchFolder("Camera", fileType);
        if (searchCamera != null && searchCamera.getCount() == 0) {

            String folder_id = UUID.randomUUID().toString();

            String folder_name = "Camera";
            String created_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            String modified_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            int selected = 0;

            Folder_Model folder_model = new Folder_Model(folder_id, folder_name, fileType, created_at, modified_at, selected);
            DBHelper.getInstance().addFolder(folder_model);
        }
        if (searchCamera != null) searchCamera.close();

    }

    /**
     * Same as createCameraFolder, for a "Downloads" folder row.
     */
    public void createDownloadsFolder(int fileType) {
        Cursor searchDownload = FoldersSelection.getInstance().searchFolder("Downloads", fileType);

        // check if search has null
        if (searchDownload != null && searchDownload.getCount() == 0) {

            //create created folder if user downloads picture from any folder
            String folder_id = UUID.randomUUID().toString();

            String folder_name = "Downloads";
            String created_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            String modified_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            int selected = 0;

            Folder_Model folder_model = new Folder_Model(folder_id, folder_name, fileType, created_at, modified_at, selected);
            DBHelper.getInstance().addFolder(folder_model);
        }
        if (searchDownload != null) searchDownload.close();
    }

    /**
     * Records an already-placed file in the Downloads folder of its type; it moves no file.
     * filePath fills the vault path slot and ori_path the original folder slot. Nothing is added
     * when the Downloads folder is missing, so createDownloadsFolder has to run first.
     */
    public void addFileToDownloads(int fileType, String filePath, String display_name, String ori_path, String encrypted_name, String mimeType, long fileSize) {

        Cursor downloadCursor = FoldersSelection.getInstance().getFolderByNameAndType(fileType, "Downloads");

        if (downloadCursor != null && downloadCursor.getCount() > 0) {
            Folder_Model folderModel = new Folder_Model(downloadCursor);

            AllFiles_Cursor_Model newFile_cursor_model = new AllFiles_Cursor_Model(SharedPref.CURRENT_ACCOUNT, fileType,
                    ori_path, display_name, filePath, encrypted_name, folderModel.folder_id, folderModel.folder_name,
                    mimeType, fileSize, TimeUtils.getFormattedTimestamp(MainApp.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    "", 0, null);

            DBHelper.getInstance().addNewFile(newFile_cursor_model);
        }
        if (downloadCursor != null) downloadCursor.close();

    }

    /**
     * Hides a capture of the camera: the file, which the camera wrote to DCIM under display_name,
     * moves to path/encrypted_name and is recorded in the "Camera" folder of this type; unhiding
     * sends it to ori_path. The MediaStore row made for the capture is removed afterwards.
     */
    public void addFileFromCamera(int fileType, String ori_path, String path, String display_name, String encrypted_name, String mimeType, long fileSize) {
        // Run first so the lookup below finds the folder on the first capture too.
        createCameraFolder(fileType);
        Cursor cameraCursor = FoldersSelection.getInstance().getFolderByNameAndType(fileType, "Camera");
        // The same DCIM location and display name that getImageUriFile or getVideoUriFile gave the
        // MediaStore row.
        File captured = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), display_name);

        if (cameraCursor != null && cameraCursor.getCount() > 0 && captured.exists()) {
            Folder_Model folderModel = new Folder_Model(cameraCursor);
            File destinationFile = new File(path, encrypted_name);
            destinationFile.getParentFile().mkdirs();
            // If the rename fails, no row is added and the MediaStore row stays.
            if (captured.renameTo(destinationFile)) {
                String now = TimeUtils.getFormattedTimestamp(MainApp.getInstance(), Calendar.getInstance().getTimeInMillis());
                AllFiles_Cursor_Model newFile_cursor_model = new AllFiles_Cursor_Model(SharedPref.CURRENT_ACCOUNT, fileType,
                        ori_path, display_name, path, encrypted_name, folderModel.folder_id, folderModel.folder_name,
                        mimeType, fileSize, now, now, now, "", 0, null);
                DBHelper.getInstance().addNewFile(newFile_cursor_model);

                // Uses the URI of the most recent capture of that kind, so this relies on no newer
                // getImageUriFile or getVideoUriFile call having replaced it.
                Uri captureUri = fileType == 2 ? video_uri : img_uri;
                if (captureUri != null) {
                    MainApp.getInstance().getContentResolver().delete(captureUri, null, null);
                }
                EventBus.getDefault().post(new Events.SetupUdapter());
            }
        }
        if (cameraCursor != null) cameraCursor.close();
    }

    public int getFileTypeByMime(String mimeType) {
        int file_type;
        if (mimeType.startsWith("image/")) {
            file_type = 1;

        } else if (mimeType.startsWith("video/")) {
            file_type = 2;

        } else if (mimeType.startsWith("audio/")) {
            file_type = 3;

        } else {
            file_type = 4;

        }
        return file_type;
    }
}
