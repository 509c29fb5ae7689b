/*
 * Builds a list of device directories that hold audio, in a background thread. It asks MediaStore
 * for the file path of every external audio item and reduces each path to its directory. It then
 * lists each directory on disk to count the audio files and pick a cover path. The result is the
 * shared static list. On the main thread it is handed to the static listener, if one is set.
 */
package com.bramerel.vault.calculator.getfiles;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.listeners.Folders_Loaded_Listener;
import com.bramerel.vault.calculator.model.Folder_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Get_AllAudioFolders_AsyncTask extends AsyncTask<Activity, Void, ArrayList<Folder_Model>> {

    /**
     * Shared by every instance and returned as the result, so each run clears and refills the same
     * list object an earlier caller received.
     */
    public static ArrayList<Folder_Model> audioFolders = new ArrayList<>();


    /**
     * Static, so the listener set here receives the results of whichever task finishes, and it
     * must be assigned before execute to see them.
     */
    public static Folders_Loaded_Listener all_folders_loaded_listener;


    @Override
    public ArrayList<Folder_Model> doInBackground(Activity... params) {
        audioFolders.clear();
        Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Audio.AudioColumns.DATA};

        Set<String> dirList = new TreeSet<>();
        String[] folders = null;

        Cursor c = null;

        try {
            if (mUri != null) {
                // Uses the passed Activity's content resolver when one is given, otherwise the
                // application's.
                if (params.length > 0) {
                    c = params[0].getContentResolver().query(mUri, projection, null, null, null);
                } else {
                    c = MainApp.getInstance().getContentResolver().query(mUri, projection, null, null, null);
                }
            }
            if ((c != null) && (c.moveToFirst())) {
                do {
                    String tempDir = c.getString(0);
                    // Keeps the directory part of the path, so /sdcard/Music/a.mp3 becomes
                    // /sdcard/Music; the TreeSet drops duplicate directories and keeps them
                    // sorted. A path with no slash, or a null value, throws here and the outer
                    // catch ends the whole scan.
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception e) {
                    }
                } while (c.moveToNext());
                folders = new String[dirList.size()];
                dirList.toArray(folders);
            }

            //noinspection ConstantConditions
            for (int i = 0; i < dirList.size(); i++) {
                File imageDir = new File(folders[i]);
                File[] imageList = imageDir.listFiles();
                // Directories that cannot be listed are skipped; every other directory gets one
                // Folder_Model, even when it holds no audio file.
                if (imageList != null) {
                    imageList = reverse(imageList);

                    getAudiosList(imageDir, imageList, audioFolders, 0, "");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }


        return audioFolders;
    }


    @Override
    public void onPostExecute(ArrayList<Folder_Model> folder_modelArrayList) {
        super.onPostExecute(folder_modelArrayList);
        if (all_folders_loaded_listener != null) {
            all_folders_loaded_listener.onFoldersLoaded(folder_modelArrayList);
        }

    }


    /**
     * Arrays.asList is backed by the given array, so the reversal also reorders the caller's array
     * before it is copied into a new File array.
     */
    public File[] reverse(Object[] Object) {
        List<?> list = Arrays.asList(Object);
        Collections.reverse(list);
        return list.toArray(new File[0]);
    }


    /**
     * Counts the files whose names contain .mp3, .m4a, .amr or .ogg anywhere and with matching
     * case, so "a.mp3.bak" counts but "A.MP3" does not. The first match in the reversed order
     * becomes the folder's cover path. One Folder_Model is added per call; count and image_path
     * are starting values, and the caller passes 0 and "".
     */
    public void getAudiosList(File imagePath, File[] imageList, ArrayList<Folder_Model> resultIAV, int count, String image_path) {

        for (int i = 0; i < imageList.length; i++) {
            try {
                if (!(imageList[i].getName().contains(".mp3") || imageList[i].getName().contains(".m4a") || imageList[i].getName().contains(".amr")
                        || imageList[i].getName().contains(".ogg"))) {
                    continue;
                }

                if (image_path.equals(""))
                    image_path = imageList[i].getAbsolutePath();

                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Folder_Model folder_model = new Folder_Model(imagePath.getPath(), imagePath.getName(), image_path, count);
        resultIAV.add(folder_model);

    }

}
