package com.bramerel.vault.calculator.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The app drawer: all installed apps in pages of cells, over the home. It opens and closes with a
 * circular reveal around a point; it follows the app list of AppManager.
 */
public class AppDrawerController extends FrameLayout {
  public boolean _isOpen = false;
  private View _drawer;
  private ViewPager _drawerPager;
  private final List<CellContainer> _pages = new ArrayList<>();

  public AppDrawerController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Inflates the drawer once and follows the app list from then on. */
  public void init() {
    if (_drawer != null) return;
    _drawer = LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer, this, false);
    _drawer.setVisibility(View.INVISIBLE);
    addView(_drawer);
    _drawerPager = _drawer.findViewById(R.id.drawer_pager);
    _drawerPager.setAdapter(new Desktop.PagesAdapter(_pages));
    Setup.appLoader().addUpdateListener(apps -> {
      setApps(apps);
      // the listener of a destroyed launcher removes itself
      return getContext() instanceof Activity && ((Activity) getContext()).isDestroyed();
    });
  }

  public View getDrawer() {
    return _drawer;
  }

  public ViewPager getDrawerPager() {
    return _drawerPager;
  }

  /** Lays the apps out in pages of the drawer's grid. */
  public void setApps(List<App> apps) {
    AppSettings settings = Setup.appSettings();
    int columns = settings.getDrawerColumnCount();
    int rows = settings.getDrawerRowCount();
    int perPage = columns * rows;
    _pages.clear();
    for (int i = 0; i < apps.size(); i++) {
      if (i % perPage == 0) {
        CellContainer page = new CellContainer(getContext());
        page.setGridSize(columns, rows);
        _pages.add(page);
      }
      Item item = Item.newAppItem(apps.get(i));
      item._x = (i % perPage) % columns;
      item._y = (i % perPage) / columns;
      AppItemView view = new AppItemView(getContext(), item, true);
      view.setFromDrawer(true);
      _pages.get(_pages.size() - 1).addItemView(view, item);
    }
    _drawerPager.getAdapter().notifyDataSetChanged();
  }

  /** Reveals the drawer from the point cx, cy. */
  public void open(int cx, int cy) {
    if (_isOpen) return;
    _isOpen = true;
    _drawer.setVisibility(View.VISIBLE);
    if (_drawer.isAttachedToWindow() && getWidth() > 0) {
      Animator reveal = ViewAnimationUtils.createCircularReveal(_drawer, cx, cy, 0,
          (float) Math.hypot(getWidth(), getHeight()));
      reveal.setDuration(250);
      reveal.start();
    }
  }

  /** Hides the drawer, shrinking it toward the point cx, cy. */
  public void close(int cx, int cy) {
    if (!_isOpen && _drawer.getVisibility() != View.VISIBLE) return;
    _isOpen = false;
    if (_drawer.isAttachedToWindow() && getWidth() > 0) {
      Animator reveal = ViewAnimationUtils.createCircularReveal(_drawer, cx, cy,
          (float) Math.hypot(getWidth(), getHeight()), 0);
      reveal.setDuration(250);
      reveal.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (!_isOpen) _drawer.setVisibility(View.INVISIBLE);
        }
      });
      reveal.start();
    } else {
      _drawer.setVisibility(View.INVISIBLE);
    }
  }
}
