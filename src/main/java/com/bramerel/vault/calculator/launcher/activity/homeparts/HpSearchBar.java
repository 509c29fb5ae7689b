package com.bramerel.vault.calculator.launcher.activity.homeparts;

import android.view.View;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.widget.SearchBar;

/**
 * Joins the search bar to the home: while it is expanded the desktop and dock make room and the
 * background dims; a found app starts like a tile does.
 */
public class HpSearchBar implements SearchBar.Callback {
  private final HomeLauncherActivity _home;
  private final SearchBar _searchBar;

  public HpSearchBar(HomeLauncherActivity home, SearchBar searchBar) {
    _home = home;
    _searchBar = searchBar;
  }

  public void initSearchBar() {
    _searchBar.setCallback(this);
    _home.updateSearchClock();
  }

  @Override
  public void onExpand() {
    _home.clearRoomForPopUp();
    _home.dimBackground();
  }

  @Override
  public void onCollapse() {
    _home.unClearRoomForPopUp();
    _home.unDimBackground();
  }

  @Override
  public void onAppClick(App app, View view) {
    _home.onStartApp(_home, app, view);
  }
}
