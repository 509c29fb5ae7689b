/*
 * Receives progress callbacks from the Google API client's media uploader and passes them to the
 * backup service's notification through that service's static instance. States other than in
 * progress and complete are ignored.
 */
package com.bramerel.vault.calculator.utils;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.bramerel.vault.calculator.backup.service.BackupRestoreService;

import java.io.IOException;

public class MyUploadProgressListener implements MediaHttpUploaderProgressListener {
    public void progressChanged(MediaHttpUploader uploader) throws IOException {
        switch (uploader.getUploadState()) {
            case MEDIA_IN_PROGRESS:
                // Progress updates are dropped while the backup service instance does not exist.
                if (BackupRestoreService.isInstanceCreated()) {
                    // getProgress is a fraction from 0 to 1, scaled to a whole percent by
                    // truncation; for example, 0.237 becomes 23.
                    int progress = Double.valueOf(uploader.getProgress() * 100).intValue();
                    BackupRestoreService.instance.updateNotificationProgress(progress);
                }
                System.out.println(uploader.getProgress());
                break;
            case MEDIA_COMPLETE:
                // On completion it shows 100 and stops the backup service.
                if (BackupRestoreService.isInstanceCreated()) {
                    BackupRestoreService.instance.updateNotificationProgress(100);
                    BackupRestoreService.instance.stopSelf();
                }
                System.out.println("Upload is complete!");
                break;
            default:
                break;
        }
    }

}
