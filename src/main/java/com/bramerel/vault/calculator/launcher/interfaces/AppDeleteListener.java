package com.bramerel.vault.calculator.launcher.interfaces;

import com.bramerel.vault.calculator.launcher.model.App;

import java.util.List;

/** Told by AppManager of the apps that a load found uninstalled; returning true removes the listener. */
public interface AppDeleteListener {
  boolean onAppDeleted(List<App> apps);
}
