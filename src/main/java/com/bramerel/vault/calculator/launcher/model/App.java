package com.bramerel.vault.calculator.launcher.model;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

/**
 * One launchable app: an installed activity found by AppManager, or one of the vault's own tiles,
 * whose package is a pseudo-package string that HomeLauncherActivity.runApp routes to a vault
 * screen. Vault tiles have no user handle.
 */
public class App {
  public Drawable _icon;
  public String _label;
  public String _className;
  public String _packageName;
  public UserHandle _userHandle;

  public App(Drawable icon, String label, String className, String packageName) {
    _icon = icon;
    _label = label;
    _className = className;
    _packageName = packageName;
  }

  public App(LauncherActivityInfo info, Drawable icon) {
    this(icon, info.getLabel().toString(), info.getComponentName().getClassName(),
        info.getComponentName().getPackageName());
    _userHandle = info.getUser();
  }

  public Drawable getIcon() {
    return _icon;
  }

  public String getLabel() {
    return _label;
  }

  public String getClassName() {
    return _className;
  }

  public String getPackageName() {
    return _packageName;
  }

  /** The form of ComponentName.toString(), which runApp compares with LauncherApps' activities. */
  public String getComponentName() {
    return new ComponentName(_packageName, _className).toString();
  }
}
