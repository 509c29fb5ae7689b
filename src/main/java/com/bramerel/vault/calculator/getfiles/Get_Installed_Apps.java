/*
 * Scans every installed package on a background thread and splits the launchable ones into two
 * shared static lists, each entry with an icon bitmap and a description picked by package name.
 * doInBackground clears both lists, fills them through getApps and sorts allAppsModels.
 * onPostExecute then passes both lists to the static listener on the main thread. Because the
 * lists and the listener are static, every instance of the task writes to the same objects, so a
 * new run clears what an earlier run returned.
 */
package com.bramerel.vault.calculator.getfiles;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.listeners.Apps_Loaded_Listener;
import com.bramerel.vault.calculator.model.All_Apps_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Get_Installed_Apps extends AsyncTask<Boolean,Void,ArrayList<All_Apps_Model>> {
    /**
     * Holds the system entries for the settings package and for packages containing the vending
     * string; this list is not sorted.
     */
    public static ArrayList<All_Apps_Model> advancedApps = new ArrayList<>();
    /**
     * Static, so one listener serves every instance; set it before execute.
     */
    public static Apps_Loaded_Listener apps_loaded_listener;
    public static ArrayList<All_Apps_Model> allAppsModels = new ArrayList<>();

    @Override
    public ArrayList<All_Apps_Model> doInBackground(Boolean... booleen) {
        try {
            // Clearing first keeps entries from piling up across runs.
            advancedApps.clear();
            allAppsModels.clear();
            // getApps adds into allAppsModels itself and returns that same list object.
            final ArrayList<All_Apps_Model> additional = getApps(allAppsModels);
            if (additional != null && additional.size() > allAppsModels.size()) {
                allAppsModels.addAll(additional);
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        if (allAppsModels != null)
            try {
                // Sort failures are logged and the list is returned in its current order.
                Collections.sort(allAppsModels, new App_Comprator());
            } catch (Exception e) {
                Log.e("Get All Images : ", e.toString());
            }
        return allAppsModels;
    }

    @Override
    public void onPostExecute(ArrayList<All_Apps_Model> all_apps_models) {
        super.onPostExecute(all_apps_models);
        if(apps_loaded_listener!=null){
            // Runs on the main thread and receives the static list objects themselves, not copies.
            apps_loaded_listener.onFilesLoaded(all_apps_models,advancedApps);
        }
    }

    /**
     * Walks the installed packages once, classifying each by its system flags and package name and
     * adding entries as it goes. Any exception or OutOfMemoryError ends the walk early and is
     * logged, and resultIAV is returned holding whatever was added so far.
     */
    public ArrayList<All_Apps_Model> getApps(ArrayList<All_Apps_Model> resultIAV) {
        String LAUNCHER_PACKAGE;
        try {
            final PackageManager packageManager = MainApp.getInstance().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

            // This package is matched exactly in the system branch and excluded by substring from
            // both main-list branches. If it is null, the equals check is false and the contains
            // checks throw, which ends the walk through the catch.
            LAUNCHER_PACKAGE = BaseUtils.getInstance().querySettingPkgName();

            for (int i_ = 0; i_ < packages.size(); i_++) {
                PackageInfo p = packages.get(i_);
                String name = p.applicationInfo.loadLabel(MainApp.getInstance().getPackageManager()).toString();
                Drawable icon = p.applicationInfo.loadIcon(MainApp.getInstance().getPackageManager());
                String package_name = p.applicationInfo.packageName;
                // Masking both flags treats updated system apps as system too. Flags with only
                // FLAG_UPDATED_SYSTEM_APP set give a nonzero result, so isSystemApp is true.
                boolean isSystemApp = (p.applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0;

                if (isSystemApp) {
                    if (package_name.equals(LAUNCHER_PACKAGE)) {
                        String app_locked_settings_descr = MainApp.getInstance().getString(R.string.app_locked_settings_descr);
                        All_Apps_Model all_apps_model = new All_Apps_Model(name, app_locked_settings_descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        advancedApps.add(all_apps_model);
                    } else if (package_name.contains("com.android.vending")) {
                        String app_locked_app_store_descr = MainApp.getInstance().getString(R.string.app_locked_app_store_descr);
                        All_Apps_Model all_apps_model = new All_Apps_Model(name, app_locked_app_store_descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        advancedApps.add(all_apps_model);
                    } else if (packageManager.getLaunchIntentForPackage(package_name) != null) {
                        String descr;
                        if (package_name.contains("gallery"))
                            descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                        else descr = MainApp.getInstance().getString(R.string.system_app);
                        // These are substring checks, so a package whose name merely contains the
                        // settings package or the vending string is kept out of the main list.
                        if (!package_name.contains(LAUNCHER_PACKAGE) && !package_name.contains("com.android.vending")) {
                            All_Apps_Model all_apps_model = new All_Apps_Model(name, descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                            resultIAV.add(all_apps_model);
                        }
                    }
                } else if (packageManager.getLaunchIntentForPackage(package_name) != null) {
                    String descr;
                    // Exact names are checked first, then a gallery substring. Packages containing
                    // this app's own prefix hit continue, so the app's own package is never
                    // listed.
                    if (package_name.equals("com.facebook.katana"))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_97);
                    else if (package_name.equals("com.whatsapp"))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                    else if (package_name.contains("gallery"))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                    else if (!package_name.contains("com.bramerel.vault.calculator"))
                        descr = MainApp.getInstance().getString(R.string.usual_app);
                     else continue;
                    if (!package_name.contains(LAUNCHER_PACKAGE) && !package_name.contains("com.android.vending")) {
                        All_Apps_Model all_apps_model = new All_Apps_Model(name, descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        // The duplicate check relies on All_Apps_Model's equals.
                        if(!resultIAV.contains(all_apps_model)){ resultIAV.add(all_apps_model);}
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
}
