package com.bramerel.vault.calculator.all_downloader.downloader_utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloader_models.FileType;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.MovingFiles;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers of the web downloader: naming, media detection by extension, and the plain download of
 * one file into the vault's "Downloads" folder (M3U8_Service does the playlist streams).
 */
public class Commons {
    public static final String TAG = Commons.class.getCanonicalName();

    /**
     * Characters that a file name can't hold become "_"; an empty title becomes "file".
     */
    public static String SanitizeTitle(String title) {
        String clean = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\n\\r\\t]", "_").trim();
        return clean.isEmpty() ? "file" : clean;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The media kind of a URL by the extension of its path, or null when it is no media file.
     */
    public static FileType getFileType(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || !path.contains(".")) {
            return null;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "webp": case "bmp":
                return FileType.IMAGE;
            case "mp4": case "m3u8": case "webm": case "3gp": case "mkv": case "mov":
                return FileType.VIDEO;
            case "mp3": case "m4a": case "aac": case "wav": case "ogg": case "flac":
                return FileType.AUDIO;
            default:
                return null;
        }
    }

    /** The vault's file_type: 1 images, 2 videos, 3 audios. */
    public static int vaultFileType(FileType type) {
        return type == FileType.IMAGE ? 1 : type == FileType.VIDEO ? 2 : 3;
    }

    /** A new file under a random ".cvault" name in the vault folder of the type, as MovingFiles names hidden files. */
    public static File newVaultFile(int fileType) {
        String folder = fileType == 1 ? App_Constants.CREATED_IMAGE_PATH
                : fileType == 2 ? App_Constants.CREATED_VIDEO_PATH : App_Constants.CREATED_AUDIO_PATH;
        new File(folder).mkdirs();
        return new File(folder, UUID.randomUUID().toString() + ".cvault");
    }

    /**
     * A GET with the browser's cookies for the URL and, when given, the page as referer.
     */
    public static InputStream open(String url, String referer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        if (referer != null && !referer.isEmpty()) {
            connection.setRequestProperty("Referer", referer);
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            InputStream error = connection.getErrorStream();
            if (error != null) {
                error.close();
            }
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection.getInputStream();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Records a downloaded vault file in the "Downloads" folder of its type (created when missing),
     * with its URL as its original location, and lets an open Downloads screen reload.
     */
    public static void addToVault(int fileType, String sourceUrl, String displayName, File vaultFile, String mimeType) {
        MovingFiles.getInstance().createDownloadsFolder(fileType);
        MovingFiles.getInstance().addFileToDownloads(fileType, vaultFile.getParent(), displayName,
                sourceUrl, vaultFile.getName(), mimeType, vaultFile.length());
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

    /**
     * Downloads url on a background thread into the vault and adds it to "Downloads" as fileName;
     * a toast tells the end. A failed download leaves no file behind.
     */
    public static void startDownload(final String url, final String referer, Context context, final String fileName, final Activity activity, final FileType type) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            int fileType = vaultFileType(type);
            File vaultFile = newVaultFile(fileType);
            boolean done = false;
            try (InputStream in = open(url, referer); OutputStream out = new FileOutputStream(vaultFile)) {
                copy(in, out);
                done = true;
            } catch (IOException e) {
                Log.d(TAG, e.toString());
                vaultFile.delete();
            }
            if (done) {
                addToVault(fileType, url, fileName, vaultFile, MovingFiles.getInstance().getMimeType(new File(fileName)));
            }
            final boolean success = done;
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext,
                    success ? R.string.download_complete : R.string.download_failed, Toast.LENGTH_LONG).show());
        }).start();
    }
}
