/*
 * Runs the home desktop as a ViewPager whose pages are CellContainer grids built from the data
 * manager's saved items, one list per page. initDesktop rebuilds every page from storage. addPage
 * and removeCurrentPage first change the stored settings and items, then rebuild. Edit mode is a
 * flag read by the fling detector, the page click handlers and newPage, and changes to it are
 * reported to an OnDesktopEditListener. PagesAdapter, which the app drawer also uses, reads its
 * pages from a list it shares with its owner, so clearing and refilling that list and then calling
 * notifyDataSetChanged replaces the pages.
 */
package com.bramerel.vault.calculator.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.util.AppSettings;
import com.bramerel.vault.calculator.launcher.util.Definitions;
import com.bramerel.vault.calculator.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop: pages of cells holding the saved desktop items. A long press on an empty spot starts
 * edit mode (the page options show), a tap on the page ends it; a fling up opens the app drawer.
 */
public class Desktop extends ViewPager {
  public interface OnDesktopEditListener {
    void onStartDesktopEdit();

    void onFinishDesktopEdit();
  }

  /**
   * Shared with the adapter: it is only refilled in place, never replaced, so the adapter keeps
   * seeing the current pages.
   */
  private final List<CellContainer> _pages = new ArrayList<>();
  private OnDesktopEditListener _desktopEditListener;
  private PagerIndicator _pageIndicator;
  private boolean _inEditMode;
  private final GestureDetector _gestureDetector;

  public Desktop(Context context, AttributeSet attrs) {
    super(context, attrs);
    setAdapter(new PagesAdapter(_pages));
    _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        HomeLauncherActivity home = HomeLauncherActivity.Companion.getLauncher();
        // A fling opens the drawer only when it is upward (negative Y velocity) and at least twice
        // as fast vertically as horizontally: vy -3000 with vx 1000 opens it, while vx 2000 does
        // not.
        if (!_inEditMode && home != null && velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX) * 2) {
          home.openAppDrawer();
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The detector sees events both here and in onTouchEvent, so flings are noticed even when a
    // child takes the touch; the pager's own result is returned unchanged.
    _gestureDetector.onTouchEvent(ev);
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    _gestureDetector.onTouchEvent(ev);
    return super.onTouchEvent(ev);
  }

  /** Builds the pages again from the database. */
  public void initDesktop() {
    AppSettings settings = Setup.appSettings();
    List<List<Item>> items = Setup.dataManager().getDesktop();
    // The larger of the stored page setting and the saved pages wins, and there is at least one
    // page: a setting of 3 with 5 saved pages gives 5.
    int pageCount = Math.max(1, Math.max(settings.getDesktopPageCount(), items.size()));
    // The current page is read before the rebuild so it can be restored and clamped.
    int current = getCurrentItem();
    _pages.clear();
    for (int p = 0; p < pageCount; p++) {
      CellContainer page = newPage(settings);
      if (p < items.size()) {
        for (Item item : items.get(p)) {
          // widgets show only while the widget host is up
          if (item._type != Item.Type.WIDGET || HomeLauncherActivity._appWidgetHost != null) {
            // Items outside the page's grid are dropped by addItemView.
            page.addItemView(getItemView(item), item);
          }
        }
      }
      _pages.add(page);
    }
    getAdapter().notifyDataSetChanged();
    // Clamps to the last page when pages were removed, and jumps without scrolling.
    setCurrentItem(Math.min(current, pageCount - 1), false);
    if (_pageIndicator != null) {
      _pageIndicator.invalidate();
    }
    HomeLauncherActivity home = HomeLauncherActivity.Companion.getLauncher();
    if (home != null) {
      home.initedDesktop = true;
      // the home shows its progress dialog from onCreate until its desktop is built
      BaseUtils.getInstance().hideProgressDialog();
    }
  }

  private CellContainer newPage(AppSettings settings) {
    CellContainer page = new CellContainer(getContext());
    page.setGridSize(settings.getDesktopColumnCount(), settings.getDesktopRowCount());
    // A tap on the page's empty area ends edit mode; when not in edit mode it does nothing.
    page.setOnClickListener(v -> {
      if (_inEditMode) {
        setEditMode(false);
      }
    });
    page.setOnLongClickListener(v -> {
      // A long press enters edit mode unless the desktop is locked; returning false leaves the
      // press unhandled.
      if (!_inEditMode && !Setup.appSettings().getDesktopLock()) {
        setEditMode(true);
        return true;
      }
      return false;
    });
    // A page built during edit mode gets the edit look at once, so a rebuild while editing, as in
    // addPage, keeps that look.
    if (_inEditMode) {
      showEditLook(page, true);
    }
    return page;
  }

