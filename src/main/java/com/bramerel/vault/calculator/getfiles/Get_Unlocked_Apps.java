/*
 * Builds the list of launchable apps that are not locked, on a background thread, using the
 * locked-apps scan with the isAppLocked check inverted. Before that check, if
 * BaseUtils.isAccessGranted is false for the Context, any app whose package name contains an entry
 * of the default-lock list is saved as locked through SharedPref. The same scan that lists
 * unlocked apps can therefore also write lock state. System entries go to advancedApps and user
 * entries to allAppsModels, and onPostExecute passes both shared static lists to the static
 * listener on the main thread.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Get_Unlocked_Apps extends AsyncTask<Context,Void,ArrayList<All_Apps_Model>> {
    /**
     * Static and shared by every instance; set it before execute.
     */
    public static Apps_Loaded_Listener unloacked_apps_loaded_listener;
    public static ArrayList<All_Apps_Model> advancedApps = new ArrayList<>();
    public static ArrayList<All_Apps_Model> allAppsModels = new ArrayList<>();

    @Override
    public ArrayList<All_Apps_Model> doInBackground(Context... contexts) {
        try {
            advancedApps.clear();
            allAppsModels.clear();
            // contexts[0] must exist, or the catch logs the error and an empty list is returned.
            // getApps fills allAppsModels in place.
            final ArrayList<All_Apps_Model> additional = getApps(allAppsModels,contexts[0]);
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
        if(unloacked_apps_loaded_listener!=null){
            // Runs on the main thread with the static lists themselves, not copies.
            unloacked_apps_loaded_listener.onFilesLoaded(all_apps_models,advancedApps);
        }
    }

    /**
     * Keeps, in order, only the entries whose package has a launch intent. An entry whose lookup
     * throws is printed and skipped.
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

    /**
     * Classifies each launchable app as system or user and may save it as locked by default. It
     * keeps only apps still unlocked after that. An exception or OutOfMemoryError ends the walk,
     * and the apps gathered so far are returned.
     */
    public ArrayList<All_Apps_Model> getApps(ArrayList<All_Apps_Model> resultIAV, Context context) {
        String LAUNCHER_PACKAGE;
        try {
            final PackageManager packageManager = MainApp.getInstance().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // Narrowing to launchable apps first means the later launch-intent check in the system
            // branch sees only these entries.
            packages = checkForLaunchIntent(context,packages);
            LAUNCHER_PACKAGE = BaseUtils.getInstance().querySettingPkgName();

            String[] defaulLockedApps_Array = context.getResources().getStringArray(R.array.default_apps_to_be_locked);
            // The copy into a new ArrayList is needed because the Arrays.asList view has a fixed
            // size, and the add below would throw on it.
            List<String> defaultLockedApps = new ArrayList<>(Arrays.asList(defaulLockedApps_Array));
            // The settings package joins the resource entries, so it is saved by default as well.
            defaultLockedApps.add(LAUNCHER_PACKAGE);

            for (int i_ = 0; i_ < packages.size(); i_++) {
                ApplicationInfo p = packages.get(i_);
                String name = p.loadLabel(packageManager).toString();
                Drawable icon = p.loadIcon(packageManager);
                String package_name = p.packageName;
                // System versus user comes from BaseUtils.isUserApp.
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
                    // isAccessGranted is asked again for every app. Matching is by substring: an
                    // entry x.y matches both x.y and x.y.z, and a package that matches several
                    // entries is saved once per match.
                    if(!BaseUtils.getInstance().isAccessGranted(context) && all_apps_model != null) {
                        for(String pack_n : defaultLockedApps) {
                            if(all_apps_model.package_name.contains(pack_n)){
                                SharedPref.saveAppLockPackage(all_apps_model);
                            }
                        }
                    }
                    // This check comes after the default save above, so moving it earlier would
                    // test the lock state from before that save.
                    if(all_apps_model != null) {
                        if (!SharedPref.isAppLocked(all_apps_model.package_name))
                            advancedApps.add(all_apps_model);
                    }
                } else if (packageManager.getLaunchIntentForPackage(package_name) != null) {
                    String descr;
                    // Exact names are checked first, then a gallery substring. Packages containing
                    // this app's own prefix hit continue and are never listed or saved.
                    if (package_name.equals("com.facebook.katana"))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_97);
                    else if (package_name.equals("com.whatsapp"))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                    else if (package_name.contains("gallery"))
                        descr = MainApp.getInstance().getString(R.string.app_locked_over_99);
                    else if (!package_name.contains("com.bramerel.vault.calculator"))
                        descr = MainApp.getInstance().getString(R.string.usual_app);
                    else continue;
                    // Unlike the system branch, the model is built before the settings and vending
                    // exclusion, so the default save below still runs for those packages.
                    All_Apps_Model all_apps_model = new All_Apps_Model(name, descr, package_name, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                    if(!BaseUtils.getInstance().isAccessGranted(context)) {
                        for(String pack_n : defaultLockedApps) {
                            if(all_apps_model.package_name.contains(pack_n)){
                                SharedPref.saveAppLockPackage(all_apps_model);
                            }
                        }
                    }

                    // The settings and vending names are kept out of the main list by substring,
                    // whatever their lock state.
                    if (!package_name.contains(LAUNCHER_PACKAGE) && !package_name.contains("com.android.vending")) {
                        // An app is kept only while it is not locked, and there is no duplicate
                        // check.
                        if(!SharedPref.isAppLocked(all_apps_model.package_name)) resultIAV.add(all_apps_model);
                    }
                }
            }
            return resultIAV;
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("Get All Images : ", e.toString());
        }
        // Reached after an exception or OutOfMemoryError, returning whatever was gathered before
        // it.
        return resultIAV;
    }
}
