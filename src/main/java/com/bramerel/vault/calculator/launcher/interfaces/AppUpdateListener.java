package com.bramerel.vault.calculator.launcher.interfaces;

import com.bramerel.vault.calculator.launcher.model.App;

import java.util.List;

/** Told by AppManager after each load of the installed apps; returning true removes the listener. */
public interface AppUpdateListener {
  boolean onAppUpdated(List<App> apps);
}