  private View getItemView(Item item) {
    if (item._type == Item.Type.WIDGET) {
      // Needs the widget host and manager; initDesktop only asks for widget views while the host
      // is set.
      AppWidgetProviderInfo info = HomeLauncherActivity._appWidgetManager.getAppWidgetInfo(item._widgetId);
      AppWidgetHostView view = HomeLauncherActivity._appWidgetHost.createView(getContext(), item._widgetId, info);
      view.setOnLongClickListener(v -> {
        // A widget starts a drag on every long press, with no group and not from the drawer.
        HomeLauncherActivity.Companion.getLauncher().getItemOptionView().startItemDrag(v, item, null, false);
        return true;
      });
      return view;
    }
    return new AppItemView(getContext(), item, Setup.appSettings().getDesktopShowLabel());
  }

  public boolean getInEditMode() {
    return _inEditMode;
  }

  private void setEditMode(boolean editMode) {
    _inEditMode = editMode;
    for (CellContainer page : _pages) {
      showEditLook(page, editMode);
    }
    if (_desktopEditListener != null) {
      if (editMode) {
        _desktopEditListener.onStartDesktopEdit();
      } else {
        _desktopEditListener.onFinishDesktopEdit();
      }
    }
  }

  private void showEditLook(CellContainer page, boolean editMode) {
    // In edit mode the page shrinks to 85% over 100 ms; resource 0 clears the background.
    page.animate().scaleX(editMode ? 0.85f : 1f).scaleY(editMode ? 0.85f : 1f).setDuration(100);
    page.setBackgroundResource(editMode ? R.drawable.launcher_page_edit : 0);
  }

  public CellContainer getCurrentPage() {
    // initDesktop always builds at least one page, so there is a page here once the desktop has
    // been built.
    return _pages.get(getCurrentItem());
  }

  public int getPageCount() {
    return _pages.size();
  }

  public void setDesktopEditListener(OnDesktopEditListener listener) {
    _desktopEditListener = listener;
  }

  public void setPageIndicator(PagerIndicator pageIndicator) {
    _pageIndicator = pageIndicator;
    pageIndicator.setViewPager(this);
  }

  /** Adds an empty page after the last one and shows it. */
  public void addPage() {
    // The page count is stored first, because initDesktop reads it to decide how many pages to
    // build.
    Setup.appSettings().setDesktopPageCount(_pages.size() + 1);
    initDesktop();
    setCurrentItem(_pages.size() - 1);
  }

  /** Deletes the current page with its items; the pages after it move down one. */
  public void removeCurrentPage() {
    int removed = getCurrentItem();
    List<List<Item>> pages = Setup.dataManager().getDesktop();
    // Items on the removed page are deleted, and their widget ids are freed; items on later pages
    // are saved one page lower. For example, removing page 1 of 3 deletes page 1's items and saves
    // page 2's items as page 1.
    for (int p = removed; p < pages.size(); p++) {
      for (Item item : pages.get(p)) {
        if (p == removed) {
          if (item._type == Item.Type.WIDGET) {
            HomeLauncherActivity._appWidgetHost.deleteAppWidgetId(item._widgetId);
          }
          Setup.dataManager().deleteItem(item, true);
        } else {
          Setup.dataManager().saveItem(item, p - 1, Definitions.ItemPosition.Desktop);
        }
      }
    }
    // Never drops below one page.
    Setup.appSettings().setDesktopPageCount(Math.max(1, _pages.size() - 1));
    // The home page index follows the shift: removing page 1 moves a home of 2 to 1 and a home of
    // 1 to 0, while a home of 0 stays.
    if (Setup.appSettings().getDesktopPageCurrent() >= removed && Setup.appSettings().getDesktopPageCurrent() > 0) {
      Setup.appSettings().setDesktopPageCurrent(Setup.appSettings().getDesktopPageCurrent() - 1);
    }
    initDesktop();
  }

  public void invalidateItems() {
    for (CellContainer page : _pages) {
      page.invalidateItems();
    }
  }

  /** Shows a list of pages, one a screen: the desktop's, and the app drawer's. */
  static class PagesAdapter extends PagerAdapter {
    private final List<CellContainer> _pages;

    PagesAdapter(List<CellContainer> pages) {
      _pages = pages;
    }

    @Override
    public int getCount() {
      return _pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      CellContainer page = _pages.get(position);
      // A page may still be attached from before a rebuild; it is detached first because a view
      // can have only one parent.
      if (page.getParent() != null) {
        ((ViewGroup) page.getParent()).removeView(page);
      }
      container.addView(page);
      return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager drop and instantiate every page again on
      // notifyDataSetChanged, which a rebuild needs because it creates new page objects.
      return POSITION_NONE;
    }
  }
}
