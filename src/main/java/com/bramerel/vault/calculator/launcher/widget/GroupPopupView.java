/*
 * Shows a group's items in a grid inside a card that covers the home screen. showPopup fills the
 * grid and makes the view visible, and collapse hides it and empties the grid. Clicks on the card
 * are swallowed, so only a click on the surrounding area reaches this view's own listener and
 * collapses it. Each item view is given its group through setGroup.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.model.Item;

/**
 * The opened group: its apps in a small grid over the dimmed home. A tap outside closes it; an app
 * in it starts on a tap and can be dragged out with a long press.
 */
public class GroupPopupView extends FrameLayout {
  private final View _card;
  private final TextView _title;
  private final CellContainer _cells;

  public GroupPopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_group_popup, this, true);
    _card = findViewById(R.id.group_popup_card);
    _title = findViewById(R.id.group_popup_title);
    _cells = findViewById(R.id.group_popup_cells);
    // This empty listener consumes clicks on the card so that they never reach the outer listener
    // that collapses the popup.
    _card.setOnClickListener(v -> { });
    setOnClickListener(v -> collapse());
    setVisibility(View.GONE);
  }

  public void showPopup(Item group, View from) {
    _title.setText(group.getLabel());
    _cells.removeAllViews();
    // The grid has at most four columns and as many rows as needed. For example, 6 items give 4
    // columns and (6 + 3) / 4 = 2 rows. An empty group still gets a 1 by 1 grid.
    int columns = Math.min(4, Math.max(1, group._items.size()));
    int rows = (group._items.size() + columns - 1) / columns;
    _cells.setGridSize(columns, Math.max(1, rows));
    _cells.getLayoutParams().height = Math.max(1, rows) * getResources().getDimensionPixelSize(R.dimen.launcher_group_cell_height);
    for (int i = 0; i < group._items.size(); i++) {
      Item item = group._items.get(i);
      // Each item's cell is rewritten from its index, filling the grid row by row. With 4 columns,
      // index 5 lands at x 1, y 1.
      item._x = i % columns;
      item._y = i / columns;
      AppItemView view = new AppItemView(getContext(), item, true);
      view.setGroup(group);
      _cells.addItemView(view, item);
    }
    setVisibility(View.VISIBLE);
  }

  public void collapse() {
    if (getVisibility() == View.VISIBLE) {
      setVisibility(View.GONE);
      _cells.removeAllViews();
    }
  }
}
