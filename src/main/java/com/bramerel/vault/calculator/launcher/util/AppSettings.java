package com.bramerel.vault.calculator.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.SharedPref;

/**
 * The launcher's settings, kept in its own preferences file. The language is the one the user chose
 * in the app's settings (SharedPref "locale_language"; "auto" follows the system).
 */
public class AppSettings {
  private static AppSettings instance;
  private final SharedPreferences prefs;

  public AppSettings(Context context) {
    prefs = context.getSharedPreferences("launcher_settings", Context.MODE_PRIVATE);
  }

  /** The settings of the running launcher, made from its application context on the first call. */
  public static synchronized AppSettings get() {
    if (instance == null) {
      instance = new AppSettings(HomeLauncherActivity.Companion.getLauncher().getApplicationContext());
    }
    return instance;
  }

  public String getLanguage() {
    String language = SharedPref.getString("locale_language");
    return "auto".equals(language) ? "" : language;
  }

  public int getDesktopColumnCount() {
    return prefs.getInt("desktop_columns", 4);
  }

  /** Row 0 is left free for the browser search box that lies over the desktop. */
  public int getDesktopRowCount() {
    return prefs.getInt("desktop_rows", 7);
  }

  public int getDockColumnCount() {
    return prefs.getInt("dock_columns", 5);
  }

  public int getDrawerColumnCount() {
    return prefs.getInt("drawer_columns", 4);
  }

  public int getDrawerRowCount() {
    return prefs.getInt("drawer_rows", 5);
  }

  public int getDesktopPageCount() {
    return prefs.getInt("desktop_pages", 1);
  }

  public void setDesktopPageCount(int count) {
    prefs.edit().putInt("desktop_pages", count).apply();
  }

  /** The home page: the page the desktop returns to. */
  public int getDesktopPageCurrent() {
    return prefs.getInt("desktop_page_current", 0);
  }

  public void setDesktopPageCurrent(int page) {
    prefs.edit().putInt("desktop_page_current", page).apply();
  }

  public boolean getDesktopLock() {
    return prefs.getBoolean("desktop_lock", false);
  }

  public void setDesktopLock(boolean lock) {
    prefs.edit().putBoolean("desktop_lock", lock).apply();
  }

  public boolean getDesktopFullscreen() {
    return prefs.getBoolean("desktop_fullscreen", false);
  }

  public int getDesktopBackgroundColor() {
    return prefs.getInt("desktop_background_color", Color.TRANSPARENT);
  }

  public int getDesktopInsetColor() {
    return prefs.getInt("desktop_inset_color", Color.parseColor("#33000000"));
  }

  /** 0 portrait, 1 follows the sensor, 2 landscape. */
  public int getDesktopOrientationMode() {
    return prefs.getInt("desktop_orientation", 0);
  }

  public boolean getDesktopShowIndicator() {
    return prefs.getBoolean("desktop_show_indicator", true);
  }

  /** PagerIndicator.MODE_DOTS or MODE_LINE. */
  public int getDesktopIndicatorMode() {
    return prefs.getInt("desktop_indicator_mode", 0);
  }

  public boolean getDesktopShowLabel() {
    return prefs.getBoolean("desktop_show_label", true);
  }

  public int getIconSize() {
    return prefs.getInt("icon_size", 48);
  }

  public boolean getDockEnable() {
    return prefs.getBoolean("dock_enable", true);
  }

  public int getDockColor() {
    return prefs.getInt("dock_color", Color.parseColor("#33000000"));
  }

  public boolean getSearchBarEnable() {
    return prefs.getBoolean("search_bar_enable", true);
  }

  public boolean getMinibarEnable() {
    return prefs.getBoolean("minibar_enable", false);
  }

  /** Whether notification counts are shown on the icons (needs the notification listener). */
  public boolean getNotificationStatus() {
    return prefs.getBoolean("notification_status", false);
  }

  public boolean getAppRestartRequired() {
    return prefs.getBoolean("app_restart_required", false);
  }

  public void setAppRestartRequired(boolean required) {
    prefs.edit().putBoolean("app_restart_required", required).apply();
  }

  public boolean getAppFirstLaunch() {
    return prefs.getBoolean("app_first_launch", true);
  }

  public void setAppFirstLaunch(boolean firstLaunch) {
    prefs.edit().putBoolean("app_first_launch", firstLaunch).apply();
  }

  public void setAppShowIntro(boolean showIntro) {
    prefs.edit().putBoolean("app_show_intro", showIntro).apply();
  }
}
