package com.bramerel.vault.calculator.launcher.activity.homeparts;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.util.AppSettings;
import com.bramerel.vault.calculator.launcher.util.Definitions;
import com.bramerel.vault.calculator.launcher.util.LauncherAction;
import com.bramerel.vault.calculator.launcher.util.Tool;
import com.bramerel.vault.calculator.launcher.widget.CellContainer;
import com.bramerel.vault.calculator.launcher.widget.DesktopOptionView;

/**
 * What the page options do: set the home page, add or remove a page, add a widget, lock the desktop
 * (no more editing or dragging) and open the settings. A widget is picked (result 9848), configured
 * when it asks for it (result 25717), then put on a free spot of the current page.
 */
public class HpDesktopOption implements DesktopOptionView.DesktopOptionViewListener {
  public static final int REQUEST_PICK_APPWIDGET = 9848;
  public static final int REQUEST_CREATE_APPWIDGET = 25717;

  private final HomeLauncherActivity _home;

  public HpDesktopOption(HomeLauncherActivity home) {
    _home = home;
  }

  @Override
  public void onSetHomePage() {
    Setup.appSettings().setDesktopPageCurrent(_home.getDesktop().getCurrentItem());
    _home.getDesktopOptionView().updateHomeIcon(true);
  }

  @Override
  public void onAddPage() {
    _home.getDesktop().addPage();
  }

  @Override
  public void onRemovePage() {
    if (_home.getDesktop().getPageCount() > 1) {
      _home.getDesktop().removeCurrentPage();
    }
  }

  @Override
  public void onPickWidget() {
    int appWidgetId = HomeLauncherActivity._appWidgetHost.allocateAppWidgetId();
    Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
    pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    _home.startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
  }

  @Override
  public void onLockDesktop() {
    AppSettings settings = Setup.appSettings();
    settings.setDesktopLock(!settings.getDesktopLock());
    _home.getDesktopOptionView().updateLockIcon(settings.getDesktopLock());
    if (settings.getDesktopLock()) {
      _home.getDesktop().getCurrentPage().performClick(); // end edit mode
    }
  }

  @Override
  public void onLaunchSettings() {
    LauncherAction.RunAction(LauncherAction.Action.LauncherSettings, _home);
  }

  /** A widget was picked: it is configured first when it has a configure screen. */
  public void configureWidget(Intent data) {
    int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    AppWidgetProviderInfo info = HomeLauncherActivity._appWidgetManager.getAppWidgetInfo(appWidgetId);
    if (info != null && info.configure != null) {
      Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
      configure.setComponent(info.configure);
      configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      _home.startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
    } else {
      createWidget(data);
    }
  }

  /** Puts the widget on the first free spot of the current page that fits its size. */
  public void createWidget(Intent data) {
    int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    AppWidgetProviderInfo info = HomeLauncherActivity._appWidgetManager.getAppWidgetInfo(appWidgetId);
    if (info == null) return;
    CellContainer page = _home.getDesktop().getCurrentPage();
    AppSettings settings = Setup.appSettings();
    int spanX = Math.min(settings.getDesktopColumnCount(),
        Math.max(1, (int) Math.ceil(info.minWidth / (double) Math.max(1, page.getCellWidth()))));
    int spanY = Math.min(settings.getDesktopRowCount(),
        Math.max(1, (int) Math.ceil(info.minHeight / (double) Math.max(1, page.getCellHeight()))));
    Item item = Item.newWidgetItem(appWidgetId, spanX, spanY);
    if (page.placeInFreeCell(item)) {
      Setup.dataManager().saveItem(item, _home.getDesktop().getCurrentItem(), Definitions.ItemPosition.Desktop);
      _home.getDesktop().initDesktop();
    } else {
      HomeLauncherActivity._appWidgetHost.deleteAppWidgetId(appWidgetId);
      Tool.toast(_home, R.string.launcher_no_room_for_widget);
    }
  }
}
