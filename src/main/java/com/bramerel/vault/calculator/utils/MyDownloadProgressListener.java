/*
 * Passes the progress of a Google API media download to BackupRestoreService's notification and
 * stops the service once the download completes. Each service update is skipped when no service
 * instance exists.
 */
package com.bramerel.vault.calculator.utils;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.bramerel.vault.calculator.backup.service.BackupRestoreService;

import java.io.IOException;

public class MyDownloadProgressListener implements MediaHttpDownloaderProgressListener {
    public void progressChanged(MediaHttpDownloader downloader) throws IOException {
        switch (downloader.getDownloadState()) {
            case MEDIA_IN_PROGRESS:
                if (BackupRestoreService.isInstanceCreated()) {
                    // getProgress is a fraction from 0 to 1. For example, 0.427 becomes 42.7, and
                    // intValue truncates it to 42.
                    int progress = Double.valueOf(downloader.getProgress() * 100).intValue();
                    BackupRestoreService.instance.updateNotificationProgress(progress);
                }
                // The raw fraction goes to standard output on every update, whether or not the
                // service exists.
                System.out.println(downloader.getProgress());
                break;
            case MEDIA_COMPLETE:
                // On completion it shows 100 and stops the backup service, if its instance exists.
                if (BackupRestoreService.isInstanceCreated()) {
                    BackupRestoreService.instance.updateNotificationProgress(100);
                    BackupRestoreService.instance.stopSelf();
                }
                System.out.println("Download is complete!");
                break;
            case NOT_STARTED:
                break;
        }
    }

}
