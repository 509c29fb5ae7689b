/*
 * Acts as a full-screen layer. On a long press it shows an options popup beside the pressed item
 * and starts a system drag whose local state is a DragState. Choosing an option first collapses
 * the popup and then runs its action. A down touch outside the popup collapses it without being
 * consumed, so the touch still reaches the views underneath.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.activity.homeparts.HpDragOption;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.util.AppManager;

/**
 * The layer over the whole home where items are dragged (HpDragOption listens to the drags here)
 * and where a long-pressed item shows its options: remove it, or the app's info and uninstall.
 */
public class ItemOptionView extends FrameLayout {
  /** What is being dragged, and from where. */
  public static class DragState {
    /**
     * _group is the group the item sits in, or null when it is not in a group. A non-null group
     * changes both removal and what happens to the group popup.
     */
    public final Item _item;
    public final Item _group;
    public final boolean _fromDrawer;

    DragState(Item item, Item group, boolean fromDrawer) {
      _item = item;
      _group = group;
      _fromDrawer = fromDrawer;
    }
  }

  private View _popup;

  public ItemOptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows the item's options beside the view and starts dragging it. */
  public void startItemDrag(View source, Item item, Item group, boolean fromDrawer) {
    HomeLauncherActivity home = HomeLauncherActivity.Companion.getLauncher();
    // Any popup left from an earlier long press is removed before the new one is added, so at most
    // one popup is shown at a time.
    collapse();
    showPopup(source, item, group, fromDrawer);
    if (fromDrawer) {
      home.closeAppDrawer();
    }
    // The DragState travels as the drag's local state, and drag listeners read it back from their
    // events. With flags 0 the drag stays inside this app's window.
    source.startDragAndDrop(ClipData.newPlainText("item", item.getLabel()), new DragShadowBuilder(source),
        new DragState(item, group, fromDrawer), 0);
    // The opened group's cells hold the source, so it closes once the drag has started.
    if (group != null) {
      home.getGroupPopup().collapse();
    }
  }

  private void showPopup(View source, Item item, Item group, boolean fromDrawer) {
    LinearLayout popup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_item_option_popup, this, false);
    String packageName = item.getPackageName();
    // Only an APP item whose intent AppManager can resolve counts as installed, so every other
    // item type lacks the info and uninstall options.
    boolean installed = item._type == Item.Type.APP && AppManager.getInstance(getContext()).findApp(item._intent) != null;
    if (!fromDrawer) {
      addOption(popup, R.string.launcher_remove, () -> removeItem(item, group));
    }
    if (installed) {
      addOption(popup, R.string.launcher_app_info, () -> getContext().startActivity(
          new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName))));
      addOption(popup, R.string.launcher_uninstall, () -> getContext().startActivity(
          new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))));
    }
    // A drawer item that is not an installed app gets no options, so nothing is added and _popup
    // stays null.
    if (popup.getChildCount() == 0) return;

    int[] here = new int[2];
    int[] at = new int[2];
    getLocationInWindow(here);
    source.getLocationInWindow(at);
    popup.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    // The position is computed relative to this layer and centres the popup under the source. For
    // example, a source at x 300 that is 100 wide, with a 160-wide popup, gives x = 300 + (100 -
    // 160) / 2 = 270.
    int x = at[0] - here[0] + (source.getWidth() - popup.getMeasuredWidth()) / 2;
    int y = at[1] - here[1] + source.getHeight();
    // If the popup would run past the bottom of the layer, it is placed above the source instead.
    if (y + popup.getMeasuredHeight() > getHeight()) {
      y = at[1] - here[1] - popup.getMeasuredHeight();
    }
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The left margin is clamped so the popup fits across the layer's width. The top margin is
    // only kept from going below 0.
    params.leftMargin = Math.max(0, Math.min(x, getWidth() - popup.getMeasuredWidth()));
    params.topMargin = Math.max(0, y);
    addView(popup, params);
    _popup = popup;
  }

  private void addOption(LinearLayout popup, int label, Runnable action) {
    TextView option = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_option_entry, popup, false);
    option.setText(label);
    option.setOnClickListener(v -> {
      collapse();
      action.run();
    });
    popup.addView(option);
  }

  private void removeItem(Item item, Item group) {
    // A grouped item is taken out of its group and deleted with false. A top-level item is deleted
    // with true, and a widget first has its id released from the widget host.
    if (group != null) {
      HpDragOption.removeFromGroup(group, item);
      Setup.dataManager().deleteItem(item, false);
    } else {
      if (item._type == Item.Type.WIDGET) {
        HomeLauncherActivity._appWidgetHost.deleteAppWidgetId(item._widgetId);
      }
      Setup.dataManager().deleteItem(item, true);
    }
    HomeLauncherActivity home = HomeLauncherActivity.Companion.getLauncher();
    // The desktop and the dock are both rebuilt from the database, so the deleted item disappears
    // wherever it was shown.
    home.getDesktop().initDesktop();
    home.getDock().initDock();
  }

  /** Hides the options (a drag that moves on, or a tap elsewhere, closes them). */
  public void collapse() {
    if (_popup != null) {
      removeView(_popup);
      _popup = null;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The popup is a direct child of this layer, so its bounds share the event's coordinate space
    // and can be compared with them directly.
    if (_popup != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
        && (ev.getX() < _popup.getLeft() || ev.getX() > _popup.getRight()
        || ev.getY() < _popup.getTop() || ev.getY() > _popup.getBottom())) {
      collapse();
    }
    // Always returning false means this layer never takes the touch stream away from its children.
    return false;
  }
}
