package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.vault.calculator.launcher.model.Item;

/**
 * A grid of cells, each child placed on a cell and spanning one or more: a page of the desktop, a
 * page of the app drawer, or the dock.
 */
public class CellContainer extends ViewGroup {
  private int _columns = 4;
  private int _rows = 1;

  public CellContainer(Context context) {
    super(context);
  }

  public CellContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setGridSize(int columns, int rows) {
    _columns = columns;
    _rows = rows;
    requestLayout();
  }

  public int getCellWidth() {
    return (getWidth() - getPaddingLeft() - getPaddingRight()) / _columns;
  }

  public int getCellHeight() {
    return (getHeight() - getPaddingTop() - getPaddingBottom()) / _rows;
  }

  /** Puts the view on the item's cell; items outside the grid are not shown. */
  public void addItemView(View view, Item item) {
    if (item._x < 0 || item._y < 0 || item._x + item._spanX > _columns || item._y + item._spanY > _rows) {
      return;
    }
    view.setTag(item);
    addView(view);
  }

  /** The item whose cells hold the given cell, or null. */
  public Item getItemAt(int x, int y) {
    for (int i = 0; i < getChildCount(); i++) {
      Item item = (Item) getChildAt(i).getTag();
      if (x >= item._x && x < item._x + item._spanX && y >= item._y && y < item._y + item._spanY) {
        return item;
      }
    }
    return null;
  }

  /** Whether the cells from x, y over the item's spans are in the grid and free (of other items). */
  public boolean isFree(int x, int y, Item item) {
    if (x < 0 || y < 0 || x + item._spanX > _columns || y + item._spanY > _rows) {
      return false;
    }
    for (int cx = x; cx < x + item._spanX; cx++) {
      for (int cy = y; cy < y + item._spanY; cy++) {
        Item other = getItemAt(cx, cy);
        if (other != null && other._id != item._id) {
          return false;
        }
      }
    }
    return true;
  }

  /** Finds the first free cell, row by row, and sets it on the item; false when there is none. */
  public boolean placeInFreeCell(Item item) {
    for (int y = 0; y < _rows; y++) {
      for (int x = 0; x < _columns; x++) {
        if (isFree(x, y, item)) {
          item._x = x;
          item._y = y;
          return true;
        }
      }
    }
    return false;
  }

  /** The cell under a point given in this view's coordinates. */
  public int[] touchPosToCell(float x, float y) {
    int cx = (int) ((x - getPaddingLeft()) / Math.max(1, getCellWidth()));
    int cy = (int) ((y - getPaddingTop()) / Math.max(1, getCellHeight()));
    return new int[]{Math.min(Math.max(cx, 0), _columns - 1), Math.min(Math.max(cy, 0), _rows - 1)};
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    int cellW = (width - getPaddingLeft() - getPaddingRight()) / _columns;
    int cellH = (height - getPaddingTop() - getPaddingBottom()) / _rows;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      Item item = (Item) child.getTag();
      child.measure(MeasureSpec.makeMeasureSpec(cellW * item._spanX, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(cellH * item._spanY, MeasureSpec.EXACTLY));
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int cellW = getCellWidth();
    int cellH = getCellHeight();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      Item item = (Item) child.getTag();
      int left = getPaddingLeft() + item._x * cellW;
      int top = getPaddingTop() + item._y * cellH;
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
  }

  /** Redraws the items, e.g. when notification counts change. */
  public void invalidateItems() {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).invalidate();
    }
  }
}
