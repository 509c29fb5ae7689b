/*
 * Keeps a count of active status-bar notifications for each package in a static map that the
 * launcher's icons read through getCount. The map is rebuilt from scratch when the listener
 * connects, on each posted or removed notification, and when the update broadcast arrives. Each
 * rebuild reads getActiveNotifications, recounts under the map's lock, then posts a redraw of the
 * desktop and dock to the UI thread. Every read and write of the map synchronizes on the map
 * itself.
 */
package com.bramerel.vault.calculator.launcher.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the active notifications of each package, so the home's icons can show them. The launcher
 * asks for a fresh count with the UPDATE_NOTIFICATIONS_ACTION broadcast (command UPDATE).
 */
public class NotificationListener extends NotificationListenerService {
  public static final String UPDATE_NOTIFICATIONS_ACTION = "com.bramerel.vault.calculator.UPDATE_NOTIFICATIONS";
  public static final String UPDATE_NOTIFICATIONS_COMMAND = "command";
  public static final String UPDATE_NOTIFICATIONS_UPDATE = "update";

  /**
   * Static so getCount works without a service instance.
   */
  private static final Map<String, Integer> _counts = new HashMap<>();

  private final BroadcastReceiver _updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The constant is compared against the extra, so a broadcast without the command extra
      // yields null here and is ignored instead of throwing.
      if (UPDATE_NOTIFICATIONS_UPDATE.equals(intent.getStringExtra(UPDATE_NOTIFICATIONS_COMMAND))) {
        updateCounts();
      }
    }
  };

  /** The number of active notifications of the package (0 when the listener is off). */
  public static int getCount(String packageName) {
    synchronized (_counts) {
      Integer count = _counts.get(packageName);
      return count == null ? 0 : count;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter filter = new IntentFilter(UPDATE_NOTIFICATIONS_ACTION);
    // From API 33 a receiver registered at runtime must say whether it is exported; not exported
    // limits it to broadcasts from this app and the system.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(_updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(_updateReceiver, filter);
    }
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate.
    unregisterReceiver(_updateReceiver);
    super.onDestroy();
  }

  @Override
  public void onListenerConnected() {
    updateCounts();
  }

  @Override
  public void onNotificationPosted(StatusBarNotification sbn) {
    updateCounts();
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
    updateCounts();
  }

  private void updateCounts() {
    StatusBarNotification[] active;
    // When the read fails, the counts from the last successful rebuild stay in place.
    try {
      active = getActiveNotifications();
    } catch (SecurityException e) {
      return; // not connected (yet)
    }
    synchronized (_counts) {
      // The map is cleared and then recounted, so packages that no longer have notifications drop
      // out and getCount gives 0 for them; active notifications from a, a and b give a→2, b→1.
      _counts.clear();
      if (active != null) {
        for (StatusBarNotification sbn : active) {
          Integer count = _counts.get(sbn.getPackageName());
          _counts.put(sbn.getPackageName(), count == null ? 1 : count + 1);
        }
      }
    }
    // The counts are final before the redraw is posted, so invalidated icons read the new values;
    // when no launcher exists, nothing is redrawn.
    HomeLauncherActivity launcher = HomeLauncherActivity.Companion.getLauncher();
    if (launcher != null) {
      launcher.runOnUiThread(() -> {
        launcher.getDesktop().invalidateItems();
        launcher.getDock().invalidateItems();
      });
    }
  }
}
