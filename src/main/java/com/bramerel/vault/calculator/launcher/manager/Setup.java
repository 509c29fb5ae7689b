package com.bramerel.vault.calculator.launcher.manager;

import com.bramerel.vault.calculator.launcher.util.AppManager;
import com.bramerel.vault.calculator.launcher.util.AppSettings;
import com.bramerel.vault.calculator.launcher.util.DatabaseHelper;

/**
 * The launcher's parts for the whole process: its settings, its database and its app loader. The
 * first launcher installs its own Setup (HpInitSetup); the static calls reach it from anywhere.
 */
public abstract class Setup {
  private static Setup setup;

  public static boolean wasInitialised() {
    return setup != null;
  }

  public static void init(Setup newSetup) {
    setup = newSetup;
  }

  public static AppSettings appSettings() {
    return setup.getAppSettings();
  }

  public static DatabaseHelper dataManager() {
    return setup.getDataManager();
  }

  public static AppManager appLoader() {
    return setup.getAppLoader();
  }

  public abstract AppSettings getAppSettings();

  public abstract DatabaseHelper getDataManager();

  public abstract AppManager getAppLoader();
}
