package com.bramerel.vault.calculator.launcher.activity.homeparts;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.widget.AppDrawerController;
import com.bramerel.vault.calculator.launcher.widget.PagerIndicator;

/** Fills the app drawer with the apps loaded so far and joins its page indicator to it. */
public class HpAppDrawer {
  private final HomeLauncherActivity _home;
  private final PagerIndicator _indicator;

  public HpAppDrawer(HomeLauncherActivity home, PagerIndicator indicator) {
    _home = home;
    _indicator = indicator;
  }

  public void initAppDrawer(AppDrawerController appDrawerController) {
    appDrawerController.setApps(Setup.appLoader().getApps());
    _indicator.setViewPager(appDrawerController.getDrawerPager());
    _indicator.setMode(PagerIndicator.MODE_DOTS);
    // a tap on the drawer's empty space closes it
    appDrawerController.getDrawer().setOnClickListener(v -> _home.closeAppDrawer());
  }
}
