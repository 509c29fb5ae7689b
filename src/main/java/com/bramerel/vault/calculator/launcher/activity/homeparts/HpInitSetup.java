package com.bramerel.vault.calculator.launcher.activity.homeparts;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.util.AppManager;
import com.bramerel.vault.calculator.launcher.util.AppSettings;
import com.bramerel.vault.calculator.launcher.util.DatabaseHelper;

/**
 * The launcher's Setup: its settings, its database (launcher.db in app-private storage) and the
 * AppManager, all made from the application context. The vault tiles it lays out on the first run
 * are listed in arrays_launcher.xml and saved by HomeLauncherActivity.initAppManager.
 */
public class HpInitSetup extends Setup {
  private final AppSettings _appSettings;
  private final DatabaseHelper _dataManager;
  private final AppManager _appLoader;

  public HpInitSetup(HomeLauncherActivity home) {
    _appSettings = AppSettings.get();
    _dataManager = new DatabaseHelper(home.getApplicationContext());
    _appLoader = AppManager.getInstance(home.getApplicationContext());
  }

  @Override
  public AppSettings getAppSettings() {
    return _appSettings;
  }

  @Override
  public DatabaseHelper getDataManager() {
    return _dataManager;
  }

  @Override
  public AppManager getAppLoader() {
    return _appLoader;
  }
}
