package com.bramerel.vault.calculator.app;

import android.os.Environment;

import java.io.File;

/**
 * The vault's folders on shared storage. Everything hidden lives under HIDDEN_FOLDER_PATH (the
 * database's folder too, see DBHelper), so a backup zips that one folder and a restore unzips it
 * back into ROOT_FOLDER. Unhidden files go to the public *_EXPORT_PATH folders.
 */
public class App_Constants {

    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String HIDDEN_FOLDER_PATH = ROOT_FOLDER + File.separator + ".hiddenphotocalculator";

    public static final String CREATED_IMAGE_PATH = HIDDEN_FOLDER_PATH + File.separator + "images";
    public static final String CREATED_VIDEO_PATH = HIDDEN_FOLDER_PATH + File.separator + "videos";
    public static final String CREATED_AUDIO_PATH = HIDDEN_FOLDER_PATH + File.separator + "audios";
    public static final String CREATED_FILES_PATH = HIDDEN_FOLDER_PATH + File.separator + "files";
    public static final String CREATED_DEFAULT_IMAGE_PATH = CREATED_IMAGE_PATH;
    public static final String CREATED_DEFAULT_VIDEO_PATH = CREATED_VIDEO_PATH;
    public static final String CREATED_DEFAULT_AUDIO_PATH = CREATED_AUDIO_PATH;
    public static final String CREATED_DEFAULT_FILE_PATH = CREATED_FILES_PATH;
    public static final String IMAGE_INTRUDER_ACCESS_PATH = HIDDEN_FOLDER_PATH + File.separator + "intruders";

    public static final String IMAGE_EXPORT_PATH = exportPath(Environment.DIRECTORY_PICTURES);
    public static final String VIDEO_EXPORT_PATH = exportPath(Environment.DIRECTORY_MOVIES);
    public static final String AUDIO_EXPORT_PATH = exportPath(Environment.DIRECTORY_MUSIC);
    public static final String FILE_EXPORT_PATH = exportPath(Environment.DIRECTORY_DOCUMENTS);

    /** The backup's working folder stays outside the folder it zips. */
    public static final String ZIP_FOLDER_PATH = ROOT_FOLDER + File.separator + ".calculatorbackup";
    public static final String ZIP_FILE_PATH = ZIP_FOLDER_PATH + File.separator + "calculator_vault_backup.zip";

    public static int color;
    public static boolean IsDownloadComplete = true;

    private static String exportPath(String publicFolder) {
        return Environment.getExternalStoragePublicDirectory(publicFolder).getAbsolutePath() + File.separator + "Calculator Vault";
    }
}
