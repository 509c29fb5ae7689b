/*
 * Lists the audio files directly inside one directory in a background thread. The directory path
 * is the first argument. Each child whose name contains an audio extension becomes a model of its
 * path and last-modified time. The list is sorted newest first and, on the main thread, passed to
 * the instance's listener if one is set.
 */
package com.bramerel.vault.calculator.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Audios_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {


    public Files_Loaded_Listener files_loaded_listener;

    @Override
    public ArrayList<All_Files_Model> doInBackground(String... params) {

        ArrayList<All_Files_Model> result = new ArrayList<>();
        try {

            // Calling with no argument makes params[0] throw; the outer catch logs it and an empty
            // list is returned.
            String queryPath = params[0];

            File imageDir = new File(queryPath);
            File[] imageList = imageDir.listFiles();

            // Only direct children are collected; a directory that cannot be listed gives an empty
            // result.
            if (imageList != null) {

                for (File file : imageList) {
                    try {
                        if (file.isDirectory()) {
                            file.listFiles();
                        }
                        // The extension checks are case-sensitive substring matches, so
                        // "b.ogg.part" is kept and "B.OGG" is not.
                        if (!(file.getName().contains(".mp3") || file.getName().contains(".m4a")
                                || file.getName().contains(".amr") || file.getName().contains(".ogg")))
                            continue;

                        String path = file.getAbsolutePath();
                        long last_Edited = file.lastModified();

                        All_Files_Model all_files_model = new All_Files_Model(path, last_Edited);
                        result.add(all_files_model);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        // Sorted even after a failure, so listeners always get a list ordered by last modified
        // time, newest first.
        Collections.sort(result, new File_Comprator());
        return result;
    }

    @Override
    public void onPostExecute(ArrayList<All_Files_Model> audio_modelArrayList) {
        super.onPostExecute(audio_modelArrayList);
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(audio_modelArrayList);
        }

    }

}
