/*
 * Runs a Google Drive backup upload or restore download as a foreground service and shows its
 * progress in one ongoing notification. onStartCommand reads the "downloadFile" extra and either
 * starts DriveServiceHelper.readFile or ZipManager.zipFolder(true). Two action strings send cancel
 * and stop requests back into this same service. The static context, instance, notificationManager
 * and notificationBuilder fields are shared with other code. sendNotification must run before
 * updateNotificationProgress, because only sendNotification creates the builder and manager that
 * the progress updates reuse; reaching 100 percent sends a STOP_SERVICE intent that ends the
 * service.
 */
package com.bramerel.vault.calculator.backup.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.utils.DriveServiceHelper;
import com.bramerel.vault.calculator.utils.ZipManager;

public class BackupRestoreService extends Service {

    public final static String TAG = BackupRestoreService.class.getName();
    /**
     * The same id is passed to notify and to startForeground, so the foreground notice and the
     * progress bar are one notification that is updated in place.
     */
    public final int notificationId = 154335423;
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder notificationBuilder;
    public static Context context;
    /**
     * Set in onCreate and cleared on cancel, stop and task removal, so isInstanceCreated reports
     * whether a run is live.
     */
    public static BackupRestoreService instance;
    /**
     * true selects the download (restore) path and false the upload (backup) path.
     */
    public boolean downloadFile = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        instance = this;

        // Posts the first notification at once and moves the service to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification(0, getString(R.string.process_started));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        // The mode is only read when the intent has extras, so a start with no extras keeps the
        // previous mode; a start with extras but no "downloadFile" key resets it to upload.
        if (extras != null) {
            this.downloadFile = intent.getBooleanExtra("downloadFile", false);
        }

        // This action comes from the notification's Cancel button. instance is cleared first so
        // isInstanceCreated turns false, and the method returns before any new transfer starts.
        if ("com.bramerel.vault.CANCEL_DOWNLOAD".equals(intent.getAction())) {
            try {
                instance = null;
                cancelDownloadService();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return START_STICKY;

        } else if ("com.bramerel.vault.STOP_SERVICE".equals(intent.getAction())) {
            try {
                instance = null;
                stopForeground(true);
                stopSelf();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return START_STICKY;
        }

        if (this.downloadFile) {
            DriveServiceHelper.getInstance(null).readFile();
            sendNotification(0, getString(R.string.downloading_file_from_drive));
        } else {
            sendNotification(0, getString(R.string.uploading_file_to_drive));
            ZipManager.getInstance(null).zipFolder(true);
        }
        // With START_NOT_STICKY the system does not restart the service after killing it unless
        // start intents are still pending, so an interrupted transfer is not resumed.
        return START_NOT_STICKY;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed from recents; the run is marked ended and the
        // service stops.
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        //stop service
        instance = null;
        this.stopSelf();
    }

    /**
     * Each call builds a fresh builder, ensures the channel exists, posts the notification if
     * notification permission is granted, and calls startForeground again. A progress of 100 or
     * more is shown as 0, e.g. 150 becomes 0.
     */
    @SuppressLint("WrongConstant")
    public void sendNotification(int progress, String text) {
        try {
            if (progress >= 100) {
                progress = 0;
            }

            Intent notificationIntent = new Intent(this, Start_Activity.class).setAction("notification_cancelled");
            Intent notificationIntent2 = new Intent(this, Start_Activity.class).putExtra("notification_clicked", true);

            // Add FLAG_IMMUTABLE to the PendingIntent
            Intent cancelDownloadServiceIntent = new Intent(this, BackupRestoreService.class).setAction("com.bramerel.vault.CANCEL_DOWNLOAD");
            // Request code 0 plus FLAG_IMMUTABLE; tapping Cancel delivers CANCEL_DOWNLOAD to
            // onStartCommand.
            PendingIntent cancelDownload = PendingIntent.getService(this, 0,
                    cancelDownloadServiceIntent, PendingIntent.FLAG_IMMUTABLE);

            // The channel id must match the channel created below, or the notification has no
            // channel on Android O and later.
            notificationBuilder = new NotificationCompat.Builder(this, "backup_restore")
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_calculator)
                    .setContentTitle(getString(R.string.fcm_message))
                    .setContentText(text)
                    .setProgress(100, progress, false)
                    .addAction(R.drawable.ic_close, getString(R.string.cancel), cancelDownload)
                    .setAutoCancel(true);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "backup_restore";
                // Creating a channel id that already exists is allowed by the platform.
                // IMPORTANCE_LOW keeps the progress updates silent.
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            // Without the permission only notify is skipped: startForeground still runs, as a
            // service started with startForegroundService must.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // From Android Q the data-sync foreground service type is passed along with the
                // notification.
                startForeground(notificationId, notificationBuilder.getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }
            else{
                startForeground(notificationId, notificationBuilder.getNotification());
            }
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    /**
     * Reuses the builder from the last sendNotification. Values below 100 are shown as they are,
     * and values above 100 are shown as 0 (120 becomes 0). Exactly 100 fills the bar, posts it,
     * clears all notifications and requests a stop. Without notification permission the method
     * returns early, so neither the update nor the stop request happens.
     */
    public void updateNotificationProgress(int progress) {
        int current = progress < 100 ? progress : 0;
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (progress == 100) {
                notificationBuilder.setProgress(100, 100, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                notificationManager.cancelAll();
                stopForegroundService();

            } else {
                notificationBuilder.setProgress(100, current, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    /**
     * Does not stop the service directly. It sends a STOP_SERVICE intent to the service itself
     * through startService, and onStartCommand handles that intent by leaving the foreground and
     * calling stopSelf.
     */
    public final void stopForegroundService() {
        try {
            Log.d(TAG, "Stop foreground service.");
            Intent stopIntent = new Intent(context, BackupRestoreService.class);
            stopIntent.setAction("com.bramerel.vault.STOP_SERVICE");
            context.startService(stopIntent);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    /**
     * Asks DriveServiceHelper to cancel running transfers, removes the notifications, then leaves
     * the foreground and stops.
     */
    public final void cancelDownloadService() {
        DriveServiceHelper.getInstance(null).cancelDownloadsUploads();
        notificationManager.cancelAll();
        stopForeground(true);
        stopSelf();
    }
}
