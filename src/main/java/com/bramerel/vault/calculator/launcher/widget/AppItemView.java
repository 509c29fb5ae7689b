/*
 * Draws one launcher item as a custom view: its icon, or for a group a translucent rounded square
 * with up to four member icons, an optional centred label under it, and a red badge with the
 * item's notification count. onSizeChanged computes the icon size and its top-left offset, which
 * onDraw and the public getters reuse, so these values are 0 until the view has been sized. A tap
 * branches on the item's type in open(); a long press hands the item, its group and its drawer
 * flag to the home's item option view to start a drag.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.notifications.NotificationListener;
import com.bramerel.vault.calculator.launcher.util.AppManager;
import com.bramerel.vault.calculator.launcher.util.Tool;

/**
 * The icon and label of an app, shortcut or group. A tap starts the app (through
 * HomeLauncherActivity.onStartApp, which routes vault tiles to their screens) or opens the group; a
 * long press shows the item's options and starts dragging it.
 */
public class AppItemView extends View {
  private final Item _item;
  private final boolean _showLabel;
  /**
   * Set by setGroup and passed along when a drag starts, so the drag knows which group the item
   * came from.
   */
  private Item _group;
  private boolean _fromDrawer;
  private final TextPaint _textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * These three values are recomputed on every size change and stay 0 before the first one.
   */
  private float _iconSize;
  private float _drawIconLeft;
  private float _drawIconTop;

  public AppItemView(Context context, Item item, boolean showLabel) {
    super(context);
    _item = item;
    _showLabel = showLabel;
    _textPaint.setColor(Color.WHITE);
    _textPaint.setTextSize(Tool.dp2px(12));
    _textPaint.setShadowLayer(2, 0, 1, Color.BLACK);
    _textPaint.setTextAlign(Paint.Align.CENTER);
    setContentDescription(item.getLabel());
    setOnClickListener(v -> open());
    setOnLongClickListener(v -> {
      HomeLauncherActivity home = HomeLauncherActivity.Companion.getLauncher();
      // The desktop lock stops drags of saved items only; drawer items can still be dragged onto
      // the home. Returning false leaves the press unhandled.
      if (home == null || (!_fromDrawer && Setup.appSettings().getDesktopLock())) {
        return false;
      }
      home.getItemOptionView().startItemDrag(this, _item, _group, _fromDrawer);
      return true;
    });
  }

  /** The group this item is shown in (in the group popup), or null. */
  public void setGroup(Item group) {
    _group = group;
  }

  /** Items of the app drawer are apps, not saved items: dropping one adds it to the home. */
  public void setFromDrawer(boolean fromDrawer) {
    _fromDrawer = fromDrawer;
  }

  public Item getItem() {
    return _item;
  }

  /** The app an app item starts: the installed app, or a vault tile (no user handle). */
  public App getApp() {
    // AppManager matches the item's intent against the installed apps.
    App app = AppManager.getInstance(getContext()).findApp(_item._intent);
    if (app == null) {
      // With no installed match, an App is built from the item's own icon, label and intent
      // component; the item's intent must name a component here.
      app = new App(_item._icon, _item._label, _item._intent.getComponent().getClassName(),
          _item._intent.getComponent().getPackageName());
    }
    return app;
  }

  private void open() {
    HomeLauncherActivity home = HomeLauncherActivity.Companion.getLauncher();
    switch (_item._type) {
      case APP:
        home.onStartApp(getContext(), getApp(), this);
        break;
      case SHORTCUT:
        // Any failure to start a shortcut's intent is reported with the uninstalled toast rather
        // than thrown.
        try {
          getContext().startActivity(_item._intent);
        } catch (Exception e) {
          Tool.toast(getContext(), R.string.toast_app_uninstalled);
        }
        break;
      case GROUP:
        home.getGroupPopup().showPopup(_item, this);
        break;
      default:
        break;
    }
  }

  public boolean getShowLabel() {
    return _showLabel;
  }

  public float getIconSize() {
    return _iconSize;
  }

  public float getDrawIconLeft() {
    return _drawIconLeft;
  }

