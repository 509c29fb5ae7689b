package com.bramerel.vault.calculator.launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramerel.vault.calculator.launcher.util.AppManager;

/** An app was installed, changed or removed: the app list is loaded again, which updates the home. */
public class AppUpdateReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    AppManager.getInstance(context).init();
  }
}
