/*
 * Holds the Firebase Remote Config parameter keys the app reads, plus a static getter for each.
 * init sets a one-hour minimum fetch interval and XML defaults, then fetches and activates. Every
 * getter reads from the shared FirebaseRemoteConfig instance at call time. It returns whatever
 * values are active at that moment, such as the defaults before a fetch is activated. loaderTime
 * is the only value cached, and it is copied only when the fetch succeeds.
 */
package com.bramerel.vault.calculator.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bramerel.vault.calculator.R;

import timber.log.Timber;

public class RemoteConfig {


    /**
     * The keys are public non-final statics, and each getter looks its key up through these
     * fields. Reassigning one changes what that getter reads.
     */
    public static String LOADER_TIME = "loader_time";
    public static String SHOW_LOADER_BEFORE_FILES = "show_loader_before_files";
    public static String SHOW_LOADER_BEFORE_BROWSER = "show_loader_before_browser";
    public static String SHOW_LOADER_BEFORE_APP_RESUME = "show_loader_before_app_resume";
    public static String SHOW_LOADER_BEFORE_HIDE_IMAGES = "show_loader_before_hide_full_images";
    public static String SHOW_LOADER_BEFORE_HIDE_VIDEOS = "show_loader_before_hide_full_videos";
    public static String SHOW_AD_BEFORE_DOWNLOADS = "show_ad_before_downloads";
    public static String SHOW_AD_BEFORE_WALLPAPERS = "show_ad_before_wallpapers";
    public static String SHOW_AD_BEFORE_APPLOCK = "show_ad_before_applock";

    public static String SHOW_LOADER_BEFORE_HOME_IMAGES = "show_loader_before_image";
    public static String SHOW_LOADER_BEFORE_HOME_VIDEO = "show_loader_before_video";
    public static String SHOW_LOADER_BEFORE_AUDIOS = "show_loader_before_audios";
    public static String LOAD_NATIVE_AD_ON_LIST = "load_native_ad_onlist";
    public static String OLD_OR_NEW_BROWSER = "old_or_new_browser";
    public static String DEFAULT_WALLPAPER = "default_wallpaper";
    /**
     * Written only by init's completion listener on a successful fetch. Until then, and after a
     * failure, it keeps Java's default of 0 rather than the XML default.
     */
    public static long loaderTime;


    public static void init(){
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();

        // Settings and defaults are applied asynchronously. fetchAndActivate starts straight
        // after, without waiting on either task.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // On success the value is read after activation. A failure only logs and
                    // leaves loaderTime unchanged.
                    if (task.isSuccessful()) {
                        loaderTime = FirebaseRemoteConfig.getInstance().getLong(LOADER_TIME);
                    } else {
                        Timber.e(task.getException(), "Failed to fetch Firebase Remote Config.");
                    }
                });
    }

    /**
     * Firebase returns false from getBoolean when a key has neither a fetched nor a default value.
     * The same holds for every boolean getter here.
     */
    public static boolean showLoaderBeforeHideFullImage() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_HIDE_IMAGES);
    }
    public static boolean showLoaderBeforeHideFullVideo() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_HIDE_VIDEOS);
    }
    public static boolean showLoaderBeforeFiles() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_FILES);
    }
    public static boolean showLoaderBeforeBrowser() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_BROWSER);
    }
    public static boolean showLoaderBeforeAppResume() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_APP_RESUME);
    }
    public static boolean showAdBeforeDownloads() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_AD_BEFORE_DOWNLOADS);
    }
    public static boolean showAdBeforeWallpapers() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_AD_BEFORE_WALLPAPERS);
    }
    public static boolean showAdBeforeApplock() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_AD_BEFORE_APPLOCK);
    }


    /**
     * Reads the key held in SHOW_LOADER_BEFORE_HOME_VIDEO. The next two getters follow the same
     * pattern with the home-images and audios keys.
     */
    public static boolean showAdBeforeHomeVideos() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_HOME_VIDEO);
    }

    public static boolean showAdBeforeHomeImages() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_HOME_IMAGES);
    }

    public static boolean showAdBeforeHomeAudios() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_LOADER_BEFORE_AUDIOS);
    }

    public static boolean loadNativeAdOnList(){
        return FirebaseRemoteConfig.getInstance().getBoolean(LOAD_NATIVE_AD_ON_LIST);
    }

    /**
     * Index of the wallpaper used until the user picks one.
     */
    public static long defaultWallpaper(){
        // getLong returns 0 when the key has no fetched or default value, so 0 is the fallback
        // index.
        return FirebaseRemoteConfig.getInstance().getLong(DEFAULT_WALLPAPER);
    }

    public static boolean showNewBrowser(){
        // Returns the boolean stored under old_or_new_browser. Like the other flags, it is false
        // when the key is absent.
        return FirebaseRemoteConfig.getInstance().getBoolean(OLD_OR_NEW_BROWSER);
    }

}
