/*
 * Listens for drags on the item option layer and accepts only those carrying an
 * ItemOptionView.DragState. Moves collapse the option menu after 10 dp and turn desktop pages over
 * the edge handles at most once a second; a drop is tested against the dock, then the current
 * desktop page, and an accepted drop is saved through the DatabaseHelper before both views are
 * rebuilt.
 */
package com.bramerel.vault.calculator.launcher.activity.homeparts;

import android.os.SystemClock;
import android.view.DragEvent;
import android.view.View;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.util.DatabaseHelper;
import com.bramerel.vault.calculator.launcher.util.Definitions;
import com.bramerel.vault.calculator.launcher.util.Tool;
import com.bramerel.vault.calculator.launcher.widget.CellContainer;
import com.bramerel.vault.calculator.launcher.widget.Desktop;
import com.bramerel.vault.calculator.launcher.widget.Dock;
import com.bramerel.vault.calculator.launcher.widget.ItemOptionView;

/**
 * Drag and drop on the home. Drags run over the item option layer: held at the left or right edge
 * they turn the desktop's page; dropped on a free cell of the desktop or the dock they move the item
 * there (or add an app from the drawer); dropped on an app of the desktop they make a group.
 */
public class HpDragOption {
  private HomeLauncherActivity _home;
  private View _leftHandle;
  private View _rightHandle;
  private ItemOptionView _itemOptionView;
  private float _startX = -1;
  private float _startY = -1;
  private long _lastPageTurn;

