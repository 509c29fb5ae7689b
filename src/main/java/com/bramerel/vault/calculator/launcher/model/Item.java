package com.bramerel.vault.calculator.launcher.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bramerel.vault.calculator.launcher.util.Definitions;
import com.bramerel.vault.calculator.launcher.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One thing placed on the desktop or the dock: an app (installed or a vault tile), a shortcut
 * installed by another app, a group of apps or a widget. _x/_y is its cell, _spanX/_spanY its size in
 * cells. An app item's id comes from its component, so the same app saved again replaces its row.
 */
public class Item {
  public enum Type { APP, SHORTCUT, GROUP, WIDGET }

  public int _id;
  public Type _type;
  public String _label = "";
  public Drawable _icon;
  public Intent _intent;
  public int _x = 0;
  public int _y = 0;
  public int _spanX = 1;
  public int _spanY = 1;
  public int _page = 0;
  public int _widgetId = -1;
  public Definitions.ItemPosition _location = Definitions.ItemPosition.Desktop;
  public List<Item> _items = new ArrayList<>();

  public Item(int id, Type type) {
    _id = id;
    _type = type;
  }

  public static Item newAppItem(App app) {
    Intent intent = Tool.getIntentFromApp(app);
    Item item = new Item((app._packageName + "/" + app._className).hashCode(), Type.APP);
    item._label = app.getLabel();
    item._icon = app.getIcon();
    item._intent = intent;
    return item;
  }

  public static Item newShortcutItem(Intent intent, Drawable icon, String label) {
    Item item = new Item(intent.toUri(0).hashCode(), Type.SHORTCUT);
    item._label = label;
    item._icon = icon;
    item._intent = intent;
    return item;
  }

  public static Item newGroupItem(String label) {
    Item item = new Item(new Random().nextInt(), Type.GROUP);
    item._label = label;
    return item;
  }

  public static Item newWidgetItem(int widgetId, int spanX, int spanY) {
    Item item = new Item(new Random().nextInt(), Type.WIDGET);
    item._widgetId = widgetId;
    item._spanX = spanX;
    item._spanY = spanY;
    return item;
  }

  public String getLabel() {
    return _label;
  }

  /** The package of the app or shortcut this item starts, or null. */
  public String getPackageName() {
    if (_intent == null || _intent.getComponent() == null) {
      return null;
    }
    return _intent.getComponent().getPackageName();
  }
}
