/*
 * Handles INSTALL_SHORTCUT broadcasts while a launcher activity exists. It reads the shortcut's
 * target intent and name, finds an icon, builds a shortcut Item and tries to place it on the
 * desktop page now shown. The item is saved and the desktop rebuilt only when placeInFreeCell
 * succeeds; otherwise the request is dropped without notice.
 */
package com.bramerel.vault.calculator.launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.util.Definitions;

/**
 * An app asked to install a shortcut (INSTALL_SHORTCUT): it is put on the first free cell of the
 * desktop's current page and saved.
 */
public class ShortcutReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent data) {
    HomeLauncherActivity launcher = HomeLauncherActivity.Companion.getLauncher();
    // Both the target intent and the name are required; a request missing either is ignored.
    if (launcher == null || data.getExtras() == null) return;
    Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
    if (intent == null || name == null) return;

    Drawable icon = null;
    Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
    Intent.ShortcutIconResource iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
    // Icons are tried in this order: an embedded bitmap, then a named resource in the sender's
    // package, then this app's own icon.
    if (bitmap != null) {
      icon = new BitmapDrawable(context.getResources(), bitmap);
    } else if (iconResource != null) {
      try {
        Resources res = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
        // With null type and package, getIdentifier needs a fully qualified resource name; an
        // unknown name gives id 0, and getDrawable then throws NotFoundException, which falls
        // through to the default icon.
        icon = res.getDrawable(res.getIdentifier(iconResource.resourceName, null, null), null);
      } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
        icon = null;
      }
    }
    if (icon == null) {
      icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    Item item = Item.newShortcutItem(intent, icon, name);
    // The saved page is the pager's current item, the same page whose cells placeInFreeCell
    // searches.
    int page = launcher.getDesktop().getCurrentItem();
    if (launcher.getDesktop().getCurrentPage().placeInFreeCell(item)) {
      Setup.dataManager().saveItem(item, page, Definitions.ItemPosition.Desktop);
      launcher.getDesktop().initDesktop();
    }
  }
}
