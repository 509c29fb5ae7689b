/*
 * Shows the app-lock screen: a list of installed apps that can be locked, plus two special rows
 * for a package whose name contains "settings" and for the com.android.vending package. onStart
 * drives the flow. It reads launch extras and loads the app list through Get_Installed_Apps,
 * reusing that class's static list when it is already filled. onFilesLoaded then fills the special
 * rows, the RecyclerView adapter and the list kept for search. Toggling a special row needs usage
 * access and, on API 23+, overlay permission. When one is missing, a bottom sheet sends the user
 * to system settings, and a Handler polls until the permission is granted, then relaunches this
 * activity in a cleared task.
 */
package com.bramerel.vault.calculator.applock;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.applock.adapter.App_Lock_Recycler_Adapter;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.getfiles.Get_Installed_Apps;
import com.bramerel.vault.calculator.listeners.Apps_Loaded_Listener;
import com.bramerel.vault.calculator.listeners.Search_Listener;
import com.bramerel.vault.calculator.model.All_Apps_Model;
import com.bramerel.vault.calculator.utils.AdManagerCas;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;

/**
 * Receives the loaded app lists through Apps_Loaded_Listener.onFilesLoaded and search text changes
 * through Search_Listener.onSearchChanged.
 */
public class ListOfAppsActivity extends Base_Activity implements Apps_Loaded_Listener, Search_Listener {

