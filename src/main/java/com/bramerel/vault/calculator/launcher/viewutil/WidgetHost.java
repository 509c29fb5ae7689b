package com.bramerel.vault.calculator.launcher.viewutil;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * Hosts the widgets placed on the desktop (HpDesktopOption adds them, Desktop shows them through
 * createView). The host id is R.id.app_widget_host.
 */
public class WidgetHost extends AppWidgetHost {
  public WidgetHost(Context context, int hostId) {
    super(context, hostId);
  }
}
