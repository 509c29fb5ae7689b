/*
 * Builds a list of device directories that contain images, in a background thread. It queries
 * MediaStore for every external image's file path and collects the distinct parent directories in
 * sorted order. It then lists each directory on disk to count image files and take a cover path.
 * The shared static list is returned and, on the main thread, passed to the static listener, if
 * set. doInBackground prepares the instance fields that getFolders reads, so getFolders must run
 * after that setup.
 */
package com.bramerel.vault.calculator.getfiles;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.listeners.Folders_Loaded_Listener;
import com.bramerel.vault.calculator.model.Folder_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class Get_AllImagesFolders_AsyncTask extends AsyncTask<Context, Void, ArrayList<Folder_Model>> {


    /**
     * Static, so it receives the results of whichever task finishes last, and it must be assigned
     * before execute.
     */
    public static Folders_Loaded_Listener all_folders_loaded_listener;

    /**
     * One list shared across all instances and returned as the result; each run clears and refills
     * that same object.
     */
    public static ArrayList<Folder_Model> imageFolders = new ArrayList<>();

    /**
     * Per-run state: doInBackground assigns projection and a fresh dirList before calling
     * getFolders, which reads both, and c is closed in getFolders' finally block.
     */
    public Cursor c = null;
    public SortedSet<String> dirList;
    public String[] projection;


    @Override
    public ArrayList<Folder_Model> doInBackground(Context... params) {

        imageFolders.clear();

        Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        projection = new String[]{MediaStore.Images.ImageColumns.DATA};
        dirList = new TreeSet<>();

        // Uses the given Context's resolver when one is passed, otherwise the application's.
        if (params.length > 0) {
            getFolders(mUri, params[0]);
        } else {
            getFolders(mUri, MainApp.getInstance());
        }

        return imageFolders;
    }

    @Override
    public void onPostExecute(ArrayList<Folder_Model> allImagesFolders) {
        super.onPostExecute(allImagesFolders);

        if (all_folders_loaded_listener != null) {
            all_folders_loaded_listener.onFoldersLoaded(allImagesFolders);
        }
    }

    /**
     * The list view writes through to the passed array, so that array is reversed in place as well
     * as copied out.
     */
    public File[] reverse(Object[] obj) {
        List<?> list = Arrays.asList(obj);
        Collections.reverse(list);
        return list.toArray(new File[0]);
    }


    public void getFolders(Uri mUri, Context context) {
        String[] folders = null;
        try {

            if (mUri != null) {
                c = context.getContentResolver().query(mUri, projection, null,
                        null, null);
            }
            if ((c != null) && (c.moveToFirst())) {
                do {
                    String tempDir = c.getString(0);
                    // Trims the file name, so /sdcard/DCIM/x.jpg yields /sdcard/DCIM; duplicates
                    // collapse in the sorted set. A path without a slash, or a null one, throws
                    // and the outer catch logs it and stops the scan before any folder is added.
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception e) {
                    }
                } while (c.moveToNext());
                folders = new String[dirList.size()];
                dirList.toArray(folders);
            }

            // With a null or empty cursor dirList is empty, so folders is never dereferenced.
            for (int i = 0; i < dirList.size(); i++) {
                File imageDir = new File(folders[i]);
                File[] imageList = imageDir.listFiles();
                // Unlistable directories are skipped; each listable one adds a Folder_Model, with
                // count 0 if no file matches.
                if (imageList != null) {
                    imageList = reverse(imageList);

                    getImageList(imageDir, imageList, imageFolders, 0, "");
                }

            }

        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Counts the image files among imageList, takes the first one in the reversed order as the
     * cover path, and appends one Folder_Model for imagePath. The caller passes 0 and "" as the
     * starting count and path.
     */
    public void getImageList(File imagePath, File[] imageList, ArrayList<Folder_Model> resultIAV, int count, String image_path) {

        for (int i = 0; i < imageList.length; i++) {
            try {

                // A name is kept when it contains one of the listed extensions in all-lowercase or
                // all-uppercase form and contains neither ".hwbk" nor ".thumbnail". So "a.jpg"
                // counts, "a.Jpg" does not, and "a.jpg.thumbnail" is skipped.
                if (!(imageList[i].getName().contains(".jpg") || imageList[i].getName().contains(".JPG")
                        || imageList[i].getName().contains(".jpeg") || imageList[i].getName().contains(".JPEG")
                        || imageList[i].getName().contains(".png") || imageList[i].getName().contains(".PNG") || imageList[i].getName().contains(".gif")
                        || imageList[i].getName().contains(".GIF") || imageList[i].getName().contains(".bmp") || imageList[i].getName().contains(".BMP"))
                        || imageList[i].getName().contains(".hwbk") || imageList[i].getName().contains(".thumbnail"))
                    continue;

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