    public App_Lock_Recycler_Adapter app_lock_recycler_adapter;
    public final int SET_PATTERN = 33;
    public final int SET_PASSWORD = 44;
    public final int DRAW_OVER_APPS_PERMISSION = 111;
    /**
     * onActivityResult compares requestCode against this value: a RESULT_OK carrying it reopens
     * the permission sheet.
     */
    public final int USAGE_ACCESS_PERMISSION = 222;
    /**
     * Created in initHandlers with no Looper argument, so it posts to the thread that ran
     * onCreate; both polling runnables go through it and are removed in onDestroy.
     */
    public Handler handler;
    public Runnable checkSettingDrawOver, checkSettingAccessUsage;
    public String TAG = ListOfAppsActivity.class.getCanonicalName();
    /**
     * Refreshed from the launching intent on every onStart; true only when the usage-access poll
     * relaunched this screen.
     */
    public boolean start_permission_popup = false;
    /**
     * Static so the package survives the relaunch into a new instance; only showPermissionDialog
     * writes it, and onStart and onActivityResult pass it back to showPermissionDialog.
     */
    public static String app_package = "";
    /**
     * Full, unfiltered list used by search; stays null until onFilesLoaded receives a non-empty
     * list, so search does nothing before then.
     */
    public ArrayList<All_Apps_Model> all_apps_models;
    public ConstraintLayout app_lock_play_market, app_lock_settings, search_off_constr, search_on_constr;
    public ConstraintLayout app_lock_patern_settings;
    public TextView app_lock_play_market_title, app_lock_settings_title, app_lock_play_market_descr, app_lock_settings_descr,
            app_lock_advanced_txt, app_lock_applications_txt, app_lock_patern_settings_descr;
    public ImageView app_lock_play_market_status, img_app_lock_play_market, img_app_lock_settings, img_app_lock_settings_status;
    public EditText searchEditText;
    public RecyclerView recyclerview;
    /**
     * Set to this activity when search opens; the TextWatcher forwards every text change through
     * it to onSearchChanged.
     */
    public Search_Listener search_listener;
    /**
     * Mirrors the "start_patternt" extra that the overlay poll adds when no pattern or password is
     * stored yet.
     */
    public boolean start_patternt;
    /**
     * Kept so initSearchApps can detach the previous watcher; without it, each opening of search
     * would add one more watcher and run search once more per keystroke.
     */
    private TextWatcher searchTextWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because findViewById returns null without it;
        // the app list itself is loaded later, in onStart.
        setContentView(R.layout.activity_app_lock);
        findViews();
        initHandlers();
    }

    @Override
    public void initHandlers() {
        handler = new Handler();
        // Polls until usage access is granted, then restarts this screen
        checkSettingAccessUsage = new Runnable() {
            public void run() {
                Log.d(TAG, "run: 1");
                // Below API 23 the runnable returns without re-posting itself, so polling ends
                // there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d(TAG, "run: 2");
                    return;
                }
                if (isAccessGranted()) {
                    Log.d(TAG, "run: 3");
                    final Intent intent = new Intent(ListOfAppsActivity.this, ListOfAppsActivity.class);
                    Log.d(TAG, "run: 4");
                    // NEW_TASK with CLEAR_TASK removes the current task's activities, so the fresh
                    // instance is the only one left; the extra makes its onStart show the sheet
                    // again, which then covers the overlay permission if that is still missing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("start_permission_popup", true);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Not granted yet: check again in 200 ms. The first run comes 1000 ms after the
                // sheet's button sends the user to settings.
                handler.postDelayed(this, 200);
            }
        };
        // Polls until drawing over other apps is allowed, then restarts this screen
        checkSettingDrawOver = new Runnable() {
            public void run() {
                Log.d(TAG, "run: 1");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d(TAG, "run: 2");
                    return;
                }
                if (Settings.canDrawOverlays(ListOfAppsActivity.this)) {
                    Log.d(TAG, "run: 3");
                    final Intent intent = new Intent(ListOfAppsActivity.this, ListOfAppsActivity.class);
                    Log.d(TAG, "run: 4");
                    // Only when neither a pattern nor a password is stored does the relaunch carry
                    // start_patternt, which makes onStart open SetPaternLockActivity straight
                    // away.
                    if (SharedPref.getAppLockPatern().equals("") && SharedPref.getAppLockPassword().equals("")) {
                        intent.putExtra("start_patternt", true);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    return;
                }
                handler.postDelayed(this, 200);
            }
        };
    }

    /**
     * Binds every view of activity_app_lock that this class reads; bannerView is bound separately
     * in onStart.
     */
    public final void findViews() {
        app_lock_play_market = findViewById(R.id.app_lock_play_market);
        app_lock_settings = findViewById(R.id.app_lock_settings);
        app_lock_advanced_txt = findViewById(R.id.app_lock_advanced_txt);
        img_app_lock_settings = findViewById(R.id.img_app_lock_settings);
        img_app_lock_play_market = findViewById(R.id.img_app_lock_play_market);
        app_lock_settings_title = findViewById(R.id.app_lock_settings_title);
        app_lock_play_market_title = findViewById(R.id.app_lock_play_market_title);
        app_lock_play_market_descr = findViewById(R.id.app_lock_play_market_descr);
        app_lock_settings_descr = findViewById(R.id.app_lock_settings_descr);
        app_lock_play_market_status = findViewById(R.id.app_lock_play_market_status);
        img_app_lock_settings_status = findViewById(R.id.img_app_lock_settings_status);
        app_lock_patern_settings_descr = findViewById(R.id.app_lock_patern_settings_descr);
        app_lock_patern_settings = findViewById(R.id.app_lock_patern_settings);
        app_lock_applications_txt = findViewById(R.id.app_lock_applications_txt);
        search_off_constr = findViewById(R.id.search_off_constr);
        search_on_constr = findViewById(R.id.search_on_constr);
        recyclerview = findViewById(R.id.recyclerview);
        searchEditText = findViewById(R.id.searchEditText);
    }


    /**
     * Scans the list and fills at most the two special rows: a package name containing "settings"
     * fills the settings row, and otherwise one containing "com.android.vending" fills the market
     * row. "settings" is tested first, so a name matching both fills the settings row. If several
     * entries match one branch, each overwrites the same views and listener, so the last match
     * wins. The rows and the advanced header are only made visible here.
     */
    public void initAdvancedApps(final ArrayList<All_Apps_Model> advancedApps) {
        try {
            // A null or empty list leaves both rows untouched.
            if (advancedApps != null && advancedApps.size() > 0) {
                for (int i = 0; i < advancedApps.size(); i++) {
                    final All_Apps_Model app = advancedApps.get(i);
                    if (app.package_name.contains("settings")) {
                        app_lock_advanced_txt.setVisibility(View.VISIBLE);
                        app_lock_settings.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext())
                                .load(app.icon)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning true tells Glide the failure is handled, so
                                        // only the default icon set here is shown.
                                        img_app_lock_settings.setImageResource(R.drawable.default_app_icon);
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning false lets Glide put the loaded drawable into
                                        // the view as usual.
                                        return false;
                                    }
                                })
                                .into(img_app_lock_settings);
                        app_lock_settings_title.setText(app.app_name);
                        app_lock_settings_descr.setText(app.app_description);
                        // Initial status mark from the stored lock state: a blue check tinted with
                        // the theme color when locked, a gray circle otherwise.
                        if (SharedPref.isAppLocked(app.package_name)) {
                            img_app_lock_settings_status.setImageResource(R.drawable.circle_check_blue);
                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                        } else {
                            img_app_lock_settings_status.setImageResource(R.drawable.ic_circle);
                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                        }
                        app_lock_settings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Gate order: usage access, then (on API 23+) overlay permission,
                                // then a stored credential. A missing permission opens the sheet.
                                // On API below 23 with access granted, the click does nothing.
                                if (isAccessGranted()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.canDrawOverlays(ListOfAppsActivity.this)) {
                                            // With no password and no pattern stored, the user is
                                            // sent to set a pattern first instead of toggling.
                                            if (SharedPref.getAppLockPassword().equals("") && SharedPref.getAppLockPatern().equals("")) {
                                                startActivity(new Intent(ListOfAppsActivity.this, SetPaternLockActivity.class));
                                            } else {
                                                // The toggle runs inside the callback handed to
                                                // showInterstitial, so the lock state changes only
                                                // when AdManagerCas invokes it.
                                                AdManagerCas.getInstance(ListOfAppsActivity.this).showInterstitial(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The state is read again when the callback runs, so
                                                        // the toggle flips whatever is stored at that
                                                        // moment: animate the icon, persist the change, then
                                                        // retint.
                                                        if (SharedPref.isAppLocked(app.package_name)) {
                                                            BaseUtils.getInstance().imageViewAnimatedChange(ListOfAppsActivity.this, img_app_lock_settings_status, R.drawable.ic_circle);
                                                            SharedPref.removeAppLockPackage(app);
                                                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                                                        } else {
                                                            BaseUtils.getInstance().imageViewAnimatedChange(ListOfAppsActivity.this, img_app_lock_settings_status, R.drawable.circle_check_blue);
                                                            SharedPref.saveAppLockPackage(app);
                                                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                                                        }
                                                    }
                                                }, "APP_LOCK", "APP_LOCK");
                                            }
                                        } else {
                                            showPermissionDialog(app.package_name);
                                        }
                                    }
                                } else {
                                    showPermissionDialog(app.package_name);
                                }
                            }
                        });

                    } else if (app.package_name.contains("com.android.vending")) {
                        // Same flow as the settings row, applied to the market row's own views.
                        app_lock_advanced_txt.setVisibility(View.VISIBLE);
                        app_lock_play_market.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(app.icon)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        img_app_lock_play_market.setImageResource(R.drawable.default_app_icon);
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(img_app_lock_play_market);
                        app_lock_play_market_title.setText(app.app_name);
                        app_lock_play_market_descr.setText(app.app_description);
                        if (SharedPref.isAppLocked(app.package_name)) {
                            app_lock_play_market_status.setImageResource(R.drawable.circle_check_blue);
                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                        } else {
                            app_lock_play_market_status.setImageResource(R.drawable.ic_circle);
                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                        }
                        app_lock_play_market.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAccessGranted()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.canDrawOverlays(ListOfAppsActivity.this)) {
                                            if (SharedPref.getAppLockPassword().equals("") && SharedPref.getAppLockPatern().equals("")) {
                                                Intent intent = new Intent(ListOfAppsActivity.this, SetPaternLockActivity.class);
                                                startActivity(intent);
                                            } else {
                                                AdManagerCas.getInstance(ListOfAppsActivity.this).showInterstitial(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (SharedPref.isAppLocked(app.package_name)) {
                                                            BaseUtils.getInstance().imageViewAnimatedChange(ListOfAppsActivity.this, app_lock_play_market_status, R.drawable.ic_circle);
                                                            SharedPref.removeAppLockPackage(app);
                                                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                                                        } else {
                                                            BaseUtils.getInstance().imageViewAnimatedChange(ListOfAppsActivity.this, app_lock_play_market_status, R.drawable.circle_check_blue);
                                                            SharedPref.saveAppLockPackage(app);
                                                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                                                        }
                                                    }
                                                }, "APP_LOCK", "APP_LOCK");
                                            }
                                        } else {
                                            showPermissionDialog(app.package_name);
                                        }
                                    }
                                } else {
                                    showPermissionDialog(app.package_name);
                                }
                            }
                        });

                    }
                }
                for (final All_Apps_Model app : advancedApps) {

                }
            }
        } catch (Exception e) {
            // Any failure while filling the rows shows a toast and is recorded in Crashlytics;
            // rows filled before the failure keep their state.
            Toast.makeText(this, getString(R.string.smth_went_wrong), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    public void initAdapter() {
        // The progress dialog is hidden in onFilesLoaded once a non-empty list arrives.
        BaseUtils.getInstance().showProgressDialog(this);

        recyclerview.setLayoutManager(mLayoutManager);
        // animateRemove reports the removal finished at once and returns false, so removed rows
        // vanish without a remove animation.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // When Get_Installed_Apps already holds a filled static list, it is delivered
        // synchronously; otherwise a new loader runs and reports back through the static listener.
        // The listener is assigned before execute, so the result reaches the most recent instance.
        if (Get_Installed_Apps.allAppsModels.size() > 0) {
            Get_Installed_Apps.apps_loaded_listener = this;
            onFilesLoaded(Get_Installed_Apps.allAppsModels, Get_Installed_Apps.advancedApps);
        } else {
            Get_Installed_Apps get_installed_apps = new Get_Installed_Apps();
            Get_Installed_Apps.apps_loaded_listener = this;
            get_installed_apps.execute();
        }
    }

    @Override
    public void onFilesLoaded(ArrayList<All_Apps_Model> all_apps_models, final ArrayList<All_Apps_Model> advancedApps) {
        if (all_apps_models != null && all_apps_models.size() > 0) {
            this.all_apps_models = all_apps_models;
            BaseUtils.getInstance().hideProgressDialog();
            initAdvancedApps(advancedApps);
            app_lock_applications_txt.setVisibility(View.VISIBLE);
            app_lock_patern_settings.setVisibility(View.VISIBLE);
            app_lock_recycler_adapter = new App_Lock_Recycler_Adapter(this, all_apps_models);
            recyclerview.setAdapter(app_lock_recycler_adapter);
        } else {
            // A null or empty list shows the no-files state instead of building an adapter.
            showNoFiles(recyclerview, this);
        }
    }

    /**
     * Stores the package statically, then builds a sheet explaining the first missing permission:
     * usage access if that is absent, otherwise overlay.
     */
    public void showPermissionDialog(String app_package) {
        ListOfAppsActivity.app_package = app_package;
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);
        sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheetDialog.setContentView(R.layout.permissions_popup);
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
        final TextView first_title = sheetDialog.findViewById(R.id.first_title);
        final TextView second_title = sheetDialog.findViewById(R.id.second_title);
        final ImageView first_icon = sheetDialog.findViewById(R.id.first_icon);
        final ImageView second_icon = sheetDialog.findViewById(R.id.second_icon);
        TextView description_txt = sheetDialog.findViewById(R.id.description_txt);
        View divider = sheetDialog.findViewById(R.id.divider);
        Button button = sheetDialog.findViewById(R.id.enable_button);
        ConstraintLayout permission_group = sheetDialog.findViewById(R.id.permission_group);
        if (!isAccessGranted()) {
            // Below API 23 only usage access applies, so the permission group and its divider are
            // hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                permission_group.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // Three string parts are joined as HTML font runs: outer parts white under CustomStyle
            // and black under any other theme, middle part in a fixed accent color. Html.fromHtml
            // turns them into styled text.
            description_txt.setText(Html.fromHtml(SharedPref.get_Theme() == R.style.CustomStyle
                    ?
                    "<font color=#FFFFFF>" + getString(R.string.permission_text_first_part) + "</font>"
                            + " <font color=#3AC7E7>" + getString(R.string.permission_text_second_part) + "</font>"
                            + " <font color=#FFFFFF>" + getString(R.string.permission_text_third_part) + "</font>"
                    :
                    "<font color=#ff000000>" + getString(R.string.permission_text_first_part) + "</font>"
                            + " <font color=#3AC7E7>" + getString(R.string.permission_text_second_part) + "</font>"
                            + " <font color=#ff000000>" + getString(R.string.permission_text_third_part) + "</font>"));
        } else {
            description_txt.setText(Html.fromHtml(SharedPref.get_Theme() == R.style.CustomStyle
                    ?
                    "<font color=#FFFFFF>" + getString(R.string.draw_over_permission_text_first_part) + "</font>"
                            + " <font color=#3AC7E7>" + getString(R.string.draw_over_permission_text_second_part) + "</font>"
                            + " <font color=#FFFFFF>" + getString(R.string.draw_over_permission_text_third_part) + "</font>"
                    :
                    "<font color=#ff000000>" + getString(R.string.draw_over_permission_text_first_part) + "</font>"
                            + " <font color=#3AC7E7>" + getString(R.string.draw_over_permission_text_second_part) + "</font>"
                            + " <font color=#ff000000>" + getString(R.string.draw_over_permission_text_third_part) + "</font>"));
            // In the overlay case the first row hides its title and shows its icon.
            first_title.setVisibility(View.INVISIBLE);
            first_icon.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tells MainApp not to show an ad when the app resumes from the settings
                    // screen opened below.
                    MainApp.getInstance().setNotToShowAdOnResume(true);
                    if (!isAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the
                        // back stack and recents.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        // Removing any pending run before posting means repeated taps never start
                        // parallel polls.
                        handler.removeCallbacks(checkSettingAccessUsage);
                        handler.postDelayed(checkSettingAccessUsage, 1000);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(ListOfAppsActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            handler.removeCallbacks(checkSettingDrawOver);
                            handler.postDelayed(checkSettingDrawOver, 1000);
                        }
                    }
                } catch (Exception e) {
                    // Failures here, such as no activity handling the settings action, are
                    // recorded; the sheet is still dismissed. When both permissions are granted,
                    // the button only dismisses.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                sheetDialog.dismiss();
            }
        });
        sheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == USAGE_ACCESS_PERMISSION) {
                showPermissionDialog(app_package);
            }
        } else {
            showPermissionDialog(app_package);
        }
    }

    /**
     * A stored pattern takes priority over a password when choosing the description; with neither
     * stored, the description is hidden.
     */
    public void checkLockType() {
        if (!SharedPref.getAppLockPatern().equals("")) {
            app_lock_patern_settings_descr.setText(R.string.applock_settings_descr_selectedpatern);
        } else if (!SharedPref.getAppLockPassword().equals("")) {
            app_lock_patern_settings_descr.setText(R.string.applock_settings_descr_selectedpassword);
        } else {
            app_lock_patern_settings_descr.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both extras come from the launching intent. The permission extra is read again on every
        // onStart; the pattern extra is removed once it has opened pattern setup.
        start_permission_popup = getIntent().getBooleanExtra("start_permission_popup", false);
        // Relaunched after usage access was granted: show the sheet again for the stored package.
        if (start_permission_popup) {
            showPermissionDialog(app_package);
        }
        start_patternt = getIntent().getBooleanExtra("start_patternt", false);
        if (start_patternt) {
            // Removing the extra stops a later onStart of the same intent from opening pattern
            // setup again.
            getIntent().removeExtra("start_patternt");
            startActivity(new Intent(this, SetPaternLockActivity.class));
        }
        bannerView = findViewById(R.id.bannerView);
        AdManagerCas.getInstance(this).checkBanner(bannerView, this);
        // Runs on every start, so the list and lock-type text refresh after the user returns from
        // settings or lock setup screens.
        initAdapter();
        checkLockType();
        startLockAppService();
    }

    /**
     * Click handler shared by several views, dispatched by view id.
     */
    public void listOfAppsOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_from_app_lock:
                // The toolbar back button records back data and finishes, while the hardware back
                // key in onKeyDown only records it.
                setBackRecoverData(this);
                finish();
                break;
            case R.id.app_lock_patern_settings:
                // Same permission gates as the special rows. With no credential stored, the user
                // goes to lock setup; otherwise to UnlockSettingsActivity.
                if (isAccessGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(this)) {
                            if (SharedPref.getAppLockPatern().equals("") && SharedPref.getAppLockPassword().equals("")) {
                                if (SharedPref.getAppLockPatern().equals("")) {
                                    startActivity(new Intent(this, SetPaternLockActivity.class));
                                } else {
                                    startActivity(new Intent(this, SetPasswordLockActivity.class));
                                }
                            } else {
                                startActivity(new Intent(this, UnlockSettingsActivity.class));
                            }
                        } else {
                            showPermissionDialog(app_package);
                        }
                    }
                } else {
                    showPermissionDialog(app_package);
                }
                break;
            case R.id.app_lock_search:
                search_on_constr.setVisibility(View.VISIBLE);
                search_off_constr.setVisibility(View.INVISIBLE);
                // The listener is set before initSearchApps attaches the watcher that calls
                // through it.
                search_listener = this;
                initSearchApps();
                break;
            case R.id.app_lock_close_search:
                search_on_constr.setVisibility(View.INVISIBLE);
                search_off_constr.setVisibility(View.VISIBLE);
                BaseUtils.getInstance().hideKeyboard(this,searchEditText);
                // Clearing fires onTextChanged with empty text, and search("") matches every name,
                // so the full list comes back.
                searchEditText.getText().clear();
                break;
        }
    }

    @Override
    public void onSearchChanged(CharSequence s) {
        search(String.valueOf(s));
    }

    public void initSearchApps() {
        searchEditText.setVisibility(View.VISIBLE);
        BaseUtils.getInstance().showKeyboard(searchEditText, this);
        // Detaches the watcher left by an earlier opening; on the first call the field is null.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters the whole list again through onSearchChanged and search.
                search_listener.onSearchChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the right compound drawable clears the search text
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                        // right drawable. With getRight 1080 and a drawable 60 wide, an ACTION_UP
                        // at rawX 1020 or more clears the text. Without a right drawable the
                        // lookup throws and the exception is logged. Returning true consumes only
                        // a tap that clears.
                        if (event.getRawX() >= searchEditText.getRight() - searchEditText.getCompoundDrawables()[2].getBounds().width()) {
                            searchEditText.getText().clear();
                            return true;
                        }
                    } catch (Exception e) {
                        Firebase_Event_Constants.getInstance().log_Yandex_Event(e.toString());
                        Firebase_Event_Constants.getInstance().error_Firebase_Event(e.toString());
                        Log.d(TAG, e.toString());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Case-insensitive substring match on app_name, so "cam" matches "Camera". The filtered list,
     * even an empty one, goes to the adapter. Nothing happens before the list loads or while the
     * adapter is null.
     */
    public final void search(String s) {
        if (all_apps_models != null && all_apps_models.size() > 0) {
            ArrayList<All_Apps_Model> apps = new ArrayList<>();
            for (All_Apps_Model app : all_apps_models) {
                if (app.app_name.toLowerCase().contains(s.toLowerCase())) {
                    apps.add(app);
                }
            }
            if (app_lock_recycler_adapter != null) {
                app_lock_recycler_adapter.addApps(apps);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending polls so they cannot relaunch or touch this activity after it is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(checkSettingAccessUsage);
            handler.removeCallbacks(checkSettingDrawOver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after recording back data; unlike the toolbar back button, it
        // does not finish the activity here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
