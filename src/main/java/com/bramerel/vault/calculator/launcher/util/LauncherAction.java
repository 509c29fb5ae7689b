package com.bramerel.vault.calculator.launcher.util;

import android.content.Context;
import android.content.Intent;

import com.bramerel.vault.calculator.settings.SettingsActivityExpanded;

/** Launcher actions that open a screen of the app rather than another app. */
public class LauncherAction {
  public enum Action { LauncherSettings }

  public static void RunAction(Action action, Context context) {
    switch (action) {
      case LauncherSettings:
        context.startActivity(new Intent(context, SettingsActivityExpanded.class));
        break;
    }
  }
}
