/*
 * Runs the home screen of the launcher. onCreate applies the language, sets up the shared Setup
 * once and inflates the layout. init() then wires the widget host, drag and drop, broadcast
 * receivers, settings and views, and seeds the default dock and desktop items when needed. Entry
 * from the calculator also triggers the shared-file hiding dialog, the in-app update check and the
 * notification prompt. A tapped home item goes through onStartApp and runApp, which map
 * string-resource package names to in-app screens or launch the real app, then call
 * handleLauncherResume to collapse popups. Static fields (_launcher, _db, _desktopOption,
 * _appWidgetHost, _appWidgetManager) expose this instance's state to other launcher classes.
 */
package com.bramerel.vault.calculator.launcher.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.all_downloader.DownloaderWV;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.applock.ListOfAppLockActivity;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.backup.Backup_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.block_2048.Activity_2048;
import com.bramerel.vault.calculator.block_puzzle.ActivityBlockPuzzle;
import com.bramerel.vault.calculator.browser.newbrowser.activity.BrowserActivity;
import com.bramerel.vault.calculator.browser.realBrowser.browser.ActivityBrowser;
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.database.BookmarksSelection;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.dialog.WinSurpriseOpenDialog;
import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.intruder.UnAuthorised_Activity;
import com.bramerel.vault.calculator.launcher.activity.homeparts.HpAppDrawer;
import com.bramerel.vault.calculator.launcher.activity.homeparts.HpDesktopOption;
import com.bramerel.vault.calculator.launcher.activity.homeparts.HpDragOption;
import com.bramerel.vault.calculator.launcher.activity.homeparts.HpInitSetup;
import com.bramerel.vault.calculator.launcher.activity.homeparts.HpSearchBar;
import com.bramerel.vault.calculator.launcher.interfaces.AppDeleteListener;
import com.bramerel.vault.calculator.launcher.interfaces.AppUpdateListener;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.model.App;
import com.bramerel.vault.calculator.launcher.model.Item;
import com.bramerel.vault.calculator.launcher.notifications.NotificationListener;
import com.bramerel.vault.calculator.launcher.receivers.AppUpdateReceiver;
import com.bramerel.vault.calculator.launcher.receivers.ShortcutReceiver;
import com.bramerel.vault.calculator.launcher.util.AppManager;
import com.bramerel.vault.calculator.launcher.util.AppSettings;
import com.bramerel.vault.calculator.launcher.util.DatabaseHelper;
import com.bramerel.vault.calculator.launcher.util.Definitions;
import com.bramerel.vault.calculator.launcher.util.LauncherAction;
import com.bramerel.vault.calculator.launcher.util.Tool;
import com.bramerel.vault.calculator.launcher.viewutil.DialogHelper;
import com.bramerel.vault.calculator.launcher.viewutil.WidgetHost;
import com.bramerel.vault.calculator.launcher.widget.AppDrawerController;
import com.bramerel.vault.calculator.launcher.widget.AppItemView;
import com.bramerel.vault.calculator.launcher.widget.Desktop;
import com.bramerel.vault.calculator.launcher.widget.DesktopOptionView;
import com.bramerel.vault.calculator.launcher.widget.Dock;
import com.bramerel.vault.calculator.launcher.widget.GroupPopupView;
import com.bramerel.vault.calculator.launcher.widget.ItemOptionView;
import com.bramerel.vault.calculator.launcher.widget.PagerIndicator;
import com.bramerel.vault.calculator.launcher.widget.SearchBar;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.phone_acceleration.PhoneAccelerationActivity;
import com.bramerel.vault.calculator.settings.SettingsActivityExpanded;
import com.bramerel.vault.calculator.trash.Trash_Fragments_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.RemoteConfig;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
import com.bramerel.vault.calculator.wallpapers.Wallpapers_Fragments_Activity;
import com.bramerel.vault.calculator.weel.GameActivity;
import com.bramerel.vault.calculator.weel.shop.ShopActivity;
import com.zipoapps.premiumhelper.PremiumHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import net.gsantner.opoc.util.ContextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

public final class HomeLauncherActivity extends Base_Activity implements Desktop.OnDesktopEditListener {

  /**
   * Static accessor object for _launcher; getLauncher returns whichever instance last set it in
   * onCreate, onStart or onResume.
   */
  public static final Companion Companion = new Companion();
  /**
   * Filled in the static block with package add, remove and change actions plus the "package" data
   * scheme, and registered for _appUpdateReceiver.
   */
  public static final IntentFilter _appUpdateIntentFilter = new IntentFilter();
  /**
   * Matches only the legacy INSTALL_SHORTCUT action and is registered for _shortcutReceiver.
   */
  public static final IntentFilter _shortcutIntentFilter = new IntentFilter();
  /**
   * Matches the minute tick, time zone changes and manual time changes; its receiver only
   * refreshes the search bar clock.
   */
  public static final IntentFilter _timeChangedIntentFilter = new IntentFilter();
  /**
   * Latest launcher instance, overwritten in onCreate (twice), onStart and onResume, so a
   * recreated activity replaces the old reference.
   */
  public static HomeLauncherActivity _launcher;
  /**
   * Set in init from the platform AppWidgetManager for this context.
   */
  public static AppWidgetManager _appWidgetManager;

  static {
    _timeChangedIntentFilter.addAction("android.intent.action.TIME_TICK");
    _timeChangedIntentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
    _timeChangedIntentFilter.addAction("android.intent.action.TIME_SET");
    // Package broadcasts carry a "package:" data URI, and an IntentFilter without a data scheme
    // only matches intents with no data, so without this scheme the three actions below would
    // never be delivered.
    _appUpdateIntentFilter.addDataScheme("package");
    _appUpdateIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
    _appUpdateIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    _appUpdateIntentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
    _shortcutIntentFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
  }

  public Context context;
  /**
   * Created only in checkAppUpdate, which runs only on entry from the calculator, so it stays null
   * otherwise; the install listener, the snackbar action and onDestroy all check for null.
   */
  public AppUpdateManager appUpdateManager;
  /**
   * Registered with the back dispatcher in each onStart on Android 13 and later, and unregistered
   * in onStop.
   */
  private OnBackInvokedCallback backInvokedCallback;
  /**
   * Built on the first showWinSurprizeOpenDialog call and then reused, so later calls only reshow
   * the same dialog.
   */
  public WinSurpriseOpenDialog winSurpriseOpenDialog;
  public String TAG = HomeLauncherActivity.class.getCanonicalName();
  /**
   * Read from the "first_time" intent extra; when true it skips the important-tips dialog and
   * opens the images screen directly instead of through the loader.
   */
  public boolean first_time = false;
  /**
   * Built in init; each message carries a coin amount in arg1, which is passed to addCoins.
   */
  public Handler dialogDismissHandler;
  public View showcase_background;
  public GifImageView hand_gif;
  public TextView tap_tv;
  public String currentVersion = "";
  /**
   * Cache of the stored coin total, overwritten by every getCoins call and read right afterwards
   * by addCoins.
   */
  public int coins = 0;
  /**
   * Centre of the app drawer's reveal, computed by openAppDrawer and reused by closeAppDrawer so
   * the drawer closes toward the point it opened from.
   */
  public int cx, cy;
  /**
   * Assigned in onCreate before init runs, because initAppManager reads and writes items through
   * it.
   */
  public static DatabaseHelper _db;
  /**
   * Recreated by every initViews call; onActivityResult uses it to configure and create picked
   * widgets.
   */
  public static HpDesktopOption _desktopOption;
  //---------------------------------------------------------

  public boolean storage_permission = false;
  /**
   * Request code passed to startUpdateFlowForResult and matched in onActivityResult to finish the
   * update.
   */
  public int UPDATE_REQUEST_CODE = 7498;

  // ---------------------------------------------------------
  public static WidgetHost _appWidgetHost;