  public void initDragNDrop(HomeLauncherActivity home, View leftDragHandle, View rightDragHandle, ItemOptionView itemOptionView) {
    _home = home;
    _leftHandle = leftDragHandle;
    _rightHandle = rightDragHandle;
    _itemOptionView = itemOptionView;
    itemOptionView.setOnDragListener((v, event) -> {
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
          _startX = -1;
          // Returning false for other drags means this listener gets no more events for them,
          // which makes the cast at ACTION_DROP hold.
          return event.getLocalState() instanceof ItemOptionView.DragState;
        case DragEvent.ACTION_DRAG_LOCATION:
          onDragMove(event.getX(), event.getY());
          return true;
        case DragEvent.ACTION_DROP:
          return onDrop((ItemOptionView.DragState) event.getLocalState(), event.getX(), event.getY());
        default:
          return true;
      }
    });
  }

  private void onDragMove(float x, float y) {
    if (_startX < 0) {
      _startX = x;
      _startY = y;
    } else if (Math.hypot(x - _startX, y - _startY) > Tool.dp2px(10)) {
      _itemOptionView.collapse();
    }
    Desktop desktop = _home.getDesktop();
    long now = SystemClock.uptimeMillis();
    // The cooldown covers both handles: held on the right handle from page 0 of three, the desktop
    // moves to page 1, then to page 2 no sooner than a second later.
    if (now - _lastPageTurn < 1000) return;
    if (toLocal(_leftHandle, x, y) != null && desktop.getCurrentItem() > 0) {
      desktop.setCurrentItem(desktop.getCurrentItem() - 1);
      _lastPageTurn = now;
    } else if (toLocal(_rightHandle, x, y) != null && desktop.getCurrentItem() < desktop.getPageCount() - 1) {
      desktop.setCurrentItem(desktop.getCurrentItem() + 1);
      _lastPageTurn = now;
    }
  }

  /** The point in the target's coordinates when it lies on the shown target, else null. */
  private float[] toLocal(View target, float x, float y) {
    if (target == null || target.getVisibility() != View.VISIBLE) return null;
    int[] layer = new int[2];
    int[] at = new int[2];
    _itemOptionView.getLocationInWindow(layer);
    target.getLocationInWindow(at);
    // Both locations are window coordinates, so the offset maps a layer point to the target: layer
    // at y 100, target at y 1800 and touch y 1750 give ly 50.
    float lx = x + layer[0] - at[0];
    float ly = y + layer[1] - at[1];
    if (lx < 0 || ly < 0 || lx > target.getWidth() || ly > target.getHeight()) return null;
    return new float[]{lx, ly};
  }

  private boolean onDrop(ItemOptionView.DragState state, float x, float y) {
    _itemOptionView.collapse();
    DatabaseHelper db = Setup.dataManager();
    Item item = state._item;
    Dock dock = _home.getDock();
    Desktop desktop = _home.getDesktop();
    float[] local;
    if ((local = toLocal(dock, x, y)) != null) {
      if (item._type != Item.Type.APP && item._type != Item.Type.SHORTCUT) return false;
      int[] cell = dock.touchPosToCell(local[0], local[1]);
      if (!dock.isFree(cell[0], 0, item)) return false;
      // detach runs before the new place is saved, so the item's old group is updated first.
      detach(state);
      // The dock has a single row, so y is always 0 and the item is saved with page 0.
      item._x = cell[0];
      item._y = 0;
      db.saveItem(item, 0, Definitions.ItemPosition.Dock);
    } else if ((local = toLocal(desktop, x, y)) != null) {
      CellContainer page = desktop.getCurrentPage();
      // the page may be scaled down (edit mode) around its centre
      float px = (local[0] - page.getPivotX()) / page.getScaleX() + page.getPivotX();
      float py = (local[1] - page.getPivotY()) / page.getScaleY() + page.getPivotY();
      int[] cell = page.touchPosToCell(px, py);
      Item occupant = page.getItemAt(cell[0], cell[1]);
      // Only an app dropped onto another app or a group, not onto itself, makes or joins a group.
      if (occupant != null && occupant._id != item._id && item._type == Item.Type.APP
          && (occupant._type == Item.Type.APP || occupant._type == Item.Type.GROUP)) {
        // Dropping an app back onto the group it was dragged from is rejected.
        if (state._group != null && state._group._id == occupant._id) return false;
        detach(state);
        Item group = occupant;
        // An app target is replaced by a new group at its cell, with that app as its first member.
        if (occupant._type == Item.Type.APP) {
          group = Item.newGroupItem(_home.getString(R.string.launcher_group_label));
          group._x = occupant._x;
          group._y = occupant._y;
          db.deleteItem(occupant, false);
          group._items.add(occupant);
        }
        group._items.add(item);
        db.saveItem(group, desktop.getCurrentItem(), Definitions.ItemPosition.Desktop);
      } else if (page.isFree(cell[0], cell[1], item)) {
        detach(state);
        item._x = cell[0];
        item._y = cell[1];
        db.saveItem(item, desktop.getCurrentItem(), Definitions.ItemPosition.Desktop);
      } else {
        return false;
      }
    } else {
      return false;
    }
    // Each accepted drop rebuilds both views, since the item may have left one for the other.
    desktop.initDesktop();
    dock.initDock();
    return true;
  }

  /** An app dragged out of a group leaves it. */
  private void detach(ItemOptionView.DragState state) {
    if (state._group != null) {
      removeFromGroup(state._group, state._item);
    }
  }

  /** Takes the app out of the group; a group left with one app turns back into that app. */
  public static void removeFromGroup(Item group, Item item) {
    DatabaseHelper db = Setup.dataManager();
    for (int i = 0; i < group._items.size(); i++) {
      if (group._items.get(i)._id == item._id) {
        group._items.remove(i);
        break;
      }
    }
    // Only the first entry with the item's id is removed; with two or more left the group is saved
    // again, otherwise the group is deleted and a sole remaining app takes its cell, page and
    // location.
    if (group._items.size() > 1) {
      db.saveItem(group, group._page, group._location);
    } else {
      db.deleteItem(group, false);
      if (group._items.size() == 1) {
        Item last = group._items.get(0);
        last._x = group._x;
        last._y = group._y;
        db.saveItem(last, group._page, group._location);
      }
    }
  }
}
