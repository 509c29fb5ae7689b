/*
 * Rebuilds the dock as a one-row CellContainer from the stored dock items. setHome must run before
 * initDock, because each AppItemView is built with the stored home activity as its context.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.Item;

/** The row of saved dock items under the desktop. */
public class Dock extends CellContainer {
  private HomeLauncherActivity _home;

  public Dock(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHome(HomeLauncherActivity home) {
    _home = home;
  }

  /** Builds the row again from the database. */
  public void initDock() {
    removeAllViews();
    // The grid gets the configured column count and a single row before any item view is added.
    setGridSize(Setup.appSettings().getDockColumnCount(), 1);
    for (Item item : Setup.dataManager().getDock()) {
      addItemView(new AppItemView(_home, item, false), item);
    }
  }
}