  public float getDrawIconTop() {
    return _drawIconTop;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The label takes its text size plus 4 dp, or nothing when labels are hidden.
    float labelHeight = _showLabel ? _textPaint.getTextSize() + Tool.dp2px(4) : 0;
    // The icon uses the size from the settings (48 dp before Setup is initialised), capped to fit
    // with 4 dp on each side and, vertically, beside the label and 4 dp. For example, a 200 by 240
    // px cell at density 2 gives a label height of 32, a width cap of 184 and a height cap of 200,
    // so a 56 dp setting (112 px) is used.
    _iconSize = Math.min(Tool.dp2px(Setup.wasInitialised() ? Setup.appSettings().getIconSize() : 48),
        Math.min(w - Tool.dp2px(8), h - labelHeight - Tool.dp2px(4)));
    // The floor of 1 keeps a very small view from getting a zero or negative icon size.
    _iconSize = Math.max(_iconSize, 1);
    _drawIconLeft = (w - _iconSize) / 2f;
    // The icon and the label are centred as one block; in the example above, the top is (240 - 112
    // - 32) / 2 = 48.
    _drawIconTop = (h - _iconSize - labelHeight) / 2f;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float left = _drawIconLeft;
    float top = _drawIconTop;
    if (_item._type == Item.Type.GROUP) {
      drawGroup(canvas, left, top);
    } else if (_item._icon != null) {
      _item._icon.setBounds((int) left, (int) top, (int) (left + _iconSize), (int) (top + _iconSize));
      _item._icon.draw(canvas);
    }
    if (_showLabel) {
      String label = TextUtils.ellipsize(_item.getLabel() == null ? "" : _item.getLabel(), _textPaint,
          getWidth() - Tool.dp2px(4), TextUtils.TruncateAt.END).toString();
      // ascent is negative, so subtracting it puts the text's top 2 dp below the icon.
      canvas.drawText(label, getWidth() / 2f, top + _iconSize + Tool.dp2px(2) - _textPaint.ascent(), _textPaint);
    }
    drawNotificationCount(canvas, left, top);
  }

  /** A group is a rounded square with up to four of its icons. */
  private void drawGroup(Canvas canvas, float left, float top) {
    _paint.setColor(Color.argb(120, 255, 255, 255));
    RectF rect = new RectF(left, top, left + _iconSize, top + _iconSize);
    // The corner radius is a fifth of the icon size.
    canvas.drawRoundRect(rect, _iconSize / 5f, _iconSize / 5f, _paint);
    // This is a 2 by 2 grid with three paddings across: for a 100 px icon, pad is 10 and small is
    // 35, so the cells start at offsets 10 and 55.
    float pad = _iconSize / 10f;
    float small = (_iconSize - 3 * pad) / 2f;
    for (int i = 0; i < Math.min(4, _item._items.size()); i++) {
      Drawable icon = _item._items.get(i)._icon;
      if (icon == null) continue;
      // i % 2 picks the column and i / 2 the row, so the first four members fill the grid left to
      // right, top to bottom.
      float x = left + pad + (i % 2) * (small + pad);
      float y = top + pad + (i / 2) * (small + pad);
      icon.setBounds((int) x, (int) y, (int) (x + small), (int) (y + small));
      icon.draw(canvas);
    }
  }

  private void drawNotificationCount(Canvas canvas, float left, float top) {
    String packageName = _item.getPackageName();
    // The badge needs a package name, an initialised Setup and the notification setting turned on.
    if (packageName == null || !Setup.wasInitialised() || !Setup.appSettings().getNotificationStatus()) {
      return;
    }
    int count = NotificationListener.getCount(packageName);
    if (count <= 0) return;
    float radius = _iconSize / 6f;
    // The circle's centre sits half a radius inside the icon's top-right corner, so the badge
    // overhangs the corner by half its radius.
    float cx = left + _iconSize - radius / 2f;
    float cy = top + radius / 2f;
    _paint.setColor(Color.RED);
    canvas.drawCircle(cx, cy, radius, _paint);
    // Shifting by half of ascent plus descent centres the digits vertically on cy.
    canvas.drawText(String.valueOf(count), cx, cy - (_textPaint.ascent() + _textPaint.descent()) / 2f, _textPaint);
  }
}
