/*
 * Lists the entries of the intruder-image folder on a background thread, wraps each one as a file
 * model with its path and modification time, sorts them and hands the list to the listener on the
 * main thread. The Boolean argument chooses reversed order. A missing folder still notifies the
 * listener, with null, but a folder that cannot be listed does not.
 */
package com.bramerel.vault.calculator.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.listeners.Files_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Hidden_Unautorised_Images extends AsyncTask<Boolean,Void,ArrayList<All_Files_Model>> {

    /**
     * Set before execute; when it is null the results are dropped.
     */
    public Files_Loaded_Listener images_loaded_listener;

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
     * flag set here is the one seen there.
     */
    private boolean folderMissing;

    @Override
    public ArrayList<All_Files_Model> doInBackground(Boolean... booleen) {
        File[] listFile;
        ArrayList<All_Files_Model> results = new ArrayList<>();
        File file = new File(App_Constants.IMAGE_INTRUDER_ACCESS_PATH + File.separator);

        if (file.exists()) {
            listFile = file.listFiles();
            // listFiles gives null when the path exists but cannot be listed, such as a plain
            // file. That case returns null with folderMissing still false, so onPostExecute skips
            // the listener.
            if (listFile != null) {
                for (File dir : listFile) {
                    Log.e("PATH", "" + dir.getAbsolutePath());
                    try {
                        File f = dir;
                        All_Files_Model all_images_model = new All_Files_Model(f.getAbsolutePath(), f.lastModified());
                        results.add(all_images_model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else return null;
        } else {
            // If the folder does not exist, the listener gets null on the main thread.
            // onPostExecute makes that call because folderMissing is set.
            folderMissing = true;
            return null;
        }
        Collections.sort(results, new File_Comprator());
        // A true first argument reverses the comparator's order. A call with no arguments throws
        // here.
        if (booleen[0]) Collections.reverse(results);
        return results;
    }

    @Override
    public void onPostExecute(ArrayList<All_Files_Model> allImageModels) {
        super.onPostExecute(allImageModels);
        // Null is passed on only for the missing-folder case.
        if (images_loaded_listener != null && (allImageModels != null || folderMissing)) {
            images_loaded_listener.onFilesLoaded(allImageModels);
        }
    }
}
