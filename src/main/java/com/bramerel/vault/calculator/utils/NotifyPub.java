/*
 * Schedules and shows reminder notifications. setUpNotifyByString reads a string of digits, one
 * per day starting tomorrow, where each digit is how many alarms to set that day, two hours apart.
 * Each alarm is a broadcast back to this receiver with its own request code 1, 2, 3 and so on.
 * onReceive then posts a notification on a custom layout with a random banner, which opens
 * Start_Activity when tapped. stopNotify cancels by those same request codes, so it must cover at
 * least as many codes as were scheduled.
 */
package com.bramerel.vault.calculator.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;

import java.util.Calendar;
import java.util.Random;

public class NotifyPub extends BroadcastReceiver {

    /**
     * The same id names the channel created below and the channel the builder posts to.
     */
    public final String CHAN_ID = "com.bramerel.vault.calculator";
    /**
     * A fixed id, so a new notification replaces one still showing.
     */
    public final int notId = 1809114;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    public static void setUpNotifyByString(Context context, String coded) {
        // daysInfo[0] is the total number of alarms and daysInfo[1] the largest count for one day.
        // For example, "2013" gives 6 and 3.
        int[] daysInfo = sumOfNumbersAndMax(coded);
        // Old alarms are cancelled first, since the new ones reuse request codes from 1 upward.
        stopNotify(context, daysInfo[0]);
        int notificationsPerfDay = daysInfo[1];
        // Capped at 7 because seven alarms two hours apart span 10:00 to 22:00.
        if (notificationsPerfDay > 7){
            notificationsPerfDay = 7;
        }


        Calendar calendar = Calendar.getInstance();
        // Before 10:00 the start moves to 10:00 today. The discarded getTimeInMillis call makes
        // the calendar recompute its time after the set calls.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTimeInMillis();
        }
        // Moves the start earlier when the busiest day would run to 22:00 or later. For example,
        // 17:10 with at most 4 a day gives 17 + 6 = 23, so the start becomes 22:00 minus 6 hours,
        // which is 16:00. At 15:30 the sum is 21 and the start stays. A start exactly on the hour
        // is left as it is.
        if (calendar.get(Calendar.HOUR_OF_DAY) + (notificationsPerfDay-1)*2 >= 22 && (calendar.get(Calendar.MINUTE) > 0 || calendar.get(Calendar.SECOND) > 0 || calendar.get(Calendar.MILLISECOND) > 0)) {
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTimeInMillis();
            if (notificationsPerfDay > 1) {
                calendar.add(Calendar.HOUR_OF_DAY, -(notificationsPerfDay - 1) * 2);
            }
        }

        long calendarTimeInMillisecond = calendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent resultIntent;
        PendingIntent resultPendingIntent;
        resultIntent = new Intent(context, NotifyPub.class);
        int elementCounter = 0;
        for (int i = 0; i < coded.length(); i++){
            // Adding a day before each digit places the first digit's alarms tomorrow at the start
            // time, the next digit's alarms the day after, and so on.
            calendarTimeInMillisecond += 86400000L; // 24 hours
            // A digit of 0, or any value below 1, sets no alarm but still uses up a day.
            int numberOfNotifications = Character.getNumericValue(coded.charAt(i));
            long notifyTime = calendarTimeInMillisecond;
            for (int j = 0; j < numberOfNotifications; j++){
                elementCounter += 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The running counter is the request code. The intents are otherwise equal, so
                    // reusing a code would replace the earlier alarm. FLAG_IMMUTABLE is required
                    // from API 31.
                    resultPendingIntent = PendingIntent.getBroadcast(context, elementCounter, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    resultPendingIntent = PendingIntent.getBroadcast(context, elementCounter, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // set gives an inexact alarm, so the system may deliver it later than notifyTime.
                alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime , resultPendingIntent);
                notifyTime += 7200000L; // 2 hours
            }
        }
    }

    public static void stopNotify(Context context, int delay) {
        Intent intent = new Intent(context, NotifyPub.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels at least codes 1 to 21, so alarms left from an earlier schedule of up to 21
        // entries are removed even when the new schedule is smaller.
        delay = Math.max(21, delay);
        for (int i = 1; i <= delay; i++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pendingIntent);
        }
    }

    public final void showNotification(Context context) {
        try {
            createNotificationChannel(context);
            // Create the intent that will be launched when the notification is clicked
            Intent intent = new Intent(context, Start_Activity.class);
            // If Start_Activity is already in the task, the activities above it are cleared and it
            // receives this intent instead of a new copy being started.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("new_notification_layout_check", true);
            PendingIntent activity = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE);
            // Create a custom RemoteViews object
            RemoteViews layoutBig = new RemoteViews(context.getPackageName(), R.layout.custom_push);
            // Picks one of eight banner images at random for each notification.
            layoutBig.setImageViewResource(R.id.notificationBackgroundImage, getNotificationBackground());

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHAN_ID)
                     .setSmallIcon(R.drawable.ic_calculator_white)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            builder.setContentIntent(activity);
            builder.setCustomContentView(layoutBig);
            builder.setCustomBigContentView(layoutBig);
            builder.setAutoCancel(true);


            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            // Without the notification permission the method returns quietly and nothing is
            // posted.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            notificationManager.notify(notId, builder.build());

        } catch (SecurityException e) {
            Log.d("MyLogs", "showNotification: "+e.getMessage());
        }

    }

    public final void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources res = context.getResources();
            CharSequence name = res.getString(R.string.channel_name_notific);
            String description = res.getString(R.string.channel_description_notific);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHAN_ID, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final int getNotificationBackground() {
        Random r = new Random();
        // nextInt(8) yields 0 to 7, and 0 falls through to banner 1, so all eight banners are
        // equally likely.
        int i1 = r.nextInt(8);

        switch (i1) {
            case 1:
                return R.mipmap.notification_banner_2;
            case 2:
                return R.mipmap.notification_banner_3;
            case 3:
                return R.mipmap.notification_banner_4;
            case 4:
                return R.mipmap.notification_banner_5;
            case 5:
                return R.mipmap.notification_banner_6;
            case 6:
                return R.mipmap.notification_banner_7;
            case 7:
                return R.mipmap.notification_banner_8;
        }
        return R.mipmap.notification_banner_1;
    }

    public static int[] sumOfNumbersAndMax(String input) {
        int sum = 0;
        int max = 0;
        int digit;

        for (int i = 0; i < input.length(); i++) {
            digit = Character.getNumericValue(input.charAt(i));
            // Only positive values count; getNumericValue returns -1 for characters with no
            // numeric value, so those are skipped.
            if (digit > 0) {
                sum += digit;
                if (max < digit) {
                    max = digit;
                }
            }
        }

        return new int[]{sum, max};
    }
}
