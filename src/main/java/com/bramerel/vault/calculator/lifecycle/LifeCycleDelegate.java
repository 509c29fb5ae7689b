package com.bramerel.vault.calculator.lifecycle;

import android.app.Activity;

/**
 * Both callbacks receive the last activity the observer recorded, which is always a Base_Activity.
 */
public interface LifeCycleDelegate {

  //set the Actions to perform on App Foregrounded
  void onAppForegroundedOwn(Activity activity);

  //Set the Action to perform onApp Backgrounded
  void onAppBackgroundedOwn(Activity activity);

}
