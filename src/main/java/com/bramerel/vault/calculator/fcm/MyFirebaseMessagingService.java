package com.bramerel.vault.calculator.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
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
        // Only the notification body is shown; the title comes from a string resource.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    public final void sendNotification(String messageBody) {
        Intent intent = new Intent(this, Start_Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP, so a tap returns to an existing start screen.
        intent.addFlags(67108864);
        // FLAG_IMMUTABLE combined with FLAG_ONE_SHOT; immutability is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 1140850688);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder contentIntent = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_calculator).setContentTitle(getString(R.string.fcm_message)).setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        // Channels exist only from API 26; importance 3 is IMPORTANCE_DEFAULT.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Cacluator App Lock", 3));
        }
        // 0 is PERMISSION_GRANTED. The fixed id means each new message replaces the previous
        // notification.
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            notificationManager.notify(112233, contentIntent.build());
        }
    }
}
