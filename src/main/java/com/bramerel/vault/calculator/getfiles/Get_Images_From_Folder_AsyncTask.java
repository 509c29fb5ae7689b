/*
 * Collects the image files directly inside one folder on a background thread and hands the sorted
 * list to a listener on the main thread. doInBackground reads only the first path argument and
 * keeps entries whose names pass the extension test. It wraps each match as an All_Files_Model
 * with its absolute path and modification time, then sorts the list. onPostExecute passes the
 * result to files_loaded_listener, and failures yield a shorter or empty list rather than an
 * exception.
 */
package com.bramerel.vault.calculator.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists image files directly inside the given folder, sorted by File_Comprator. Files in
 * subfolders are not collected. The extensions are those of Get_AllImagesFolders_AsyncTask.
 */
public class Get_Images_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {

    /**
     * Must be set before execute; while it is null the finished list is simply dropped.
     */
    public Files_Loaded_Listener files_loaded_listener;

    @Override
    public ArrayList<All_Files_Model> doInBackground(String... folder_Path) {
        ArrayList<All_Files_Model> image_modelArrayList = new ArrayList<>();
        try {
            File file = new File(folder_Path[0]);
            // listFiles returns null when the path is not a directory or cannot be read, which
            // leaves the list empty.
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (File dir : listFile) {
                    // The per-entry try lets one bad entry be skipped without ending the loop.
                    try {
                        // Matching is a case-sensitive substring test, as in the folder scan.
                        String name = dir.getName();
                        // For example "beach.png" matches, "beach.png.hwbk" is excluded, and
                        // "notes.png.txt" matches because only substrings are tested.
                        if ((name.contains(".jpg") || name.contains(".JPG") || name.contains(".jpeg") || name.contains(".JPEG")
                                || name.contains(".png") || name.contains(".PNG") || name.contains(".gif") || name.contains(".GIF")
                                || name.contains(".bmp") || name.contains(".BMP"))
                                && !name.contains(".hwbk") && !name.contains(".thumbnail")) {
                            All_Files_Model modelAllImages = new All_Files_Model(dir.getAbsolutePath(),dir.lastModified());
                            image_modelArrayList.add(modelAllImages);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // After logging, the code still sorts and returns whatever was collected before the
            // failure.
            Log.e("Get All Images : ", e.toString());
        }
        Collections.sort(image_modelArrayList, new File_Comprator());
        return image_modelArrayList;
    }

    @Override
    public void onPostExecute(ArrayList<All_Files_Model> image_modelArrayList) {
        super.onPostExecute(image_modelArrayList);
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(image_modelArrayList);
        }
    }
}
