/*
 * Process-wide cache of the activities that answer the launcher intent. init queues a
 * package-manager scan on one background thread and posts the result to the main thread. There,
 * onAppsLoaded compares the result with the previous list, replaces the cache, deletes stored
 * items of apps that vanished, and notifies the listeners. getApps and findApp read the cache
 * under its lock from any thread.
 */
package com.bramerel.vault.calculator.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.bramerel.vault.calculator.launcher.interfaces.AppDeleteListener;
import com.bramerel.vault.calculator.launcher.interfaces.AppUpdateListener;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The installed apps that have a launcher activity, read from the package manager off the main
 * thread. After each load it tells the update listeners, and the delete listeners of apps that are
 * gone (their desktop and dock items are deleted first).
 */
public class AppManager {
  /**
   * getInstance is synchronized, so two first callers cannot create two instances; only the
   * application context is kept.
   */
  private static AppManager instance;

  private final Context _context;
  private final List<App> _apps = new ArrayList<>();
  private final List<AppUpdateListener> _updateListeners = new ArrayList<>();
  private final List<AppDeleteListener> _deleteListeners = new ArrayList<>();
  private final Handler _handler = new Handler(Looper.getMainLooper());
  /**
   * There is one worker thread, so loads run one after another, and each result is posted after
   * the result of any earlier init.
   */
  private final ExecutorService _executor = Executors.newSingleThreadExecutor();

  private AppManager(Context context) {
    _context = context.getApplicationContext();
  }

  public static synchronized AppManager getInstance(Context context) {
    if (instance == null) {
      instance = new AppManager(context);
    }
    return instance;
  }

  /** (Re)loads the app list; listeners are told on the main thread. */
  public void init() {
    _executor.execute(() -> {
      List<App> apps = loadApps();
      _handler.post(() -> onAppsLoaded(apps));
    });
  }

  private List<App> loadApps() {
    PackageManager pm = _context.getPackageManager();
    Intent main = new Intent(Intent.ACTION_MAIN, null);
    main.addCategory(Intent.CATEGORY_LAUNCHER);
    List<App> apps = new ArrayList<>();
    // Flags 0 and the launcher category give the activities shown in an app list. Each activity
    // becomes an App with its loaded icon and label.
    for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
      App app = new App(info.loadIcon(pm), info.loadLabel(pm).toString(),
          info.activityInfo.name, info.activityInfo.packageName);
      // Before Android O the handle stays null, as it does on vault tiles.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        app._userHandle = Process.myUserHandle();
      }
      apps.add(app);
    }
    // The sort ignores case, so "bank" comes before "Camera".
    Collections.sort(apps, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
    return apps;
  }

  private void onAppsLoaded(List<App> apps) {
    List<App> removed = new ArrayList<>();
    synchronized (_apps) {
      for (App old : _apps) {
        // An old app counts as removed when no new entry matches both its package and its class,
        // so a changed launch activity also counts. On the first load the cache is empty, so
        // nothing counts as removed.
        if (find(apps, old._packageName, old._className) == null) {
          removed.add(old);
        }
      }
      _apps.clear();
      _apps.addAll(apps);
    }
    if (!removed.isEmpty() && Setup.wasInitialised()) {
      for (App app : removed) {
        // newAppItem recomputes the id hashed from the package and class, which is the id the row
        // was saved under, so this deletes the stored desktop or dock row. The step is skipped
        // until a Setup is installed.
        Setup.dataManager().deleteItem(Item.newAppItem(app), true);
      }
    }
    // Iterating over a copy lets listeners that return true be removed during the loop; each
    // listener gets its own copy of the list.
    for (AppUpdateListener listener : new ArrayList<>(_updateListeners)) {
      if (listener.onAppUpdated(getApps())) {
        _updateListeners.remove(listener);
      }
    }
    // Delete listeners hear only about loads that dropped something.
    if (!removed.isEmpty()) {
      for (AppDeleteListener listener : new ArrayList<>(_deleteListeners)) {
        if (listener.onAppDeleted(removed)) {
          _deleteListeners.remove(listener);
        }
      }
    }
  }

  public List<App> getApps() {
    synchronized (_apps) {
      // The caller gets a copy, so it can iterate without the lock and cannot change the cache.
      return new ArrayList<>(_apps);
    }
  }

  /** The installed app that the intent starts, or null (a vault tile, or an app not loaded yet). */
  public App findApp(Intent intent) {
    if (intent == null || intent.getComponent() == null) {
      return null;
    }
    synchronized (_apps) {
      return find(_apps, intent.getComponent().getPackageName(), intent.getComponent().getClassName());
    }
  }

  /**
   * Linear search that needs an exact match on both package and class.
   */
  private static App find(List<App> apps, String packageName, String className) {
    for (App app : apps) {
      if (app._packageName.equals(packageName) && app._className.equals(className)) {
        return app;
      }
    }
    return null;
  }

  public void addUpdateListener(AppUpdateListener listener) {
    _updateListeners.add(listener);
  }

  public void addDeleteListener(AppDeleteListener listener) {
    _deleteListeners.add(listener);
  }
}
