/*
 * Lists the direct entries of one folder on a background thread and keeps those whose names
 * contain a video extension string. Each kept entry becomes a file model with its path and
 * modification time, and the sorted list goes to the listener on the main thread. The result is
 * never null: a missing or unreadable folder, or a failure partway, gives an empty or partial
 * list.
 */
package com.bramerel.vault.calculator.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Videos_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {

    /**
     * Set before execute; when it is null the results are dropped.
     */
    public Files_Loaded_Listener files_loaded_listener;

    @Override
    public ArrayList<All_Files_Model> doInBackground(String... folder_Path) {
        ArrayList<All_Files_Model> video_modelArrayList = new ArrayList<>();
        try {
            // folder_Path[0] must be given; without it the outer catch logs the error and an empty
            // list is returned.
            File file = new File(folder_Path[0]);
            File[] listFile = file.listFiles();
            // listFiles gives null for a missing path or a plain file, leaving the list empty.
            if (listFile != null) {
                for (File dir : listFile) {
                    try {
                        if (dir.isDirectory())
                            dir.listFiles();
                        // The match uses contains, not endsWith, so clip.mp4.bak matches, and a
                        // directory named with one of these strings is listed too. Matching is
                        // case-sensitive, so CLIP.MP4 does not match.
                        if(dir.getName().contains(".mp4") || dir.getName().contains(".3gp") || dir.getName().contains(".mov") || dir.getName().contains(".avi")){
                            All_Files_Model modelAllVideos = new All_Files_Model(dir.getAbsolutePath(),dir.lastModified());
                            video_modelArrayList.add(modelAllVideos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        // Sorting also runs on an empty or partial list.
        Collections.sort(video_modelArrayList, new File_Comprator());
        return video_modelArrayList;
    }

    @Override
    public void onPostExecute(ArrayList<All_Files_Model> video_modelArrayList) {
        super.onPostExecute(video_modelArrayList);
        // The list passed here is never null.
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(video_modelArrayList);
        }
    }
}
