package com.bramerel.vault.calculator.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.bramerel.vault.calculator.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the phone maker's own "autostart" settings, which some brands need before an app may run
 * in the background (for the app lock), and the battery-optimisation settings.
 */
public class AutoStartHelper {

    private static AutoStartHelper instance;

    /** Brand (lower case) to its autostart settings screens, tried in order. */
    private final Map<String, ComponentName[]> autostartScreens = new HashMap<>();

    private AutoStartHelper() {
        autostartScreens.put("xiaomi", new ComponentName[]{
                new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")});
        autostartScreens.put("redmi", autostartScreens.get("xiaomi"));
        autostartScreens.put("poco", autostartScreens.get("xiaomi"));
        autostartScreens.put("huawei", new ComponentName[]{
                new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")});
        autostartScreens.put("honor", autostartScreens.get("huawei"));
        autostartScreens.put("oppo", new ComponentName[]{
                new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")});
        autostartScreens.put("realme", autostartScreens.get("oppo"));
        autostartScreens.put("vivo", new ComponentName[]{
                new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")});
        autostartScreens.put("asus", new ComponentName[]{
                new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")});
        autostartScreens.put("letv", new ComponentName[]{
                new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")});
        autostartScreens.put("oneplus", new ComponentName[]{
                new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")});
    }

    public static AutoStartHelper getInstance() {
        if (instance == null) instance = new AutoStartHelper();
        return instance;
    }

    public boolean isBrandAutostartAvailable(String brand) {
        return brand != null && autostartScreens.containsKey(brand.toLowerCase(Locale.ROOT));
    }

    /** Opens the first of the brand's autostart screens that this phone has. */
    public void getAutoStartPermission(Activity activity) {
        ComponentName[] screens = autostartScreens.get(Build.BRAND.toLowerCase(Locale.ROOT));
        if (screens != null) {
            PackageManager pm = activity.getPackageManager();
            for (ComponentName screen : screens) {
                Intent intent = new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (pm.resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                    return;
                }
            }
        }
        Toast.makeText(activity, R.string.no_app_found, Toast.LENGTH_SHORT).show();
    }

    /** The battery-optimisation settings, or the app's details page where there are none. */
    public void openBatterySaver(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
