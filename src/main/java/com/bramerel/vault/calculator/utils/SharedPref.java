/*
 * Keeps the app's settings in the application's default SharedPreferences, through one static
 * handle that getPrefs() creates on first use and every accessor then shares. Most methods are
 * setter and getter pairs on fixed string keys, and each getter gives a default for a key never
 * written. Writes use apply(), so the in-memory value changes at once while the disk write happens
 * in the background. A few methods add logic: day-of-month checks that record today on first use,
 * a block-puzzle theme stored as a name and mapped back to a style, and locked apps recorded by
 * using the package name itself as a key.
 */
package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.model.All_Apps_Model;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SharedPref {

    /**
     * Cached handle, null until the first getPrefs() call; it is public, so code that reads it
     * directly instead of calling getPrefs() can see null.
     */
    public static SharedPreferences prefs;
    public static String KEY_INIT_SCREEN = "downloader_intro";
    public static String CONSTANT_ENABLE_APPLOCK = "enable_applock";
    public static String NOT_TO_SHOW_IMPORTANT_TIPS = "not_to_show_important_tips";
    public static String PREF_KEY_APP_AUTO_START = "app_auto_start";
    /**
     * Synchronized so the null check and the assignment run as one step when several threads make
     * the first call at once. The preferences come from the context that MainApp.getInstance()
     * returns.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
        }
        return prefs;
    }

    public static void set_App_Icon(int icon) {

        getPrefs().edit().putInt("constant_app_icon", icon).apply();
    }

    public static int get_App_Icon() {
        return getPrefs().getInt("constant_app_icon", 0);
    }

    public static void set_Pin_Type(int pin_type) {

        getPrefs().edit().putInt("constant_pin_type", pin_type).apply();
    }

    public static int get_Pin_Type() {
        return getPrefs().getInt("constant_pin_type", 0);
    }

    /**
     * Takes an int even though the parameter is named icon; the value is stored as given.
     */
    public static void set_ScreenShot_Prohibed(int icon) {
        getPrefs().edit().putInt("constant_screenshot_prohib", icon).apply();
    }

    public static int get_ScreenShot_Prohibed() {
        // Defaults to 1 rather than 0 when nothing has been stored.
        return getPrefs().getInt("constant_screenshot_prohib", 1);
    }

    public static void set_Theme(int theme) {
        getPrefs().edit().putInt("constant_dark_theme", theme).apply();
    }

    public static int get_Theme() {
        // The stored value is a style resource id, and the default is the AppThemeBaseDark style's
        // id.
        return getPrefs().getInt("constant_dark_theme", R.style.AppThemeBaseDark);
    }

    public static void set_Theme_Color(int theme_color) {
        getPrefs().edit().putInt("constant_theme_color", theme_color).apply();

    }

    public static int get_Theme_Color() {
        // The six-digit hex string has no alpha part, so parseColor gives a fully opaque color.
        return getPrefs().getInt("constant_theme_color", Color.parseColor("#3AC7E7"));
    }

    /**
     * Resolves the attribute against the context's current theme, with reference resolution on so
     * that data holds the final value. Reading data as an int suits attributes that resolve to a
     * literal color.
     */
    public static int getThemeColor(Context context, int colorId) {
        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(colorId, typedValue, true);

        return typedValue.data;
    }

    public static void set_Animation_Between_Screens(int animation) {
        getPrefs().edit().putInt("constant_screens_animation", animation).apply();
    }

    public static int get_Animation_Between_Screens() {
        return getPrefs().getInt("constant_screens_animation", 0);
    }

    public static void set_IntruderAccess(int intruderAccess) {
        getPrefs().edit().putInt("constant_intruder_access", intruderAccess).apply();
    }

    public static int get_IntruderAccess() {
        // Defaults to -1 when never stored, unlike most int settings here, which default to 0 or
        // higher.
        return getPrefs().getInt("constant_intruder_access", -1);
    }

    public static void set_ReVerify(int reVerify) {
        getPrefs().edit().putInt("constant_re_verify", reVerify).apply();
    }

    public static int get_ReVerify() {
        return getPrefs().getInt("constant_re_verify", 0);
    }

    public static void set_Recently_Deleted(int recently_deleted) {
        getPrefs().edit().putInt("constant_recently_deleted", recently_deleted).apply();
    }

    public static int get_Recently_Deleted() {
        return getPrefs().getInt("constant_recently_deleted", 1);
    }

    public static void set_Image_Layout(int layout) {
        getPrefs().edit().putInt("constant_images_layout", layout).apply();
    }

    public static int get_Image_Layout() {
        return getPrefs().getInt("constant_images_layout", 1);
    }

    public static void set_Video_Layout(int layout) {
        getPrefs().edit().putInt("constant_video_layout", layout).apply();
    }

    public static int get_Video_Layout() {
        return getPrefs().getInt("constant_video_layout", 2);
    }

    public static void set_Audio_Layout(int layout) {
        getPrefs().edit().putInt("constant_audio_layout", layout).apply();
    }

    public static int get_Audio_Layout() {
        return getPrefs().getInt("constant_audio_layout", 2);
    }

    public static void set_File_Layout(int layout) {
        getPrefs().edit().putInt("constant_file_layout", layout).apply();
    }

    public static int get_File_Layout() {
        return getPrefs().getInt("constant_file_layout", 2);
    }

    public static void set_Folder_Layout(int layout) {
        getPrefs().edit().putInt("constant_folder_layout", layout).apply();
    }

    public static int get_Folder_Layout() {
        return getPrefs().getInt("constant_folder_layout", 2);
    }

    public static void set_Image_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_image_sorting", sorting_type).apply();
    }

    public static int get_Image_Sorting() {
        // File-type sorting getters default to 2, folder sorting getters to 5, and deleted-files
        // sorting to 10. Each getter and setter pair must spell its key identically, or writes
        // would never be read back.
        return getPrefs().getInt("constant_image_sorting", 2);
    }

    public static void set_Video_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_video_sorting", sorting_type).apply();
    }

    public static int get_Video_Sorting() {
        return getPrefs().getInt("constant_video_sorting", 2);
    }

    public static void set_Audio_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_audio_sorting", sorting_type).apply();
    }

    public static int get_Audio_Sorting() {
        return getPrefs().getInt("constant_audio_sorting", 2);
    }

    public static void set_File_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_file_sorting", sorting_type).apply();
    }

    public static int get_File_Sorting() {
        return getPrefs().getInt("constant_file_sorting", 2);
    }

    public static int get_Image_folders_Sorting() {
        return getPrefs().getInt("constant_image_folders_sorting", 5);
    }

    public static void set_Image_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_image_folders_sorting", sorting_type).apply();
    }

    public static int get_Video_folders_Sorting() {
        return getPrefs().getInt("constant_video_folders_sorting", 5);
    }

    public static void set_Video_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_video_folders_sorting", sorting_type).apply();
    }

    public static int get_Audio_folders_Sorting() {
        return getPrefs().getInt("constant_audio_folders_sorting", 5);
    }

    public static void set_Audio_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_audio_folders_sorting", sorting_type).apply();
    }

    /**
     * Both this getter and set_Fildes_Folders_Sorting use the key "constant_file_folders_sorting".
     */
    public static int get_Fildes_folders_Sorting() {
        return getPrefs().getInt("constant_file_folders_sorting", 5);
    }

    public static void set_Fildes_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_file_folders_sorting", sorting_type).apply();
    }

    public static void set_Contacts_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_contacts_sorting", sorting_type).apply();
    }

    public static int get_Contacts_Sorting() {
        return getPrefs().getInt("constant_contacts_sorting", 5);
    }

    /**
     * Stores its argument under the layout key, whatever the parameter is named.
     */
    public static void set_Contacts_Layout(int sorting_type) {
        getPrefs().edit().putInt("constant_contacts_layout", sorting_type).apply();
    }

    public static int get_Contacts_Layout() {
        return getPrefs().getInt("constant_contacts_layout", 2);
    }

    public static void set_Notes_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_notes_sorting", sorting_type).apply();
    }

    public static int get_Notes_Sorting() {
        return getPrefs().getInt("constant_notes_sorting", 5);
    }

    public static void set_Notes_Layout(int sorting_type) {
        getPrefs().edit().putInt("constant_notes_layout", sorting_type).apply();
    }

    public static int get_Notes_Layout() {
        return getPrefs().getInt("constant_notes_layout", 2);
    }

    public static void set_Deleted_Files_Sorting(int sorting_type) {
        getPrefs().edit().putInt("constant_deleted_sorting", sorting_type).apply();
    }

    public static int get_Deleted_Files_Sorting() {
        return getPrefs().getInt("constant_deleted_sorting", 10);
    }

    /**
     * checkDay() writes a day of month (1–31) here. The default of 0 matches no real day, so the
     * first checkDay() call ever returns false.
     */
    public static void set_Current_Day(int current_day) {
        getPrefs().edit().putInt("constant_current_day", current_day).apply();
    }

    public static int get_Current_Day() {
        return getPrefs().getInt("constant_current_day", 0);
    }

    public static void set_OpenedFiles_Counter(int openedFiles_counter) {
        getPrefs().edit().putInt("constant_opened_files_counter", openedFiles_counter).apply();
    }

    public static int get_OpenedFiles_Counter() {
        return getPrefs().getInt("constant_opened_files_counter", 0);
    }

    public static void set_OpenedFiles_Daily_Counter(int openedFiles_counter) {
        getPrefs().edit().putInt("constant_opened_files_daily_counter", openedFiles_counter).apply();
    }

    public static int get_OpenedFiles_Daily_Counter() {
        return getPrefs().getInt("constant_opened_files_daily_counter", 0);
    }

    public static void set_HiddenFiles_Counter(int hiddenFiles_counter) {
        getPrefs().edit().putInt("constant_hiddenfiles_counter", hiddenFiles_counter).apply();
    }

    public static int get_HiddenFiles_Counter() {
        return getPrefs().getInt("constant_hiddenfiles_counter", 0);
    }

    public static void set_Showed_New_Version_Dialod(boolean showed_new_version_dialod) {
        getPrefs().edit().putBoolean("constant_new_versiov_dialog", showed_new_version_dialod).apply();
    }


    public static String get_Current_Version() {
        return getPrefs().getString("constant_current_version", "");
    }

    /**
     * Returns true if today's day of month equals the stored one. Otherwise it stores today's and
     * returns false, so only the first call on a new day sees false. Example: stored 14, today 15,
     * writes 15 and returns false, and a later call that day returns true. Only the day of month
     * is compared, so a first call on April 15 after a last call on March 15 returns true.
     */
    public static boolean checkDay() {
        if (get_Current_Day() != new GregorianCalendar().get(Calendar.DAY_OF_MONTH)) {
            set_Current_Day(new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            return false;
        } else {
            return true;
        }
    }

    /**
     * uri must be non-null, since toString() is called on it. It is stored in string form, so
     * readers get a String back, not a Uri.
     */
    public static void setSharedPreferenceUri(Uri uri) {
        getPrefs().edit().putString("constant_sd_uri", uri.toString()).apply();
    }

    /**
     * Returns "" when no URI has been saved.
     */
    public static String getSharedPreferenceUri() {
        return getPrefs().getString("constant_sd_uri", "");
    }


    public static void setLockIfShake(int lockIfShake) {
        getPrefs().edit().putInt("constant_lock_shake", lockIfShake).apply();
    }

    public static int getLockIfShake() {
        return getPrefs().getInt("constant_lock_shake", -1);
    }

    public static void setSecondAccountEnabled(int enabled) {
        getPrefs().edit().putInt("constant_second_account", enabled).apply();
    }

    public static int getSecondAccountEnabled() {
        return getPrefs().getInt("constant_second_account", -1);
    }

    /**
     * Held only in memory and never persisted, so it falls back to 0 whenever the process
     * restarts.
     */
    public static int CURRENT_ACCOUNT;

    /**
     * These shared constants are not final, so any class can reassign them.
     */
    public static int MY_IMAGE_CAMERA_PERMISSION_CODE=11;
    public static int MY_VIDEO_CAMERA_PERMISSION_CODE=111;

    public static int  TIME_UNLOCK=1;
    public static int  FINGER_UNLOCK=2;
    /**
     * PASSWORD_UNLOCK is 0, the value get_Pin_Type() returns when nothing is stored.
     */
    public static int PASSWORD_UNLOCK=0;

    public static int CAMERA_REQUEST=10;
    public static int CAMERA_VIDEO_REQUEST=20;

    public static void setBackgroundTime(long time) {
        getPrefs().edit().putLong("constant_app_time_background", time).apply();
    }


    /**
     * Returns 0 when no background time has been recorded.
     */
    public static long getBackgroundTime() {
        return getPrefs().getLong("constant_app_time_background", 0);
    }

    public static boolean getSoundGame() {
        // No setter exists in this class, but putBoolean("soundGame", …) writes the same key.
        return getPrefs().getBoolean("soundGame", true);
    }


    public static void set_PlayWheel_Counter(int winCoins_counter) {
        getPrefs().edit().putInt("constant_wheelplay_counter", winCoins_counter).apply();
    }

    public static int get_PlayWheel_Counter() {
        return getPrefs().getInt("constant_wheelplay_counter", 0);
    }

    public static void set_PlayWheel_Daily_Counter(int wheel_daily_counter) {
        getPrefs().edit().putInt("constant_wheelplay_daily_counter", wheel_daily_counter).apply();
    }

    public static int get_PlayWheel_Daily_Counter() {
        return getPrefs().getInt("constant_wheelplay_daily_counter", 0);
    }



    /**
     * ************************************************************************************
     * Theme Block Puzzle Game
     * ************************************************************************************
     */
    public static boolean setBlockThemeToPreference(final Context context, final int themeId) {
        // An id not matched below leaves val as "default".
        String val = "default";
        switch (themeId) {
            case R.style.Default:
                val = "default";
                break;
            case R.style.BlockI:
                val = "blocki";
                break;
            case R.style.BlockII:
                val = "blockii";
                break;
            case R.style.BlockIII:
                val = "blockiii";
                break;
            case R.style.BlockIV:
                val = "blockiv";
                break;
            case R.style.BlockV:
                val = "blockv";
                break;
            case R.style.BlockVI:
                val = "blockvi";
                break;
            case R.style.BlockVII:
                val = "blockvii";
                break;
            case R.style.BlockVIII:
                val = "blockviii";
                break;
            case R.style.BlockIX:
                val = "blockix";
                break;
        }
        // If the stored name already matches, it returns false without writing. Otherwise it saves
        // the name, applies the theme to context at once and returns true. Example: themeId
        // BlockIII with "blocki" stored writes "blockiii" and returns true, and a repeat call
        // returns false. Context.setTheme affects only views inflated after the call.
        if (getPrefs().getString("theme", "default").equals(val)) {
            return false;
        } else {
            getPrefs().edit().putString("theme", val).apply();
            setThemeFromPreferences(context);
            return true;
        }

    }

    public static void setThemeFromPreferences(final Context context) {
        context.setTheme(getThemeId());
    }

    /**
     * The reverse of the switch in setBlockThemeToPreference. The two string tables must match
     * exactly, and a missing or unknown stored name gives Default.
     */
    public static int getThemeId() {
        final int themeId;
        final String id = getPrefs().getString("theme", "default");
        if (id.equals("default")) themeId = R.style.Default;
        else if (id.equals("blocki")) themeId = R.style.BlockI;
        else if (id.equals("blockii")) themeId = R.style.BlockII;
        else if (id.equals("blockiii")) themeId = R.style.BlockIII;
        else if (id.equals("blockiv")) themeId = R.style.BlockIV;
        else if (id.equals("blockv")) themeId = R.style.BlockV;
        else if (id.equals("blockvi")) themeId = R.style.BlockVI;
        else if (id.equals("blockvii")) themeId = R.style.BlockVII;
        else if (id.equals("blockviii")) themeId = R.style.BlockVIII;
        else if (id.equals("blockix")) themeId = R.style.BlockIX;
        else themeId = R.style.Default;
        return themeId;
    }

    /**
     * Zero-based form of getPaletteNumber(): 1–5 becomes 0–4.
     */
    public static int getPaletterIndex() {
        return getPaletteNumber() - 1;
    }

    public static int getPaletteNumber() {
        // The stored value is a view id, not a palette number. radioButton1, the default, and any
        // id not listed all give 1. Example: radioButton4 gives 4, so getPaletterIndex() returns
        // 3.
        final int colorID = getPrefs().getInt("KEY_COLOR_ACCENT_ID", R.id.radioButton1);
        switch (colorID) {
            case R.id.radioButton2:
                return 2;
            case R.id.radioButton3:
                return 3;
            case R.id.radioButton4:
                return 4;
            case R.id.radioButton5:
                return 5;
            default:
                return 1;
        }
    }

    public static void setColorAccentId(final int colorID) {
        getPrefs().edit().putInt("KEY_COLOR_ACCENT_ID", colorID).apply();
    }

    public static int getColorAccentId() {
        return getPrefs().getInt("KEY_COLOR_ACCENT_ID", R.id.radioButton1);
    }

    /**
     * Works like getThemeColor; both read typedValue.data after resolving the attribute.
     */
    public static int getBlockThemeColor(Context ctx, int attributeId) {
        TypedValue typedValue = new TypedValue();

        ctx.getTheme().resolveAttribute(attributeId, typedValue, true);

        return typedValue.data;
    }

    public static Drawable getBackgroundDrawable(Context context) {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = context.getTheme();
        // Reads resourceId instead of data because the attribute points at a drawable resource.
        // The current theme must define main_background: otherwise resId stays 0, and
        // getDrawable(0) throws Resources.NotFoundException.
        theme.resolveAttribute(R.attr.main_background, typedValue, true);
        final int resId = typedValue.resourceId;

        return context.getResources().getDrawable(resId);
    }

    public static int getBlockPuzzleTextColor(Context context) {
        return getBlockThemeColor(context, R.attr.blockPuzzleTextColor);
    }

    /**
     * Counts returns that come more than a day apart. With no stored visit, lastVisited defaults
     * to now, so the equality branch stores the first visit.
     */
    public static void trackRetention() {
        long currentTime = System.currentTimeMillis();
        long lastVisited = getPrefs().getLong("KEY_LAST_VISITED", currentTime);

        // 86,400,000 ms is 24 hours. Example: stored 1,000,000,000 and now 1,086,400,001 differ by
        // 86,400,001, so the count goes from 0 to 1 and now becomes the new last visit.
        if (currentTime - lastVisited > 86400000) {
            long returnCount = getPrefs().getLong("KEY_RETURN_COUNT", 0) + 1;
            Firebase_Event_Constants.getInstance().trackRetention(returnCount);
            getPrefs().edit().putLong("KEY_LAST_VISITED", currentTime).apply();
            getPrefs().edit().putLong("KEY_RETURN_COUNT", returnCount).apply();
        } else if (currentTime == lastVisited || (lastVisited > currentTime)) {
            getPrefs().edit().putLong("KEY_LAST_VISITED", currentTime).apply();
        }
    }


    /**
     * Writes two entries. The first uses the package name as both key and value, and its presence
     * is what isAppLocked checks. The second, under the package name plus "_name", holds the app's
     * label.
     */
    public static void saveAppLockPackage(All_Apps_Model all_apps_model) {
        getPrefs().edit().putString(all_apps_model.package_name, all_apps_model.package_name).apply();
        getPrefs().edit().putString(all_apps_model.package_name+"_name",all_apps_model.app_name).apply();
    }

    public static String getAppLockName(String package_name){
        return  getPrefs().getString(package_name+"_name","");
    }

    /**
     * Removes only the package-name entry. isAppLocked then returns false, while getAppLockName
     * still returns the label saved earlier.
     */
    public static void removeAppLockPackage(All_Apps_Model all_apps_model) {
        getPrefs().edit().remove(all_apps_model.package_name).apply();
    }

    /**
     * A package counts as locked when its key holds any non-empty string. Package names share one
     * key namespace with every other key in these preferences.
     */
    public static boolean isAppLocked(String app_package) {
        return !getPrefs().getString(app_package, "").equals("");
    }

    public static void putString(String key, String val) {
        getPrefs().edit().putString(key, val).apply();
    }


    /**
     * Returns "" for a missing key, so a missing key and one stored as "" read the same.
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putInt(String key, int val) {
        getPrefs().edit().putInt(key, val).apply();
    }

    public static int getInt(String key,int defaultValue) {
        return getPrefs().getInt(key,defaultValue);
    }

    /**
     * val is unboxed for putBoolean, so a null Boolean throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean val) {
        getPrefs().edit().putBoolean(key, val).apply();
    }

    public static Boolean getBoolean(String key,boolean defValue) {
        return getPrefs().getBoolean(key,defValue);
    }



    /**
     * Uses the same day-of-month test as checkDay() with the result inverted: the first call on a
     * new day records it and returns true, and later calls that day return false.
     */
    public static boolean showShopPlayGame() {
        if(   getInt("shop_day_play_dialog",0) == new GregorianCalendar().get(Calendar.DAY_OF_MONTH) ){
            return  false;
        }else {
            putInt("shop_day_play_dialog",new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            return true;
        }
    }

    public static void removePref(String key){
        getPrefs().edit().remove(key).apply();
    }

    /**
     * The app lock pattern and PIN, under the keys SetPasswordPatternActivity saves them with.
     * Each returns "" when none is set.
     */
    public static String getAppLockPatern() {
        return getString("save_patern");
    }

    public static String getAppLockPassword() {
        return getString("save_password");
    }

    /**
     * Stores the string exactly as passed; getAppLockPatern() returns it unchanged.
     */
    public static void setAppLockPatern(String pattern) {
        putString("save_patern", pattern);
    }

    public static void setAppLockPassword(String password) {
        putString("save_password", password);
    }

    /**
     * After removal the getter returns "" again, the same as when nothing was ever set.
     */
    public static void removeAppLockPattern() {
        removePref("save_patern");
    }

    public static void removeAppLockPassword() {
        removePref("save_password");
    }

    /**
     * Tint of an app lock control that is off.
     */
    public static int get_Gray_Color() {
        // The six-digit hex string has no alpha part, so the result is fully opaque.
        return Color.parseColor("#9E9E9E");
    }

    /**
     * The setters below have no matching getters in this class, and other code must read their
     * keys, for example through getInt or getBoolean.
     */
    public static void setUserConsent(int consent) {
        getPrefs().edit().putInt("constant_user_consent", consent).apply();
    }

    public static void setBlockPuzzleFirst(boolean blockPuzzleFirst) {
        getPrefs().edit().putBoolean("constant_block_puzzle_first", blockPuzzleFirst).apply();
    }

    public static void setShowFirstPremium(boolean showFirstPremium) {
        getPrefs().edit().putBoolean("constant_show_first_premium", showFirstPremium).apply();
    }


}
