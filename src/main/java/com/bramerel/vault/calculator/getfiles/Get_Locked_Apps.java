/*
 * Builds the list of launchable apps that SharedPref marks as locked, on a background thread,
 * using shared static lists and the same clear, fill, sort and notify flow. The Context passed to
 * execute supplies the installed applications, and checkForLaunchIntent first narrows them to
 * those with a launch intent. getApps then classifies each one as a system or user app, picks a
 * description and keeps it only if SharedPref.isAppLocked is true for its package. System entries
 * land in advancedApps and user entries in allAppsModels, and onPostExecute hands both to the
 * static listener on the main thread.
 */
package com.bramerel.vault.calculator.getfiles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.listeners.Apps_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Apps_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Get_Locked_Apps extends AsyncTask<Context,Void,ArrayList<All_Apps_Model>> {
    /**
     * Static, so every instance notifies the same listener; set it before execute.
     */
    public static Apps_Loaded_Listener locked_apps_loaded_listener;
    public static ArrayList<All_Apps_Model> advancedApps = new ArrayList<>();
    public static ArrayList<All_Apps_Model> allAppsModels = new ArrayList<>();

    @Override
    public ArrayList<All_Apps_Model> doInBackground(Context... contexts) {
        try {
            advancedApps.clear();
            allAppsModels.clear();
            // getApps fills allAppsModels in place and returns that same list.
            final ArrayList<All_Apps_Model> additional = getApps(allAppsModels, contexts[0]);
            if (additional != null && additional.size() > allAppsModels.size()) {
                allAppsModels.addAll(additional);
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        if (allAppsModels != null)
            try {
                Collections.sort(allAppsModels, new App_Comprator());
            } catch (Exception e) {
                Log.e("Get All Images : ", e.toString());
            }
        return allAppsModels;
    }

    @Override
    public void onPostExecute(ArrayList<All_Apps_Model> all_apps_models) {
        super.onPostExecute(all_apps_models);
        if(locked_apps_loaded_listener!=null){
            // Runs on the main thread with the shared static lists themselves.
            locked_apps_loaded_listener.onFilesLoaded(all_apps_models,advancedApps);
        }
    }

    /**
     * Every candidate must pass the locked check before it is kept. The system branch builds its
     * model into a local first, so that check runs in one place for all three system cases.
     */
    public ArrayList<All_Apps_Model> getApps(ArrayList<All_Apps_Model> resultIAV, Context context) {
        String LAUNCHER_PACKAGE;
        try {
            final PackageManager packageManager = MainApp.getInstance().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // Narrowing first means apps without a launcher entry never reach the classification
            // below.
            packages = checkForLaunchIntent(context,packages);

            LAUNCHER_PACKAGE = BaseUtils.getInstance().querySettingPkgName();

            for (int i_ = 0; i_ < packages.size(); i_++) {
                ApplicationInfo p = packages.get(i_);
                String name = p.loadLabel(packageManager).toString();
                Drawable icon = p.loadIcon(packageManager);
                String package_name = p.packageName;
                // System versus user is decided by BaseUtils.isUserApp rather than by a flag mask.
                boolean isSystemApp = !BaseUtils.getInstance().isUserApp(p);

                if (isSystemApp) {
                    All_Apps_Model all_apps_model = null;
                    if (package_name.equals(LAUNCHER_PACKAGE)) {
                        String app_locked_settings_descr = MainApp.getInstance().getString(R.string.app_locked_settings_descr);
                        all_apps_model = new All_Apps_Model(name, app_locked_settings_descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                    } else if (package_name.contains("com.android.vending")) {
                        String app_locked_app_store_descr = MainApp.getInstance().getString(R.string.app_locked_app_store_descr);
                        all_apps_model = new All_Apps_Model(name, app_locked_app_store_descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                    } else if (packageManager.getLaunchIntentForPackage(package_name) != null) {
                        String descr;
                        if (package_name.contains("gallery"))
                            descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                        else descr = MainApp.getInstance().getString(R.string.system_app);
                        if (!package_name.contains(LAUNCHER_PACKAGE) && !package_name.contains("com.android.vending")) {
                            all_apps_model = new All_Apps_Model(name, descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        }
                    }
                    // all_apps_model stays null for a system package that matches no branch or is
                    // excluded by the substring check, so such packages are dropped.
                    if(all_apps_model != null) {
                        if (SharedPref.isAppLocked(all_apps_model.package_name))
                            advancedApps.add(all_apps_model);
                    }
                } else if (packageManager.getLaunchIntentForPackage(package_name) != null) {
                    String descr;
                    // Package names come from string resources and are matched with contains, so a
                    // package whose name extends a listed one also matches.
                    if (package_name.contains(MainApp.getInstance().getString(R.string.facebook_app_package)))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_97);
                    else if (package_name.contains(MainApp.getInstance().getString(R.string.whatsapp_app_package)))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                    else if (package_name.contains(MainApp.getInstance().getString(R.string.gallery_app_package)))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                    else if (!package_name.contains("com.bramerel.vault.calculator"))
                        descr = MainApp.getInstance().getString(R.string.usual_app);
                    else continue;
                    // The settings and vending names are kept out of the main list by substring,
                    // even when they are locked.
                    if (!package_name.contains(LAUNCHER_PACKAGE) && !package_name.contains("com.android.vending")) {
                        All_Apps_Model all_apps_model = new All_Apps_Model(name, descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        // Only locked packages are kept, and there is no duplicate check here.
                        if(SharedPref.isAppLocked(all_apps_model.package_name)) resultIAV.add(all_apps_model);
                    }
                }
            }
            return resultIAV;
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("Get All Images : ", e.toString());
        }
        return resultIAV;
    }

    /**
     * Returns a new list holding only the entries whose package has a launch intent, in input
     * order. A lookup that throws is printed and that entry is skipped, so one bad entry does not
     * stop the rest.
     */
    public final List<ApplicationInfo> checkForLaunchIntent(Context context, List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> packages = new ArrayList<>();
        for(ApplicationInfo info : list) {
            try {
                if (context.getPackageManager().getLaunchIntentForPackage(info.packageName) != null) {
                    packages.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packages;
    }
}
