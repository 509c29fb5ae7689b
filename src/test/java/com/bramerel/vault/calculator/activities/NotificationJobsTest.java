/*
 * Checks the paths that end in a notification: a Firebase push with a notification part, a
 * data-only push, and the reminder alarms that unlocking schedules. Each test wipes the vault and
 * grants POST_NOTIFICATIONS first. onlyNotification asserts that exactly one notification is shown
 * and that its content intent targets Start_Activity.
 */
package com.bramerel.vault.calculator.activities;

import static com.bramerel.vault.calculator.activities.CalculatorKeys.calculator;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.idle;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.press;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.savePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Notification onlyNotification() {
        // Requires exactly one notification, so a second post from the same action fails the test.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(Start_Activity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        return shown.get(0);
    }

    @Test
    public void aPushMessageIsShownAndOpensTheApp() {
        Bundle message = new Bundle();
        // The keys under gcm.n. form the notification part that RemoteMessage reads; the body set
        // here must come back as the notification's text.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Your vault misses you");
        // The service is created and its message callback called directly, without any Firebase
        // connection.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        assertEquals("Your vault misses you", onlyNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aDataOnlyPushShowsNoNotification() {
        Bundle message = new Bundle();
        // Without notification keys the message is data only, and it must post nothing.
        message.putString("reminder", "1");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void unlockingSchedulesTheRemindersThatPostNotifications() throws Exception {
        savePin("constant_password", "2468");
        // Unlocking with the saved PIN is what schedules the reminders counted below.
        press(calculator(null, null), "2468=");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // R.string.notifications_reminders "1010101": one a day on four days, the first tomorrow.
        assertEquals(4, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        // The earliest alarm must lie more than 12 h (43,200,000 ms) after now.
        assertTrue(first.getTriggerAtMs() > System.currentTimeMillis() + 12 * 3600_000L);

        // Sending the earliest alarm's PendingIntent by hand, then idling, runs its target, which
        // must post exactly the one notification.
        first.operation.send();
        idle();
        onlyNotification();
    }
}