  //--------------------------------------------------------------
  public static float _itemTouchX;
  /**
   * Shared by all launcher code; while set, the next handleLauncherResume call only clears it and
   * does nothing else.
   */
  public static float _itemTouchY;
  public static boolean ignoreResume;
  public AppCompatButton browser_search;
  /**
   * True when the intent carries "CALCULATOR"; gates the share check, update check and
   * notification prompt in init.
   */
  public boolean calculator;
  public ConstraintLayout main_home_constr;
  public ImageView main_bg;
  /**
   * Read by restartInitDesktop's delayed task; while it is false five seconds after
   * initAppManager, AppManager init runs once more.
   */
  public boolean initedDesktop = false;
  /**
   * Counts onStart calls for this instance only, so it restarts from zero after the activity is
   * recreated.
   */
  public int startCount = 0;
  /**
   * Absolute paths of the four default folders, assigned by initFolders.
   */
  public String dest_Path_Image;
  public String dest_Path_Video;
  public String dest_Path_Audio;
  public String dest_Path_Files;

  /**
   * Each view getter calls findViewById on every use and keeps no cached reference; the result is
   * null if the inflated layout lacks that id.
   */
  public DrawerLayout getDrawerLayout() {
    return (DrawerLayout) findViewById(R.id.drawer_layout);
  }

  public Desktop getDesktop() {
    return (Desktop) findViewById(R.id.desktop);
  }

  public Dock getDock() {
    return (Dock) findViewById(R.id.dock);
  }

  public AppDrawerController getAppDrawerController() {
    return (AppDrawerController) findViewById(R.id.appDrawerController);
  }

  public GroupPopupView getGroupPopup() {
    return (GroupPopupView) findViewById(R.id.groupPopup);
  }

  public SearchBar getSearchBar() {
    return (SearchBar) findViewById(R.id.searchBar);
  }

  public View getBackground() {
    return findViewById(R.id.background_frame);
  }

  public PagerIndicator getDesktopIndicator() {
    return (PagerIndicator) findViewById(R.id.desktopIndicator);
  }

  public DesktopOptionView getDesktopOptionView() {
    return (DesktopOptionView) findViewById(R.id.desktop_option);
  }

  public ItemOptionView getItemOptionView() {
    return (ItemOptionView) findViewById(R.id.item_option);
  }

  public View getStatusView() {
    return findViewById(R.id.status_frame);
  }

  public View getNavigationView() {
    return findViewById(R.id.navigation_frame);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Companion.setLauncher(this);
    // Initialises the time zone library before anything here formats dates.
    AndroidThreeTen.init(this);

    AppSettings settings = AppSettings.get();
    ContextUtils contextUtils = new ContextUtils(getApplicationContext());
    // Runs before super.onCreate and before the layout is inflated further down.
    contextUtils.setAppLanguage(settings.getLanguage());

    super.onCreate(savedInstanceState);
    Companion.setLauncher(this);
    // Setup is initialised only when not already done, so later launcher instances in the same
    // process reuse what the first one set up.
    if (!Setup.wasInitialised()) {
      Setup.init(new HpInitSetup(this));
    }
    _db = Setup.dataManager();
    LayoutInflater inflater = getLayoutInflater();
    // Inflated with no parent, so the root's own layout params are not applied until
    // setContentView attaches it.
    View contentView = inflater.inflate(R.layout.activity_home_launcher, null);
    setContentView(contentView);

    // Forces left-to-right layout for the whole window, whatever language was applied above.
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    // Lets content draw behind the status and navigation bars; initSettings colours the
    // status_frame and navigation_frame views that sit in those areas.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    BaseUtils.getInstance().showProgressDialog(this);
    context = this;

    // init looks up views, so it has to run after setContentView; it also assigns main_bg, which
    // setWallpaper needs next.
    init();
    initBrowserSearch();

    setWallpaper();
    //handle permissions for files,images,videos
    checkStoragePermission();

    //Lock App
    startLockAppService();
  }

