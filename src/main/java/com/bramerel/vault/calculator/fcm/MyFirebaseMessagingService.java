/*
 * Turns incoming Firebase Cloud Messaging pushes into a local notification that opens the app's
 * start screen when tapped. onMessageReceived passes only the notification payload's body to
 * sendNotification. sendNotification builds the tap intent and the notification, creates the
 * channel where the platform needs one, and posts only if the notification permission is granted.
 */
package com.bramerel.vault.calculator.fcm;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages with no notification payload, such as data-only pushes, are ignored and post
        // nothing.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Can be called directly with any text. The same string fills both the collapsed line and the
     * expanded BigTextStyle, so long bodies stay readable when expanded.
     */
    public final void sendNotification(String messageBody) {
        Intent intent = new Intent(this, Start_Activity.class);
        // So a tap returns to an existing start screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Immutability is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The builder and the channel use this same id, so the channel created below is the one
        // the notification is posted to.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_calculator).setContentTitle(getString(R.string.fcm_message)).setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id is allowed, so running this on
            // every message is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Cacluator App Lock", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id means each new message replaces the previous
        // notification.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // If the permission is missing, the message is dropped silently and nothing is queued
            // for later.
            notificationManager.notify(112233, notificationBuilder.build());
        }
    }
}
