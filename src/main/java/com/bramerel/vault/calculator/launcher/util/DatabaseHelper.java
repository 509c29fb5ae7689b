/*
 * Stores desktop and dock Items in one SQLite table keyed by item id. saveItem writes with
 * replace-on-conflict; a group writes its members first with state 0 and records their ids. The
 * reads pick the state-1 rows of one position and rebuild each row into an Item, fetching a
 * group's members by id. An app row takes its current icon and label from AppManager's cache when
 * that app is loaded.
 */
package com.bramerel.vault.calculator.launcher.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.model.Item;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's own database of the items on the desktop and the dock (app-private storage). One row
 * per item: its cell, page and place, its intent, label and icon; a group keeps its apps' ids in
 * data, and those apps are stored with state 0 (inside a group).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
  private static final String TABLE = "home";
  private final Context _context;

  public DatabaseHelper(Context context) {
    // The file is opened at schema version 1; onCreate runs only when no database file exists.
    super(context, "launcher.db", null, 1);
    _context = context.getApplicationContext();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Because id is the primary key, saving an item with the same id replaces its row. desktop
    // holds the ItemPosition ordinal, and state is 1 for a top-level item and 0 for a group
    // member.
    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, type TEXT, label TEXT, x INTEGER, "
        + "y INTEGER, span_x INTEGER, span_y INTEGER, data TEXT, page INTEGER, desktop INTEGER, "
        + "state INTEGER, icon BLOB)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /** Saves (or replaces) the item on the given page of the desktop or in the dock. */
  public void saveItem(Item item, int page, Definitions.ItemPosition position) {
    // The public overload also sets the in-memory page and location to match the row; group
    // members saved through the private overload keep their own fields.
    item._location = position;
    item._page = page;
    saveItem(item, page, position, 1);
  }

  private void saveItem(Item item, int page, Definitions.ItemPosition position, int state) {
    ContentValues values = new ContentValues();
    values.put("id", item._id);
    values.put("type", item._type.name());
    values.put("label", item._label);
    values.put("x", item._x);
    values.put("y", item._y);
    values.put("span_x", item._spanX);
    values.put("span_y", item._spanY);
    values.put("page", page);
    // The stored value is the enum's ordinal, so reordering ItemPosition constants changes what
    // existing rows mean.
    values.put("desktop", position.ordinal());
    values.put("state", state);
    switch (item._type) {
      case APP:
      case SHORTCUT:
        // Stored as an intent URI, which readItem turns back into an Intent with parseUri.
        values.put("data", item._intent.toUri(0));
        values.put("icon", Tool.drawableToBytes(item._icon));
        break;
      case GROUP:
        // Members are saved first on the same page and position; members with ids 12 and -7 store
        // "12#-7#".
        StringBuilder ids = new StringBuilder();
        for (Item sub : item._items) {
          saveItem(sub, page, position, 0);
          ids.append(sub._id).append('#');
        }
        values.put("data", ids.toString());
        break;
      case WIDGET:
        values.put("data", String.valueOf(item._widgetId));
        break;
    }
    getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /** Deletes the item; with deleteSubItems, a group's apps go too. */
  public void deleteItem(Item item, boolean deleteSubItems) {
    // Without deleteSubItems, a group's member rows stay in the table with state 0.
    if (deleteSubItems && item._type == Item.Type.GROUP) {
      for (Item sub : item._items) {
        deleteItem(sub, true);
      }
    }
    getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item._id)});
  }

  /** The desktop's items by page; empty when the desktop holds nothing. */
  public List<List<Item>> getDesktop() {
    List<List<Item>> pages = new ArrayList<>();
    for (Item item : getItems(Definitions.ItemPosition.Desktop)) {
      int page = item._page;
      // The list grows up to the item's page, with empty pages filling any gap: items only on page
      // 2 give [[], [], [items]].
      while (pages.size() <= page) {
        pages.add(new ArrayList<>());
      }
      pages.get(page).add(item);
    }
    return pages;
  }

  public List<Item> getDock() {
    return getItems(Definitions.ItemPosition.Dock);
  }

  private List<Item> getItems(Definitions.ItemPosition position) {
    List<Item> items = new ArrayList<>();
    // Only top-level rows are read, ordered by page, then row y, then column x.
    try (Cursor cursor = getReadableDatabase().query(TABLE, null, "desktop = ? AND state = 1",
        new String[]{String.valueOf(position.ordinal())}, null, null, "page, y, x")) {
      while (cursor.moveToNext()) {
        Item item = readItem(cursor);
        if (item != null) {
          items.add(item);
        }
      }
    }
    return items;
  }

  private Item getItem(int id) {
    try (Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?",
        new String[]{String.valueOf(id)}, null, null, null)) {
      // This lookup ignores state, so it also finds group members.
      return cursor.moveToFirst() ? readItem(cursor) : null;
    }
  }

  private Item readItem(Cursor cursor) {
    Item item = new Item(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
        Item.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))));
    item._label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
    item._x = cursor.getInt(cursor.getColumnIndexOrThrow("x"));
    item._y = cursor.getInt(cursor.getColumnIndexOrThrow("y"));
    item._spanX = cursor.getInt(cursor.getColumnIndexOrThrow("span_x"));
    item._spanY = cursor.getInt(cursor.getColumnIndexOrThrow("span_y"));
    item._page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
    item._location = Definitions.ItemPosition.values()[cursor.getInt(cursor.getColumnIndexOrThrow("desktop"))];
    String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
    switch (item._type) {
      case APP:
      case SHORTCUT:
        try {
          item._intent = Intent.parseUri(data, 0);
        } catch (URISyntaxException e) {
          // A row whose URI does not parse yields null, and callers skip it.
          return null;
        }
        // An installed app shows its current icon and label; a vault tile or a shortcut its stored ones.
        App app = item._type == Item.Type.APP ? AppManager.getInstance(_context).findApp(item._intent) : null;
        if (app != null) {
          item._icon = app.getIcon();
          item._label = app.getLabel();
        } else {
          // Without a loaded app, the stored icon is decoded and the stored label is kept.
          item._icon = Tool.bytesToDrawable(_context, cursor.getBlob(cursor.getColumnIndexOrThrow("icon")));
        }
        break;
      case GROUP:
        for (String id : data.split("#")) {
          // split drops trailing empty strings, so "12#-7#" gives two ids, while an empty group's
          // "" gives one empty piece that is skipped here; members whose rows are gone are left
          // out.
          if (id.isEmpty()) continue;
          Item sub = getItem(Integer.parseInt(id));
          if (sub != null) {
            item._items.add(sub);
          }
        }
        break;
      case WIDGET:
        // Reverses the decimal string written by saveItem.
        item._widgetId = Integer.parseInt(data);
        break;
    }
    return item;
  }
}