  /**
   * Continues a camera capture when the activity is started with storage_permission true. Pictures
   * take priority over videos when both MovingFiles flags are set. A failure to launch shows the
   * no-app toast and is reported to Crashlytics.
   */
  public void checkStoragePermission() {
    if (getIntent().getExtras() != null) {
      storage_permission = getIntent().getBooleanExtra("storage_permission", false);
      if (storage_permission) {
        try {
          if (MovingFiles.camera_pictures) {
            MovingFiles.getInstance().launch_image_camera(HomeLauncherActivity.this);
          } else if (MovingFiles.camera_videos) {
            MovingFiles.getInstance().launch_video_camera(HomeLauncherActivity.this);
          }
        } catch (Exception e) {
          Toast.makeText(HomeLauncherActivity.this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }
    }
  }

  public void initBrowserSearch() {
    // The button may be missing from the layout; in that case no click listener is attached.
    browser_search = findViewById(R.id.browser_search);

    if (browser_search != null) {
      browser_search.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          startBrowser();
        }
      });
    }
  }

  /**
   * Without the needed permission this only asks for it and returns. Otherwise two remote flags
   * choose the path: showLoaderBeforeBrowser decides between the loader and a direct start, and
   * showNewBrowser between the two browser activities. For example, loader true and new-browser
   * false opens ActivityBrowser through openLoaderBeforeActivity.
   */
  public void startBrowser() {
    if (!checkPermission()) {
      Log.d("Permission", "Nothing");
      requestPermission(this, false);
    } else {

      Firebase_Event_Constants.getInstance().log_Firebase_Event("browser_act", "browser_act");

      BaseUtils.getInstance().swipeBetweenActivities(HomeLauncherActivity.this);

      if (RemoteConfig.showLoaderBeforeBrowser()) {
        if (RemoteConfig.showNewBrowser()) {
          openLoaderBeforeActivity(BrowserActivity.class);
        } else {
          openLoaderBeforeActivity(ActivityBrowser.class);
        }
      } else {
        if (RemoteConfig.showNewBrowser()) {
          startActivity(new Intent(context, BrowserActivity.class));
        } else {
          startActivity(new Intent(context, ActivityBrowser.class));
        }
      }
    }
  }

  /**
   * Called from onCreate. It sets up
   * widgets, drag and drop, receivers, settings, views and the default home items, then runs the
   * checks for entry from the calculator.
   */
  private void init() {

    // Shows the progress dialog again, after onCreate has already shown it.
    BaseUtils.getInstance().showProgressDialog(HomeLauncherActivity.this);

    _appWidgetManager = AppWidgetManager.getInstance(this);
    try {
      // A failure here is only reported and can leave _appWidgetHost null; onResume retries
      // creating it in that case.
      _appWidgetHost = new WidgetHost(getApplicationContext(), R.id.app_widget_host);
      _appWidgetHost.startListening();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    //Coins handler if user winsurprize
    dialogDismissHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        addCoins(msg.arg1);
        return false;
      }
    });

    // Drag And Drop logic;
    new HpDragOption().initDragNDrop(this, findViewById(R.id.leftDragHandle), findViewById(R.id.rightDragHandle), getItemOptionView());

    showcase_background = findViewById(R.id.showcase_background);
    hand_gif = findViewById(R.id.hand_gif);
    tap_tv = findViewById(R.id.tap_tv);

    // Receivers are registered here once per instance and unregistered in onDestroy.
    registerBroadcastReceiver();

    calculator = getIntent().getBooleanExtra("CALCULATOR", false);
    first_time = getIntent().getBooleanExtra("first_time", false);

    // Settings are applied first, then views are set up, and only then are items seeded and loaded
    // into the desktop and dock through initAppManager.
    initSettings();
    initViews();
    initAppManager();

    main_home_constr = findViewById(R.id.main_home_constr);
    //Main Background

    main_bg = findViewById(R.id.main_bg);

    // After Reset Value Required
    if (!PhUtils.hasActivePurchase()) { //if Not Premium
      // Without an active purchase, intruder capture is turned off and fingerprint unlock falls
      // back to password. The second account is disabled unless the fake-account premium flag is
      // set.
      SharedPref.set_IntruderAccess(0);
      if (SharedPref.get_Pin_Type() == SharedPref.FINGER_UNLOCK) {
        SharedPref.set_Pin_Type(SharedPref.PASSWORD_UNLOCK);
      }
      if (!PremiumUser.getInstance().getFakeAccPremiumUser())
        SharedPref.setSecondAccountEnabled(0);
    }

    try {
      // If the lookup fails, currentVersion stays "" and is still compared with the stored version
      // further down.
      currentVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      Log.e("Current Version", "::" + currentVersion);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      Log.e("Double parse error", "::" + e.toString());
    }

    // The share dialog, the update check and the notification request run only when the launcher
    // was opened from the calculator.
    if (calculator) {
      checkShare();
      checkAppUpdate();
      askNotificationPremission();

      if (!first_time) {
        try {
          if (!SharedPref.getBoolean(SharedPref.NOT_TO_SHOW_IMPORTANT_TIPS, false)) {
            // The handler's callback returns false without acting, so messages from the tips
            // dialog have no effect here.
            Handler dialogDismisshandler = new Handler(message -> false);
            BaseUtils.getInstance().showImportantTipsDialog(this, dialogDismisshandler, true);
          }
        } catch (Exception e) {
          Log.d(TAG, e.toString());
        }
      }
    }

    // When the stored version differs from the running one, the "new version dialog shown" flag is
    // reset so the dialog can appear again.
    if (!currentVersion.equals(SharedPref.get_Current_Version())) {
      SharedPref.set_Showed_New_Version_Dialod(false);
    }
  }

  /**
   * The saved "wallpapers" value (default 7) chooses the background. 0 loads the custom
   * wallpaper_path, or the default image when that path is empty. 1 always loads the default
   * image. Any other value indexes the title array and loads the drawable with that name, so the
   * default 7 loads image_titles[7]. An index past the array end throws and is caught, as is an
   * OutOfMemoryError, ending in Crashlytics and a toast.
   */
  public void setWallpaper() {
    try {
      String[] image_titles = load_Images_Titles();
      if (SharedPref.getInt("wallpapers", 7) == 0) {//New Wallpaper
        if (!SharedPref.getString("wallpaper_path").equals("")) {
          Glide.with(this)
              .load(SharedPref.getString("wallpaper_path"))
              .into(main_bg);
        } else {
          Glide.with(this)
              .load(R.drawable.bg_wallpaper_default)
              .into(main_bg);
        }
      } else if (SharedPref.getInt("wallpapers", 7) == 1) {
        Glide.with(this)
            .load(R.drawable.bg_wallpaper_default)
            .into(main_bg);
      } else {
        if (image_titles != null)
          Glide.with(this)
              .load(BaseUtils.getInstance().getDrawableByName(this, image_titles[SharedPref.getInt("wallpapers", 7)]))
              .into(main_bg);
        else {
          Glide.with(this)
              .load(R.drawable.bg_wallpaper_default)
              .into(main_bg);
        }
      }
    } catch (Exception | OutOfMemoryError e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }
  }

  //check Share images,videos
  public void checkShare() {
    // Shared path lists live in MainApp statics; the dialog is shown if any one of the four is
    // non-null and non-empty.
    if (MainApp.stringArrayListPathImages != null && MainApp.stringArrayListPathImages.size() > 0 ||
        MainApp.stringArrayListPathVideos != null && MainApp.stringArrayListPathVideos.size() > 0 ||
        MainApp.stringArrayListPathAudio != null && MainApp.stringArrayListPathAudio.size() > 0 ||
        MainApp.stringArrayListPathFiles != null && MainApp.stringArrayListPathFiles.size() > 0) {


      initFolders();
      show_Hide_Files_Dialog();


    }
  }

  @Override
  public void initFolders() {

    File imageFolder = new File(App_Constants.CREATED_DEFAULT_IMAGE_PATH);
    File videoFolder = new File(App_Constants.CREATED_DEFAULT_VIDEO_PATH);
    File audioFolder = new File(App_Constants.CREATED_DEFAULT_AUDIO_PATH);
    File filesFolder = new File(App_Constants.CREATED_DEFAULT_FILE_PATH);

    if (!imageFolder.exists()) {
      imageFolder.mkdirs();
    }
    if (!videoFolder.exists()) {
      videoFolder.mkdirs();
    }
    if (!audioFolder.exists()) {
      audioFolder.mkdirs();
    }
    if (!filesFolder.exists()) {
      filesFolder.mkdirs();
    }
    dest_Path_Image = imageFolder.getAbsolutePath();
    dest_Path_Video = videoFolder.getAbsolutePath();
    dest_Path_Audio = audioFolder.getAbsolutePath();
    dest_Path_Files = filesFolder.getAbsolutePath();
  }

  /**
   * Reacts to the flexible update's progress. A finished download shows the restart snackbar, and
   * the installed state unregisters this listener from appUpdateManager. Every other status is
   * only logged.
   */
  public InstallStateUpdatedListener installStateUpdatedListener = new
      InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
          try {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
              popupSnackbarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
              if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(installStateUpdatedListener);
              }
            } else {
              Log.i("MainActivity", "InstallStateUpdatedListener: state: " + state.installStatus());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      };

  public final void popupSnackbarForCompleteUpdate() {

    try {
      // The duration given here is replaced by setDuration below with 50000 ms, so the snackbar
      // stays up for 50 seconds unless it is dismissed.
      Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.update_downloaded), 2);

      snackbar.setAction(R.string.block_restart, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (appUpdateManager != null) {
            // completeUpdate installs the already downloaded update, which restarts the app.
            appUpdateManager.completeUpdate();
          }
        }
      });
      snackbar.setDuration(50000);
      snackbar.show();
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Each call creates a new manager and registers the listener before asking for update info, so
   * download progress from the flow started below reaches the listener. An available update whose
   * flexible type is allowed starts the flow with UPDATE_REQUEST_CODE. An update already
   * downloaded goes straight to the restart snackbar.
   */
  public final void checkAppUpdate() {

    try {
      appUpdateManager = AppUpdateManagerFactory.create(this);
      appUpdateManager.registerListener(installStateUpdatedListener);

      com.google.android.gms.tasks.Task<com.google.android.play.core.appupdate.AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
      // Checks that the platform will allow the specified type of update.


      appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
        @Override
        public void onSuccess(AppUpdateInfo appUpdateInfo) {
          if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
              && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

            // Request the update.
            try {
              appUpdateManager.startUpdateFlowForResult(
                  appUpdateInfo,
                  AppUpdateType.FLEXIBLE,
                  HomeLauncherActivity.this,
                  UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
              e.printStackTrace();
            }

          } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // Flexible update already downloaded
            popupSnackbarForCompleteUpdate();
          } else {
            Log.e("MainActivity", "checkForAppUpdateAvailability: something else");
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  //Show Hide Files Dialog
  private void show_Hide_Files_Dialog() {
    // The dialog cannot be dismissed by tapping outside, so the user must press close, cancel or
    // OK.
    Dialog mDialog = new Dialog(HomeLauncherActivity.this);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDialog.setCancelable(false);
    mDialog.setContentView(R.layout.dialog_hide_selected_files);
    if (mDialog.getWindow() != null) {
      mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      mDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }


    final TextView btn_cancel = mDialog.findViewById(R.id.btn_cancel);
    MainApp.getInstance().changeBackground(btn_cancel, true);
    final TextView ok_btn = mDialog.findViewById(R.id.ok_btn);
    MainApp.getInstance().changeBackground(ok_btn, true);
    mDialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing clears all four shared lists so the same files are not offered again by a later
        // checkShare.
        MainApp.stringArrayListPathVideos.clear();
        MainApp.stringArrayListPathImages.clear();
        MainApp.stringArrayListPathAudio.clear();
        MainApp.stringArrayListPathFiles.clear();
        mDialog.dismiss();

      }
    });

    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MainApp.stringArrayListPathVideos.clear();
        MainApp.stringArrayListPathImages.clear();
        MainApp.stringArrayListPathAudio.clear();
        MainApp.stringArrayListPathFiles.clear();
        mDialog.dismiss();
      }
    });

    ok_btn.setOnClickListener(v -> {
      try {
        // Only the first non-empty list is passed on, in the order images, videos, audios, files;
        // any exception is logged and the lists are left as they are.
        mDialog.dismiss();
        if (MainApp.stringArrayListPathImages.size() > 0) {
          // The default folder of the type (1 images, 2 videos, 3 audios, 4 files) is made when its
          // row is missing; once a list is hidden, MovingFiles.hideFile hides the next non-empty one.
          MovingFiles.getInstance().hideFileFromShare(this, "Default images", 1, MainApp.stringArrayListPathImages);
        } else if (MainApp.stringArrayListPathVideos.size() > 0) {
          MovingFiles.getInstance().hideFileFromShare(this, "Default videos", 2, MainApp.stringArrayListPathVideos);
        } else if (MainApp.stringArrayListPathAudio.size() > 0) {
          MovingFiles.getInstance().hideFileFromShare(this, "Default audios", 3, MainApp.stringArrayListPathAudio);
        } else if (MainApp.stringArrayListPathFiles.size() > 0) {
          MovingFiles.getInstance().hideFileFromShare(this, "Default files", 4, MainApp.stringArrayListPathFiles);
        }

      } catch (Exception e) {
        Log.d(TAG, e.toString());
      }
    });

    showDialog(mDialog);

  }

  /**
   * The dialog is skipped while the activity is finishing. The cast relies on context being this
   * activity, which onCreate sets.
   */
  public void showDialog(Dialog mDialog) {
    try {
      if (!((HomeLauncherActivity) context).isFinishing()) {
        mDialog.setCancelable(false);
        mDialog.show();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }


  public void initAppManager() {

    // Default items are seeded on the very first launch, or whenever the stored desktop has no
    // items.
    if (Setup.appSettings().getAppFirstLaunch() || _db.getDesktop().isEmpty()) {
      String[] appDockerLabels, appDockerClasses, appDockerPackages;
      Drawable[] appDockerIcons;
      String[] appLabels, appClasses, appPackages;
      Drawable[] appIcons;
      // The label, class, package and icon arrays are read in parallel by index, so within each
      // group their lengths must match or the loops below throw.
      appDockerLabels = load_App_Docker_Labels();
      appDockerClasses = load_App_Docker_Classes();
      appDockerPackages = load_App_Docker_Packages();
      appDockerIcons = load_App_Docker_Icons();
      appLabels = load_App_Labels();
      appClasses = load_App_Classes();
      appIcons = load_App_Icons();
      appPackages = load_App_Packages();
      // Both flags are cleared before the items are saved, so a later run takes this branch again
      // only if the desktop is empty.
      Setup.appSettings().setAppFirstLaunch(false);
      Setup.appSettings().setAppShowIntro(false);


      // Dock apps
      List<App> apps = new ArrayList<>();
      String[] v_packages = appDockerClasses;
      String[] v_labels = appDockerLabels;
      Drawable[] v_drawable = appDockerIcons;
      String premium_app = getString(R.string.vip_app_label);

      // With an active purchase, the item labelled as the premium app is deleted from the database
      // instead of being added, so it leaves the dock.
      for (int i = 0; i < v_packages.length; i++) {
        String label = v_labels[i];
        if (premium_app.equals(label) && PhUtils.hasActivePurchase()) {

          //Delete premium app from home when user purchased the premium
          App app = new App(v_drawable[i], v_labels[i], v_packages[i],
              appDockerPackages[i]);
          Item itemApp = Item.newAppItem(app);
          _db.deleteItem(itemApp, true);

        } else {
          apps.add(new App(v_drawable[i], v_labels[i], v_packages[i],
              appDockerPackages[i]));
        }


      }


      for (int i = 0; i < apps.size(); i++) {
        Item itemApp = Item.newAppItem(apps.get(i));
        // Dock positions come from the filtered list, so they have no gaps. For example, five
        // entries with the premium one third and a purchase made give four items at x 0 to 3.
        itemApp._x = i;
        _db.saveItem(itemApp, 0, Definitions.ItemPosition.Dock);
      }

      // Desktop apps


      String game_group__label = getString(R.string.games_group_label);


      for (int i = 0; i < appClasses.length; i++) {
        App app = new App(appIcons[i], appLabels[i], appClasses[i],
            appPackages[i]);
        Item itemApp = Item.newAppItem(app);
        // Items fill the grid row by row from row 1, leaving row 0 empty. With 4 columns, i = 6
        // gives x = 2 and y = 2. Because the index still counts the deleted games-group item, its
        // cell stays empty.
        itemApp._x = i % AppSettings.get().getDesktopColumnCount();
        itemApp._y = (i / AppSettings.get().getDesktopColumnCount()) + 1;  //All Apps on desktop
        if (game_group__label.equals(itemApp.getLabel())) {
          _db.deleteItem(itemApp, true);
        } else {
          _db.saveItem(itemApp, 0, Definitions.ItemPosition.Desktop);
        }

      }


    }

    // Loader callbacks rebuild the desktop and the dock whenever apps are added, changed or
    // removed; those of a destroyed launcher remove themselves.
    Setup.appLoader().addUpdateListener(new AppUpdateListener() {
      @Override
      public boolean onAppUpdated(List<App> apps) {
        if (isDestroyed()) return true;
        getDesktop().initDesktop();
        getDock().initDock();
        return false;
      }
    });
    Setup.appLoader().addDeleteListener(new AppDeleteListener() {
      @Override
      public boolean onAppDeleted(List<App> apps) {
        if (isDestroyed()) return true;
        getDesktop().initDesktop();
        getDock().initDock();
        return false;
      }
    });

    // Schedules the five-second retry first, then runs AppManager init at once.
    restartInitDesktop();
    AppManager.getInstance(this).init();
  }


  public void restartInitDesktop() {
    // The no-argument Handler uses the looper of the current thread, here the main thread, and
    // runs the check after 5000 ms.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!initedDesktop) {
          AppManager.getInstance(HomeLauncherActivity.this).init();
        }
      }
    }, 5000);
  }


  /**
   * The load_ methods each read one array resource; labels, classes and packages come back as
   * string arrays indexed like the matching icon array.
   */
  public final String[] load_App_Docker_Labels() {

    Resources res = getResources();
    return res.getStringArray(R.array.app_docker_label);
  }

  public final String[] load_App_Docker_Classes() {

    Resources res = getResources();
    return res.getStringArray(R.array.app_docker_class);
  }

  public final String[] load_App_Docker_Packages() {

    Resources res = getResources();
    return res.getStringArray(R.array.app_docker_package);
  }

  /**
   * A TypedArray entry with no resource id (0) leaves a null slot, which keeps later indices
   * aligned with the labels. The TypedArray is recycled once read.
   */
  public final Drawable[] load_App_Docker_Icons() {

    Resources res = getResources();
    TypedArray typedArray = res.obtainTypedArray(R.array.app_docker_icon);
    Drawable[] array = new Drawable[typedArray.length()];
    for (int i = 0; i < typedArray.length(); ++i) {
      int id = typedArray.getResourceId(i, 0);
      if (id != 0) {
        array[i] = ContextCompat.getDrawable(this, id);
      }
    }
    typedArray.recycle();
    return array;
  }

  public final String[] load_App_Labels() {

    Resources res = getResources();
    return res.getStringArray(R.array.app_label);
  }

  public final String[] load_App_Classes() {

    Resources res = getResources();
    return res.getStringArray(R.array.app_class);
  }

  public final String[] load_App_Packages() {

    Resources res = getResources();
    return res.getStringArray(R.array.app_package);
  }

  public final Drawable[] load_App_Icons() {

    Resources res = getResources();
    TypedArray typedArray = res.obtainTypedArray(R.array.app_icon);
    Drawable[] array = new Drawable[typedArray.length()];
    for (int i = 0; i < typedArray.length(); ++i) {
      int id = typedArray.getResourceId(i, 0);
      if (id != 0) {
        array[i] = ContextCompat.getDrawable(this, id);
      }
    }
    typedArray.recycle();
    return array;
  }

  /**
   * Runs from init and again from each onStart, and replaces _desktopOption with a new instance
   * each time.
   */
  public void initViews() {

    // search bar
    HpSearchBar searchBar = new HpSearchBar(this, getSearchBar());
    searchBar.initSearchBar();

    // app drawer
    getAppDrawerController().init();

    // dock
    getDock().setHome(this);

    // desktop
    getDesktop().setDesktopEditListener(this);
    getDesktop().setPageIndicator(getDesktopIndicator());
    getDesktopIndicator().setMode(Setup.appSettings().getDesktopIndicatorMode());

    // desktop option
    final AppSettings appSettings = Setup.appSettings();
    _desktopOption = new HpDesktopOption(this);
    getDesktopOptionView().setDesktopOptionViewListener(_desktopOption);
    // The lock icon is updated 100 ms later; the lock state is read from settings when the
    // runnable runs, not when it is posted.
    getDesktopOptionView().postDelayed(new Runnable() {
      @Override
      public void run() {
        getDesktopOptionView().updateLockIcon(appSettings.getDesktopLock());
      }
    }, 100);

    getDesktop().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // The home icon is marked only while the selected page is the one stored as the home page.
        getDesktopOptionView().updateHomeIcon(
            appSettings.getDesktopPageCurrent() == position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    HpAppDrawer appDrawerController = new HpAppDrawer(this,
        (PagerIndicator) findViewById(R.id.appDrawerIndicator));
    appDrawerController.initAppDrawer(getAppDrawerController());

  }

  /**
   * Layout visibility is applied first. Then the fullscreen flag, the desktop, dock and inset
   * colours, and the side drawer lock come from AppSettings; with the minibar disabled, the drawer
   * stays locked closed.
   */
  public final void initSettings() {
    updateHomeLayout();

    AppSettings settings = Setup.appSettings();
    if (settings.getDesktopFullscreen()) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    getDesktop().setBackgroundColor(settings.getDesktopBackgroundColor());
    getDock().setBackgroundColor(settings.getDockColor());

    getStatusView().setBackgroundColor(settings.getDesktopInsetColor());
    getNavigationView().setBackgroundColor(settings.getDesktopInsetColor());

    getDrawerLayout().setDrawerLockMode(settings.getMinibarEnable() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

  }

  public final void registerBroadcastReceiver() {

    // Receivers are kept in fields so onDestroy can unregister the same instances.
    _appUpdateReceiver = new AppUpdateReceiver();
    _shortcutReceiver = new ShortcutReceiver();
    _timeChangedReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
            || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)
            || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
          updateSearchClock();
        }
      }
    };

    // On Android 13 and later the receivers are registered as not exported. Earlier versions use
    // the two-argument form without that flag.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(_shortcutReceiver, _shortcutIntentFilter, Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(_appUpdateReceiver, _appUpdateIntentFilter, Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(_timeChangedReceiver, _timeChangedIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    }else{
      registerReceiver(_shortcutReceiver, _shortcutIntentFilter);
      registerReceiver(_appUpdateReceiver, _appUpdateIntentFilter);
      registerReceiver(_timeChangedReceiver, _timeChangedIntentFilter);
    }


  }

  // ----------------------------------------------------//
  // ----------------------------------------------------//

  public final void onStartApp(Context context, App app, View v) {

    // The launcher's own package entry opens the launcher settings action instead of starting the
    // app itself.
    if ("com.bramerel.vault.calculator".equals(app._packageName)) {
      LauncherAction.RunAction(LauncherAction.Action.LauncherSettings, context);
    } else {
      runApp(v, app);
    }

  }

  // ----------------------------------------------------//
  // Custom run app method for launching an application
  public void runApp(View view, App targetApp) {

    try {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetApp._userHandle != null) {
        LauncherApps manager = (LauncherApps) context.getSystemService(LAUNCHER_APPS_SERVICE);
        List<LauncherActivityInfo> activities = manager.getActivityList(targetApp.getPackageName(), targetApp._userHandle);
        for (int i = 0; i < activities.size(); i++) {
          // Compares the stored component name string with each activity's
          // ComponentName.toString() and starts every one that matches, using the clip-reveal
          // options.
          if (targetApp.getComponentName().equals(activities.get(i).getComponentName().toString())) {
            manager.startMainActivity(activities.get(i).getComponentName(), targetApp._userHandle, null, getActivityAnimationOpts(view));
          }
        }
      } else {
        if (targetApp._packageName.equals(getString(R.string.video_app_class_package))) {

          Firebase_Event_Constants.getInstance().log_Firebase_Event("All Videos", "All Videos");

          // Remote config decides whether the videos screen opens through the loader or directly;
          // the audio, files, wallpapers, app lock and downloader branches follow the same pattern
          // with their own flags.
          if (RemoteConfig.showAdBeforeHomeVideos()) {
            openLoaderBeforeActivity(Videos_Fragments_Activity.class);
          } else {
            startActivity(new Intent(context, Videos_Fragments_Activity.class));
          }

          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.audio_app_class_package))) {

          Firebase_Event_Constants.getInstance().log_Firebase_Event("All Audios", "All Audios");

          if (RemoteConfig.showAdBeforeHomeAudios()) {
            openLoaderBeforeActivity(Audios_Fragments_Activity.class);
          } else {
            startActivity(new Intent(context, Audios_Fragments_Activity.class));
          }

          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.files_app_class_package))) {

          Firebase_Event_Constants.getInstance().log_Firebase_Event("All Files", "All Files");

          if (RemoteConfig.showLoaderBeforeFiles()) {
            openLoaderBeforeActivity(Files_Fragments_Activity.class);
          } else {
            startActivity(new Intent(context, Files_Fragments_Activity.class));
          }

          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.contacts_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("contacts", "contacts");

          startActivity(new Intent(context, ContactsActivyty.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.notes_app_class_package))) {
          startActivity(new Intent(context, NotesListActivyty.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.browser_app_class_package))) {

          PremiumHelper.getInstance().getAnalytics().sendEvent("browser_screen");

          startBrowser();

        } else if (targetApp._packageName.equals(getString(R.string.trash_app_class_package))) {
          startActivity(new Intent(context, Trash_Fragments_Activity.class));
          BaseUtils.getInstance().swipeBackBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.telegram_app_class_package))) {

          PremiumHelper.getInstance().getAnalytics().sendEvent("telegram_screen");

          joinTelegram();
        } else if (targetApp._packageName.equals(getString(R.string.game_dropdown_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("drop_number", "drop_number");
          Firebase_Event_Constants.getInstance().pressedDropNumber();
          startActivity(new Intent(this, DropNumberActivity.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.game_wheel_app_class_package))) {
          // The wheel game uses the same permission gate as the browser: without permission it
          // only makes the request.
          if (!checkPermission()) {
            Log.d("Permission", "Nothing");
            requestPermission(this, false);
          } else {
            try {
              Firebase_Event_Constants.getInstance().log_Firebase_Event("game_act", "game_act");
              startActivity(new Intent(this, GameActivity.class));
              BaseUtils.getInstance().swipeBetweenActivities(this);
            } catch (Exception e) {
              Log.d(TAG, e.toString());
            }
          }
        } else if (targetApp._packageName.equals(getString(R.string.game_2048_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("puzzle_2048", "puzzle_2048");
          Firebase_Event_Constants.getInstance().pressedPuzzle2048();
          startActivity(new Intent(this, Activity_2048.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.game_puzzle_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("block_puzzle", "block_puzzle");
          Firebase_Event_Constants.getInstance().pressedPuzzle();
          startActivity(new Intent(this, ActivityBlockPuzzle.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.acceleration_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("PhoneAcceleration", "PhoneAcceleration");
          startActivity(new Intent(context, PhoneAccelerationActivity.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.game_gamezop_app_class_package))) {
          // The ad-on-resume suppression is set before leaving the app for a custom tab.
          MainApp.getInstance().setNotToShowAdOnResume(true);

          try {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("gamezop", "gamezop");
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();
            // The tab is pinned to one browser package. If launching throws, a plain ACTION_VIEW
            // intent is tried instead, and if that also fails the no-app toast is shown.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(context, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
            Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
          } catch (Exception e) {
            Log.d(TAG, e.toString());
            try {
              startActivity(new Intent("android.intent.action.VIEW",
                  Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID")));
              MainApp.getInstance().setQureka(true);
              Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
            } catch (Exception e1) {
              Toast.makeText(context, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
              Log.d(TAG, e1.toString());
            }
          }
        } else if (targetApp._packageName.equals(getString(R.string.news_gamezop_app_class_package))) {
          MainApp.getInstance().setNotToShowAdOnResume(true);

          try {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("newszop", "newszop");
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(context, Uri.parse("https://YOUR_NEWSZOP_ID.read.newszop.com/"));
            Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
          } catch (Exception e) {
            Log.d(TAG, e.toString());
            try {
              startActivity(new Intent("android.intent.action.VIEW",
                  Uri.parse("https://YOUR_NEWSZOP_ID.read.newszop.com/")));
              MainApp.getInstance().setQureka(true);
              Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
            } catch (Exception e1) {
              Toast.makeText(context, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
              Log.d(TAG, e1.toString());
            }
          }

        } else if (targetApp._packageName.equals(getString(R.string.vip_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("Home Premium Button", "Home Premium Button");

          // The premium dialog opens only for users without an active purchase, but the transition
          // runs in either case.
          if(!PhUtils.hasActivePurchase()) {
            premiumDialog();
          }

          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.settings_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("Settings", "Settings");
          startActivity(new Intent(context, SettingsActivityExpanded.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);

        } else if (targetApp._packageName.equals(getString(R.string.calculator_app_class_package))) {
          Intent i = new Intent(context, Start_Activity.class);
          // The extra tells Start_Activity that the user is coming back from the launcher; this
          // entry uses the backward transition.
          i.putExtra("constant_back_to_calculator", 1);
          startActivity(i);
          BaseUtils.getInstance().swipeBackBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.drive_app_class_package))) {
          startActivity(new Intent(context, Backup_Activity.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.intruder_app_class_package))) {
          startActivity(new Intent(context, UnAuthorised_Activity.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.shop_app_class_package))) {
          Firebase_Event_Constants.getInstance().log_Firebase_Event("shop_Activity", "shop_Activity");
          startActivity(new Intent(this, ShopActivity.class));
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.image_app_class_package))) {
          PremiumHelper.getInstance().getAnalytics().sendEvent("images_screen");
          Firebase_Event_Constants.getInstance().log_Firebase_Event("All Images", "All Images");
          // On a first-time entry the images screen opens directly, skipping the remote-config
          // loader check.
          if (!first_time) {

            if (RemoteConfig.showAdBeforeHomeImages()) {
              openLoaderBeforeActivity(Images_Fragments_Activity.class);
            } else {
              startActivity(new Intent(context, Images_Fragments_Activity.class));
            }

          } else {

            startActivity(new Intent(context, Images_Fragments_Activity.class));

          }
          BaseUtils.getInstance().swipeBetweenActivities(this);
        } else if (targetApp._packageName.equals(getString(R.string.camera_app_class_package))) {

          // Camera permission results come back through onRequestPermissionsResult, which opens
          // the camera once permission is granted.
          MovingFiles.getInstance().openCameraIntent(this);

        } else if (targetApp._packageName.equals(getString(R.string.theme_app_class_package))) {

          Firebase_Event_Constants.getInstance().log_Firebase_Event("wallpapers", "wallpapers");

          if (RemoteConfig.showAdBeforeWallpapers()) {
            openLoaderBeforeActivity(Wallpapers_Fragments_Activity.class);
          } else {
            startActivity(new Intent(context, Wallpapers_Fragments_Activity.class));
          }

        } else if (targetApp._packageName.equals(getString(R.string.applock_app_class_package))) {
          PremiumHelper.getInstance().getAnalytics().sendEvent("app_lock");

          Firebase_Event_Constants.getInstance().log_Firebase_Event("APP_LOCK", "APP_LOCK");


          if (RemoteConfig.showAdBeforeApplock()) {
            openLoaderBeforeActivity(ListOfAppLockActivity.class);
          } else {
            startActivity(new Intent(context, ListOfAppLockActivity.class));
          }

        } else if (targetApp._packageName.equals(getString(R.string.downloader_app_class_package))) {


          if (RemoteConfig.showAdBeforeDownloads()) {

            openLoaderBeforeActivity(DownloaderWV.class);

          } else {
            BaseUtils.getInstance().swipeBetweenActivities(HomeLauncherActivity.this);

            startActivity(new Intent(context, DownloaderWV.class));
          }

        } else {
          // Entries that are not in-app screens are turned into a launch intent by Tool and
          // started with the clip-reveal options.
          Intent intent = Tool.getIntentFromApp(targetApp);
          context.startActivity(intent, getActivityAnimationOpts(view));
        }
        // Runs after every branch of this dispatch, so branches that already played a transition
        // call it a second time.
        BaseUtils.getInstance().swipeBetweenActivities(this);
      }

      // Collapses popups and drawers after a launch, without finishing the task.
      handleLauncherResume(false);
    } catch (Exception e) {
      e.printStackTrace();
      Tool.toast(context, R.string.toast_app_uninstalled);
    }
  }

  // ----------------------------------------------------//

  public Bundle getActivityAnimationOpts(View sourceView) {

    // With no source view, null is returned and the launch uses default options. For an
    // AppItemView the reveal starts at the icon's drawn top-left corner with width set to the icon
    // size, while the height stays the view's measured height. For example, a 100 by 140 view with
    // a 72 px icon drawn at (14, 10) reveals from x 14, y 10 over 72 by 140.
    if (sourceView == null) {
      return null;
    }
    Bundle bundle = null;
    int w = sourceView.getMeasuredWidth(), h = sourceView.getMeasuredHeight();
    int x = 0, y = 0;
    if (sourceView instanceof AppItemView) {
      AppItemView itemView = ((AppItemView) sourceView);
      w = (int) itemView.getIconSize();
      x = (int) itemView.getDrawIconLeft();
      y = (int) itemView.getDrawIconTop();
    }
    ActivityOptions options = ActivityOptions.makeClipRevealAnimation(sourceView, x, y, w, h);
    if (options != null) {
      bundle = options.toBundle();
    }
    return bundle;
  }

  // ----------------------------------------------------//

  @Override
  public void onStartDesktopEdit() {
    // Edit mode shows the option bar and hides the indicator, dock, search bar and browser button;
    // onFinishDesktopEdit reverses each step with the same 100 ms timing.
    Tool.visibleViews(100, getDesktopOptionView());
    updateDesktopIndicator(false);
    updateDock(false);
    updateSearchBar(false);
    browser_search.setVisibility(View.GONE);
  }

  @Override
  public void onFinishDesktopEdit() {
    Tool.invisibleViews(100, getDesktopOptionView());
    updateDesktopIndicator(true);
    updateDock(true);
    updateSearchBar(true);
    browser_search.setVisibility(View.VISIBLE);
  }

  // ----------------------------------------------------//

  public void dimBackground() {
    // Fades in the background frame over 200 ms; unDimBackground fades it out with the same
    // timing.
    Tool.visibleViews(200, getBackground());
  }

  public void unDimBackground() {
    Tool.invisibleViews(200, getBackground());
  }

  /**
   * Hides the desktop, indicator and dock while a popup is open; unClearRoomForPopUp restores
   * them.
   */
  public void clearRoomForPopUp() {
    Tool.invisibleViews(200, getDesktop());
    updateDesktopIndicator(false);
    updateDock(false);
  }

  public void unClearRoomForPopUp() {
    Tool.visibleViews(200, getDesktop());
    updateDesktopIndicator(true);
    updateDock(true);
  }

  // ----------------------------------------------------//

  public void updateDock(boolean resetOption) {
    AppSettings appSettings = Setup.appSettings();
    if (appSettings.getDockEnable() && resetOption) {
      Tool.visibleViews(100, getDock());
    } else if (appSettings.getDockEnable()) {
      Tool.invisibleViews(100, getDock());
    } else {
      Tool.goneViews(100, getDock());
    }
  }

  public void updateSearchBar(boolean resetOption) {
    AppSettings appSettings = Setup.appSettings();
    if (appSettings.getSearchBarEnable() && resetOption) {
      Tool.visibleViews(100, getSearchBar());
    } else if (appSettings.getSearchBarEnable()) {
      Tool.invisibleViews(100, getSearchBar());
    } else {
      Tool.goneViews(100, getSearchBar());
    }
  }

  /**
   * Only two outcomes here: the indicator is shown when enabled and resetOption is true, and
   * otherwise it is removed from the layout rather than made invisible.
   */
  public void updateDesktopIndicator(boolean resetOption) {
    if (Setup.appSettings().getDesktopShowIndicator() && resetOption) {
      Tool.visibleViews(100, getDesktopIndicator());
    } else {
      Tool.goneViews(100, getDesktopIndicator());
    }
  }

  public void updateSearchClock() {
    // The clock is refreshed only while its text is non-null; if updating throws, the clock shows
    // the bad-format string instead.
    if (getSearchBar()._searchClock.getText() != null) {
      try {
        getSearchBar().updateClock();
      } catch (Exception e) {
        getSearchBar()._searchClock.setText(R.string.bad_format);
      }
    }
  }

  // ----------------------------------------------------//

  public void updateHomeLayout() {
    updateSearchBar(true);
    updateDock(true);
    updateDesktopIndicator(true);
  }

  // ----------------------------------------------------//

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    // A picked widget is configured and a configured one created. Any other successful result is
    // handled as a camera capture. On cancel, a widget id in the result is deleted from the host
    // so it does not stay allocated.
    super.onActivityResult(requestCode, resultCode, result);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == HpDesktopOption.REQUEST_PICK_APPWIDGET) {
        _desktopOption.configureWidget(result);
      } else if (requestCode == HpDesktopOption.REQUEST_CREATE_APPWIDGET) {
        _desktopOption.createWidget(result);
      } else if (requestCode == UPDATE_REQUEST_CODE) {
        try {
          appUpdateManager.completeUpdate();
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      } else {
        // Every other successful result is passed on with the label "Camera", together with its
        // request and result codes.
        hideCameraImagesVideos(requestCode, resultCode, "Camera");
      }
    } else if (resultCode == Activity.RESULT_CANCELED && result != null) {
      // -1 stands for "no widget id in the result", so only a real allocated id is deleted from
      // the host.
      int appWidgetId = result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

      if (appWidgetId != -1) {
        _appWidgetHost.deleteAppWidgetId(appWidgetId);
      }
    }

  }

  // ----------------------------------------------------//

  @Override
  public void onBackPressed() {

    // Passes super.onBackPressed as the callback, so the system back behaviour runs only when
    // onBack does not stop it.
    onBack(() -> super.onBackPressed());
  }

  /**
   * Perform desired action when Back button is pressed
   *
   * @param orCallback Run after the launcher has handled the back event,
   *                   unless the app drawer was open; may be null
   */
  public final void onBack(Runnable orCallback) {
    // With the app drawer open, back only collapses the launcher UI and closes the drawer; the
    // callback is not run, so the activity stays.
    if (getAppDrawerController()._isOpen) {
      handleLauncherResume(false);
      return;
    }
    // Passing true lets handleLauncherResume finish the task if the app drawer is still visible.
    handleLauncherResume(true);

    if (orCallback != null) {
      orCallback.run();
    }
  }
  // ----------------------------------------------------------------------/
  // App on Start method
  // ----------------------------------------------------------------------/

  @Override
  public void onStart() {
    // Registration is guarded because EventBus throws when the same subscriber is registered
    // twice; onStop unregisters it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    try {
      // _appWidgetHost may still be null if creating it failed in init; the resulting exception is
      // caught and reported.
      _appWidgetHost.startListening();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    _launcher = this;
    try {
      BaseUtils.getInstance().checkIfScreenshotProhibed(this);
      // initViews runs again on each start, and pending file, folder, bookmark, note and contact
      // selections are cleared only when permission is granted.
      initViews();


      if (checkPermission()) {
        unselectAllFiles();
      }

      if (BuildCompat.isAtLeastT()) {
        // On Android 13 and later, predictive back goes to onBack with no callback, so system back
        // navigation is never chained from this path.
        backInvokedCallback = () -> onBack(null);
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            backInvokedCallback
        );

      }

    } catch (Exception e) {
      Log.d(TAG, e.toString());
    }

    startCount++;
    // every third start
    if (startCount % 3 == 0) {
      PhUtils.onHappyMoment(HomeLauncherActivity.this, 0);

    }

    // super.onStart is called only after the listeners, views and counters above are set up.
    super.onStart();

  }

  @Override
  public void onStop() {
    super.onStop();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (BuildCompat.isAtLeastT() && backInvokedCallback != null) {
      getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }
//----------------------------------------------------------------------/
//----------------------------------------------------------------------/

  public AppUpdateReceiver _appUpdateReceiver;
  public ShortcutReceiver _shortcutReceiver;
  public BroadcastReceiver _timeChangedReceiver;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void exitAppEvent(Events.ExitApp exitApp) {
    // Finishes this activity and every activity below it in the task with the same affinity.
    finishAffinity();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showWinDialogAfterQureka(Events.ShowDialogAfterQureka showDialog) {
    // The ShowDialogAfterQureka event always opens the dialog with the fixed 200-coin amount.
    showWinSurprizeOpenDialog(false, true);
  }

  /**
   * The amount is random unless a flag fixes it, and showTwohundred wins over showHundered when
   * both are true. Only the first call's amount is passed into the dialog, since later calls reuse
   * that instance. The dialog is shown only if it is not already visible, and the amount is
   * credited through addCoins either way.
   */
  public void showWinSurprizeOpenDialog(boolean showHundered, boolean showTwohundred) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // nextInt(201) returns 0 to 200, so the random amount ranges from 50 to 250.
          int random_coins = 50 + new Random().nextInt(201);

          if (showHundered) {
            random_coins = 100;
          }
          if (showTwohundred) {
            random_coins = 200;
          }
          getCoins();


          if (winSurpriseOpenDialog == null) {
            winSurpriseOpenDialog = WinSurpriseOpenDialog.newInstance(R.layout.dialog_win_superprize_open, random_coins, HomeLauncherActivity.this, dialogDismissHandler);

          }
          winSurpriseOpenDialog.setCancelable(true);
          // show dialog fragment
          if (!winSurpriseOpenDialog.isVisible()) {
            winSurpriseOpenDialog.show(getSupportFragmentManager(), "dialogWarning");
          }
          addCoins(random_coins);
        } catch (Exception exception) {
          Log.d(TAG, exception.toString());
        }
      }
    });
  }

  /**
   * The total is written one second later, added to the total stored at that moment.
   */
  public void addCoins(int random_coins) {
    //Adding Coins In  TOtal Coins
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        //Adding Win Coins to Total Coins
        getCoins();
        updateCoins(coins + random_coins);
      }
    }, 1000);
  }

  /**
   * Saves the total, then raises the stored game level for the range the total falls in and logs
   * that range's lower bound. A level is only raised, never lowered. The bounds are strict, so
   * totals of exactly 500, 1000, 2000 and so on, totals of 500 or less, and totals of 200000 or
   * more change nothing. For example, 1200 coins with level 2 records level 3 and logs 1000.
   */
  public void updateCoins(int totalCoins) {
    String time = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);

    GameWheelSelection.getInstance().updateCoins(totalCoins);
    Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().GAME_LEVEL);
    int game_level_value = GameWheelSelection.getInstance().getGameValue(cursor);

    if (totalCoins > 500 && totalCoins < 1000) {
      if (game_level_value < 2) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 2, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(500);

      }
    } else if (totalCoins > 1000 && totalCoins < 2000) {
      if (game_level_value < 3) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 3, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(1000);
      }
    } else if (totalCoins > 2000 && totalCoins < 5000) {
      if (game_level_value < 4) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 4, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(2000);
      }
    } else if (totalCoins > 5000 && totalCoins < 10000) {
      if (game_level_value < 5) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 5, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(5000);
      }
    } else if (totalCoins > 10000 && totalCoins < 20000) {
      if (game_level_value < 6) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 6, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(10000);
      }
    } else if (totalCoins > 20000 && totalCoins < 30000) {
      if (game_level_value < 7) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 7, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(20000);
      }
    } else if (totalCoins > 30000 && totalCoins < 50000) {
      if (game_level_value < 8) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 8, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(30000);
      }
    } else if (totalCoins > 50000 && totalCoins < 100000) {
      if (game_level_value < 9) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 9, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(50000);
      }
    } else if (totalCoins > 100000 && totalCoins < 200000) {
      if (game_level_value < 10) {
        //Recording Unlock Levels
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 10, time);
        Firebase_Event_Constants.getInstance().log_Win_Coins_Event(100000);
      }

    }
  }

  /**
   * Reads the stored total coins through GameWheelSelection into the coins field.
   */
  public void getCoins() {
    Cursor value_cursor = GameWheelSelection.getInstance()
        .getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
    coins = GameWheelSelection.getInstance().getGameValue(value_cursor);
  }

  @Override
  public void unselectAllFiles() {
    try {
      FilesSelection.getInstance().selecteUnselectAllFiles(0);
      FoldersSelection.getInstance().selecteUnselectAllFolders(0);
      BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);
      NotesSelection.getInstance().selecteUnselectAllNotes(0);
      ContactsSelection.getInstance().selectedUnselectAllContact(0);

      //Deleting Old Files Here which are marked for deletion

      Cursor cursor = FilesSelection.getInstance().getOldDeletedFiles();
      MovingFiles.getInstance().deleteOldFiles(cursor);

    } catch (Exception exception) {
      Log.d(TAG, exception.toString());

    }

  }


  public final void checkNotificationPermissions() {
    // If this package is an enabled notification listener, the refresh command is broadcast to
    // this package only and the method returns. Otherwise the dialog sends the user to the
    // listener settings screen.
    for (String pkg : NotificationManagerCompat.getEnabledListenerPackages(this)) {
      if (pkg.equals(getPackageName())) {
        Intent update_notifications = new Intent(NotificationListener.UPDATE_NOTIFICATIONS_ACTION);
        update_notifications.setPackage(getPackageName());
        update_notifications.putExtra(NotificationListener.UPDATE_NOTIFICATIONS_COMMAND, NotificationListener.UPDATE_NOTIFICATIONS_UPDATE);
        sendBroadcast(update_notifications);
        return;
      }
    }

    DialogHelper.alertDialog(this, getString(R.string.notification_title), getString(R.string.notification_summary), getString(R.string.enable), new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        Tool.toast(HomeLauncherActivity.this, getString(R.string.toast_notification_permission_required));
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    PremiumHelper.getInstance().getAnalytics().sendEvent("main_screen");
    // Retries creating the widget host when it could not be created earlier.
    if (_appWidgetHost == null) {
      try {
        _appWidgetHost = new WidgetHost(getApplicationContext(), R.id.app_widget_host);
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
    try {
      // Any exception from startListening, including a null host, is ignored here.
      _appWidgetHost.startListening();
    } catch (Exception e) {

    }
    _launcher = this;
    AppSettings appSettings = Setup.appSettings();

    // The flag is cleared before recreate so the new instance does not recreate again. The early
    // return skips the remaining steps for this instance.
    if (appSettings.getAppRestartRequired()) {
      appSettings.setAppRestartRequired(false);
      recreate();
      return;
    }
    if (appSettings.getNotificationStatus()) {
      checkNotificationPermissions();
    }

    // Mode 2 locks landscape and mode 1 follows the sensor; any other value locks portrait.
    if (appSettings.getDesktopOrientationMode() == 2) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else if (appSettings.getDesktopOrientationMode() == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    handleLauncherResume(false);

  }

  @Override
  public void onDestroy() {
    // Unregisters the same receiver instances registered in init.
    unregisterReceiver(_appUpdateReceiver);
    unregisterReceiver(_shortcutReceiver);
    unregisterReceiver(_timeChangedReceiver);
    if (appUpdateManager != null) {
      appUpdateManager.unregisterListener(installStateUpdatedListener);
    }
    super.onDestroy();
  }

  /**
   * First collapses the search bar, group popup, item options and side drawer. Then it does one of
   * three things: ends edit mode, closes a visible app drawer, or returns to the stored home page.
   */
  public final void handleLauncherResume(boolean allowToMinimise) {
    // used to ignore a single OnResume() event
    if (ignoreResume) {
      ignoreResume = false;
      return;
    }

    getSearchBar().collapse();
    getGroupPopup().collapse();
    getItemOptionView().collapse();
    getDrawerLayout().closeDrawers();

    if (getDesktop().getInEditMode()) {
      // Clicking the current page is how edit mode is ended here.
      getDesktop().getCurrentPage().performClick(); // end edit mode
    } else if (getAppDrawerController().getDrawer().getVisibility() == View.VISIBLE) {
      closeAppDrawer();
      if (allowToMinimise) {
        // Reached only from back with the drawer visible; this closes the app drawer and then
        // finishes the whole task.
        finishAffinity();
        finish();
      }
    } else if (getDesktop().getCurrentItem() != Setup.appSettings().getDesktopPageCurrent()) {
      AppSettings appCongfig = Setup.appSettings();
      getDesktop().setCurrentItem(appCongfig.getDesktopPageCurrent()); // return to main desktop
    }

  }

  // ----------------------------------------------------//
  public final void openAppDrawer() {

    openAppDrawer(null, 0, 0);
  }

  public final void openAppDrawer(View icon, int startingRadius, int startingAngle) {
    // Both values above zero, or a null icon, are taken directly as the reveal centre, so
    // openAppDrawer() with no arguments opens from (0, 0). Otherwise the icon's centre in the
    // window is used, moved up by half of a 14 dp label when labels are shown and by the
    // controller's top padding. For example, an icon at (100, 400) sized 80 by 100 at density 3
    // gives cx 140 and cy 450 − 21 = 429, before the padding is subtracted.
    if (startingRadius > 0 && startingAngle > 0 || icon == null) {
      cx = startingRadius;
      cy = startingAngle;

    } else {
      int[] pos = new int[2];
      icon.getLocationInWindow(pos);

      cx = pos[0];
      cy = pos[1];

      cx += icon.getWidth() / 2.0f;
      cy += icon.getHeight() / 2.0f;


      // if show label, reduce half
      if (icon instanceof AppItemView && ((AppItemView) icon).getShowLabel()) {
        cy -= Tool.dp2px(14.0f) / 2.0f;
      }

      cy -= getAppDrawerController().getPaddingTop();
    }

    getAppDrawerController().open(cx, cy);
  }

  public final void closeAppDrawer() {
    getAppDrawerController().close(cx, cy);
  }

  public void joinTelegram() {
    try {
      Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
      // The kill-on-stop flag of AppLifecycleObserver is cleared before the external view is
      // started for the channel link; any failure is only logged.
      AppLifecycleObserver.setKillOnStop(false);
      startActivity(telegram);
    } catch (Exception e) {
      Timber.e("Error while trying to join Telegram. " + e);
    }
  }
  //------------------------ ----------------------------------------------//

  public static final class Companion {
    public final HomeLauncherActivity getLauncher() {
      return _launcher;
    }

    public final void setLauncher(HomeLauncherActivity launcher) {
      _launcher = launcher;
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only the video camera permission code is handled, and an empty result array is ignored. Only
    // the first result decides the outcome: granted opens the camera, denied shows the settings
    // alert and a toast.
    if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE && grantResults.length > 0) {


      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Granted

        MovingFiles.getInstance().openCameraIntent(this);

      } else {//Denied
        showGoSettingsAlert(this, getString(R.string.grant_camera_permission));

        Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
      }
    }
  }
}
